package com.dorritor.ja.catalogue;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorritor.es.catalogue";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "esProduction";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "2.0.12";
  public static final boolean CRASHLYTICS_LOG_ENABLE = true;
  public static final boolean GA_DEBUG_NOTIFICATION_ENABLED = false;
  public static final String FLAVOR_country = "es";
  public static final String FLAVOR_sdk = "production";
}
