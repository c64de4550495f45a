/*
 * Reacts to Start data by reading its "cookie_domain" value, a newline-separated list of domains.
 * For each domain it sets a native_app cookie in the WebView cookie store, then syncs. The
 * constructor creates the CookieSyncManager instance that setupCookie later syncs through.
 */
package com.dorritor.ja.catalogue.components.generic_webview;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.models.api.DataObserver;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;

public class CookieDomainObserver implements DataObserver<Start> {
    public CookieDomainObserver(@NonNull final Context context) {
        CookieSyncManager.createInstance(context);
    }

    private void setupCookie(@NonNull final String[] cookieDomains) {
        final CookieManager cookieManager = CookieManager.getInstance();
        for (String cookieDomain : cookieDomains) {
            final String url = "http://" + (cookieDomain.startsWith(".") ? cookieDomain.substring(1) : cookieDomain);
            final String cookie = "native_app=uqapp;path=/;domain=" + cookieDomain;
            cookieManager.setCookie(url, cookie);
        }
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onChanged(Start start) {
        // With null data or no cookie_domain entry, no cookies are set.
        if (start == null) {
            return;
        }
        final String cookieDomainsString = start.get("cookie_domain");
        if (cookieDomainsString == null) {
            return;
        }
        // Splitting on an optional \r before \n accepts both \n and \r\n line endings.
        final String[] cookieDomains = cookieDomainsString.split("\r?\n");
        setupCookie(cookieDomains);
    }
}
