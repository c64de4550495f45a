/*
 * Keeps badge text per page name in memory and announces each change with a local broadcast, so
 * menus can refresh. init must run first: it stores the Context used for broadcasts and seeds a
 * "NEW" badge on the message page when the stored unread count is positive. setBadge turns a badge
 * type and a number into text, and setBadgeText stores or removes that text, broadcasting only
 * when it actually changes.
 */
package com.dorritor.ja.catalogue.managers.badge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.common.AppPreferences;

import java.util.HashMap;
import java.util.Map;

public class BadgeManager {
    public enum BadgeType {
        NEW_MARK,
        NUMBER,
        NONE        // NO BADGE
    }

    private Context context;

    /**
     * Maps page name to badge text; a missing entry means no badge, and getBadge returns null for
     * it.
     */
    private final Map<String, String> badges = new HashMap<>();

    @NonNull
    public static BadgeManager getInstance() {
        return MainApplication.getInstance().getSingleton(BadgeManager.class);
    }

    /**
     * A local broadcast reaches only receivers registered in this process, and it depends on the
     * context set by init.
     */
    private void broadcastBadgeUpdate(@NonNull String pageName) {
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent("update_menu");
        intent.putExtra("update_page_name", pageName);
        bm.sendBroadcast(intent);
    }

    @Nullable
    public String getBadge(@Nullable String pageName) {
        return badges.get(pageName);
    }

    public void init(@NonNull Context context) {
        this.context = context;

        AppPreferences pref = new AppPreferences(this.context);
        if (pref.getInt("unread_message_count", 0) > 0) {
            badges.put("message", "NEW");
        }
    }

    public void setBadge(@NonNull String pageName, @NonNull BadgeType type, int arg) {
        String text = null;

        switch (type) {
            case NEW_MARK:
                text = "NEW";
                break;

            case NUMBER:
                // For example, 1500 gives "999...", 42 gives "42", and 0 leaves text null, so
                // setBadgeText removes the badge.
                if (arg > 999) {
                    text = "999...";
                } else if (arg != 0) {
                    text = String.valueOf(arg);
                }
                break;

            case NONE:
                break;

            default:
                return;
        }

        setBadgeText(pageName, text);
    }

    public void setBadgeText(@NonNull String pageName, @Nullable String text) {
        // TextUtils.equals treats two nulls as equal, so clearing an absent badge or setting the
        // same text again sends no broadcast.
        if (TextUtils.equals(text, badges.get(pageName))) {
            return;
        }

        if (text != null) {
            badges.put(pageName, text);
        } else {
            badges.remove(pageName);
        }

        broadcastBadgeUpdate(pageName);
    }
}
