package com.dorritor.ja.catalogue;

public final class AppConfig {
    /**
     * Built once when the class loads, so CatalogueConfig must already know the country at that
     * point.
     */
    public static final String userAgent = "uqapp-" + CatalogueConfig.getInstance().getCountryIso() + "-Android";
    /**
     * The client_id / clientID query value: the same id that the account and catalog requests send
     * as userAgent.
     */
    public static final String CLIENT_ID = userAgent;
    public static String defaultCountry = "us";
    public static String fallbackCountry = "kr";

    public final static String[] delimiters = {"@", "#", "/", "&", "_", ".", "?"};
    /**
     * Timeouts are in milliseconds.
     */
    public static int connectTimeout = 1000;
    public static int readTimeout = 1000;
    public static int writeTimeout = 2000;
    /**
     * Must match the channel id used when posting news notifications.
     */
    public static String newsChannelId = "channel_news";
}
