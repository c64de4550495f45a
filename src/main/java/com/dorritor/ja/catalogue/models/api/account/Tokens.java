/*
 * Holds the tokens from the access-token request; the code here reads only accesstoken's token and
 * expire, which takeAccessToken saves to preferences on success.
 */
package com.dorritor.ja.catalogue.models.api.account;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

@SuppressWarnings("unused")
public class Tokens extends ReflectiveModel
{
    public AccessToken accesstoken;
    public OnetimeToken onetimetoken;

    public static class AccessToken extends ReflectiveModel
    {
        public String token;
        public long expire;
    }

    public static class OnetimeToken extends ReflectiveModel
    {
        public String token;
        public long expire;
    }
}
