/*
 * Holds a collection API status: a numeric status code and its message text.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

public class CollectionApiStatus extends ReflectiveModel {
    public int statusCode;
    public String message;
}
