/*
 * Model of one search suggestion, holding only its text.
 */
package com.dorritor.ja.catalogue.models.api.catalog_search;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

public class Suggest extends ReflectiveModel {
    public String text;
}
