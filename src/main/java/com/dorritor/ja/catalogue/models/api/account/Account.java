/*
 * Account data model; equality, hashing and JSON text come from ReflectiveModel over all six
 * fields.
 */
package com.dorritor.ja.catalogue.models.api.account;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

public class Account extends ReflectiveModel {
    public long memberid;
    public String channelkey;
    public String uid;
    public long update_timestamp;
    public Object loginid;
    public Object[] address_nos;
}
