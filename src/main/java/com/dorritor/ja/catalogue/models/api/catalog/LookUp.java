/*
 * Model of one look-up result: an id, an onlineID and an item URL.
 */
package com.dorritor.ja.catalogue.models.api.catalog;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

public class LookUp extends ReflectiveModel {
    public String id;
    public String onlineID;
    public String item_url;
}
