/*
 * One node of a taxonomy tree; children holds the nested nodes.
 */
package com.dorritor.ja.catalogue.models.api.catalog;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

public class Taxonomy extends ReflectiveModel {
    public String title;
    public String id;

    public Taxonomy[] children;
}
