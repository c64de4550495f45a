package com.dorritor.ja.catalogue.models.api.mobile_auth;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

/**
 * ChannelUid取得_APIの戻り値の表現
 */
public class ChannelUid extends ReflectiveModel {
    /**
     * ChannelUid
     */
    public String channeluid;

    /**
     * ユーザシークレット
     */
    public String user_secret;
}
