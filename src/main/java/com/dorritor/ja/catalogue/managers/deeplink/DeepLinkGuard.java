/*
 * Decides whether a deep link URI may be opened and whether some features are available, reading
 * feature flags from CatalogueConfig on every call. URIs outside the app's own scheme always pass.
 * Inside that scheme, the host picks which flag applies.
 */
package com.dorritor.ja.catalogue.managers.deeplink;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.MainApplication;

public class DeepLinkGuard {
    public static DeepLinkGuard getInstance() {
        return MainApplication.getInstance().getSingleton(DeepLinkGuard.class);
    }

    private CatalogueConfig getUserSession() {
        return CatalogueConfig.getInstance();
    }

    /**
     * Does nothing; the guard keeps no state of its own.
     */
    public void init(@NonNull Context context) {
    }

    public boolean isAccountSettingsAllowed() {
        return getUserSession().isAccountSettingAvailable();
    }

    /**
     * Only the scheme and host count, and path and query are ignored, so a link whose host is
     * "inventory" is checked by isInventoryAllowed whatever its path. A host not listed below, or
     * a missing host, falls through and is allowed.
     */
    public boolean isUriAllowed(@NonNull Uri uri) {
        if (uri.getScheme() == null) {
            return true;
        }
        if (!"uniqloapp".equals(uri.getScheme())) {
            return true;
        }
        String address = "uniqloapp://" + uri.getHost();
        switch (address) {
            case "uniqloapp://itemsearch":
            case "uniqloapp://inventory":
            case "uniqloapp://inventory_store":
                return this.isInventoryAllowed();

            case "uniqloapp://account_settings":
                return this.isAccountSettingsAllowed();

            case "uniqloapp://favorite_item":
            case "uniqloapp://favorite_tab":
            case "uniqloapp://favorite_style":
            case "uniqloapp://mystore_add":
            case "uniqloapp://mystore_delete":
            case "uniqloapp://favorite_store":
                return this.isFavoriteAllowed();
        }

        return true;
    }

    public boolean isInventoryAllowed() {
        return getUserSession().isCatalogAvailable();
    }

    public boolean isStoreLocatorEnabled() {
        return false;
    }

    public boolean isFavoriteAllowed() {
        return getUserSession().isCollectionAvailable();
    }


    public boolean isMyStoreAllowed() {
        return getUserSession().isGdsAvailable();
    }

    public boolean isWishlistEnabled() {
        return false;
    }
}
