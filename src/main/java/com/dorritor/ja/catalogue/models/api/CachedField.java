/*
 * Marks handler fields that ApiRequestHandler fills from matching responses and nulls in clear;
 * runtime retention allows reflection.
 */
package com.dorritor.ja.catalogue.models.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CachedField {
}
