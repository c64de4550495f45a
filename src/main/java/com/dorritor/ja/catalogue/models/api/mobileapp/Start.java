/*
 * Start response data whose parameters map is read through typed getters that fall back to
 * DefaultSettings. get returns the raw string or the default. getInt, getLong, getFloat and
 * getDouble parse the parameter, and parse the default instead when the first parse throws
 * NumberFormatException. The constants name keys used with these getters.
 */
package com.dorritor.ja.catalogue.models.api.mobileapp;

import java.util.Map;

/**
 * 起動API用のオブジェクトを表すオブジェクト
 */
public class Start extends AbstractMobileAppDataObject {
    public static final String CHECKIN_IN_BANNER_AVAILABLE = "check_in_banner_available";
    public static final String STORE_CHECKIN_AVAILABLE = "store_checkin_available";
    public static final String COUPON_BARCODE_DISPLAY = "coupon_barcode_display";
    public static final String POST_PRODUCT_REVIEWS_URL = "post_product_reviews_url";
    public static final String APP_REVIEWS_PENDING_TIME = "app_reviews_pending_time";
    public static final String APP_REVIEWS_PENDING_DAY = "app_reviews_pending_day";
    public static final String RE_AGREEMENT_EC_VERSION = "re_agreement_ec_version";
    public static final String RE_AGREEMENT_EC_IMAGE_URL = "re_agreement_ec_image_url";
    public static final String IQ_USER_TALK_INTERVAL_KEY = "iq_user_talk_interval";
    public static final String ITEM_SEARCH_TRANSITION_TYPE = "item_search_transition_type";
    public static final String BARCODE_MEMBER_URL = "barcode_member_url";
    public static final String API_RETRY_COUNT = "api_retry_count";
    public static final String IMAGE_CACHE_VALID_MINUTES = "image_cache_valid_minutes";

    // パラメータのタイプ別取得には get ～のメソッドを利用。
    public Map<String, String> parameters;

    /**
     * Falls back only on null: an empty string is returned as it is, and a key with neither a
     * parameter nor a default gives null.
     */
    public String get(String key) {
        String value = parameters.get(key);
        if (null == value) {
            value = DefaultSettings.getDefault(key);
        }
        return value;
    }

    /**
     * A missing parameter makes parseInt(null) throw NumberFormatException, so cart_available that
     * is absent or "abc" gives the default 0; if the default is also absent, the second parse
     * throws to the caller.
     */
    public int getInt(String key) {
        int value;
        try {
            value = Integer.parseInt(parameters.get(key));
        } catch (NumberFormatException nfe) {
            value = Integer.parseInt(DefaultSettings.getDefault(key));
        }
        return value;
    }

    /**
     * Same fallback as getInt; for example, an absent iq_user_talk_interval gives 1000.
     */
    public long getLong(String key) {
        long value;
        try {
            value = Long.parseLong(parameters.get(key));
        } catch (NumberFormatException nfe) {
            value = Long.parseLong(DefaultSettings.getDefault(key));
        }
        return value;
    }

    public float getFloat(String key) {
        float value;
        try {
            value = Float.parseFloat(parameters.get(key));
        } catch (NumberFormatException nfe) {
            value = Float.parseFloat(DefaultSettings.getDefault(key));
        }
        return value;
    }

    public double getDouble(String key) {
        double value;
        try {
            value = Double.parseDouble(parameters.get(key));
        } catch (NumberFormatException nfe) {
            value = Double.parseDouble(DefaultSettings.getDefault(key));
        }
        return value;
    }
}
