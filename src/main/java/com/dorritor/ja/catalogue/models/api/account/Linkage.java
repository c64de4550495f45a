/*
 * One linkage entry from the linkage endpoints; GetLinkageListener matches its channelkey and
 * DeleteLinkageListener checks its status.
 */
package com.dorritor.ja.catalogue.models.api.account;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

public class Linkage extends ReflectiveModel
{
    public String uid;
    public long memberid;
    public String channelkey;
    public long update_timestamp;
    public String status;
}
