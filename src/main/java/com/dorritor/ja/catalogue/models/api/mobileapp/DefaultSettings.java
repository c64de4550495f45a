/*
 * Static fallback values for start parameters, filled once in the static block and read by Start
 * when a parameter is missing or does not parse.
 */
package com.dorritor.ja.catalogue.models.api.mobileapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
* Start Data の default 値。
*/
public class DefaultSettings {
	private static Map<String, String> defaults = new HashMap<>();

    static {
    	defaults.put("cart_available", "0");
    	defaults.put("hamburger_default_open_available", "0");
    	defaults.put("includearea_scroll_interval", "5");
    	defaults.put("temporary_screen_bright_in_sec", "0");
    	// Stored as the string "1000" so the numeric getters in Start can parse it.
    	defaults.put(Start.IQ_USER_TALK_INTERVAL_KEY, Long.toString(1000));
    	defaults.put(Start.ITEM_SEARCH_TRANSITION_TYPE, "2");
    	defaults.put(Start.COUPON_BARCODE_DISPLAY, "1");
    	defaults.put(Start.STORE_CHECKIN_AVAILABLE, "1");
    	defaults.put(Start.API_RETRY_COUNT, "0");
    	defaults.put(Start.APP_REVIEWS_PENDING_TIME, "0");
        defaults.put(Start.RE_AGREEMENT_EC_VERSION, "-1");
    }

    /**
     * Returns null for any key not put above, such as image_cache_valid_minutes or
     * accountpf_app_channelkey.
     */
    @Nullable
    public static String getDefault(@NonNull String key) {
    	return defaults.get(key);
    }
}
