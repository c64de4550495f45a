package com.dorritor.ja.catalogue.models.api;

/**
 * Equality and hashing come from ReflectiveModel, so two instances are equal when their byte
 * contents match.
 */
public class BinaryDataObject extends ReflectiveModel {
    /** binary data content */
    public byte[] bytes;
}
