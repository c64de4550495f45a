/*
 * Builds the deep link URI that opens an item's detail screen, using URL templates from the cached
 * start configuration. getDeepLink peeks at the check-in store queue: with no store it uses the
 * plain item template, otherwise the check-in builder picks a template by the configured check-in
 * transition type and also fills in the store id. Both builders fill the "__PRODUCT__"
 * placeholder, wrap the URL in a SchemeUrlBuilder, let applyTransition set the transition query,
 * and add an on_destroy query before building.
 */
package com.dorritor.ja.catalogue.components.common;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.components.check_in.CheckInStore;
import com.dorritor.ja.catalogue.components.check_in.CheckInStoreQueue;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;

public class DeepLinks {
    @Nullable
    public static Uri getDeepLink(@NonNull String itemId, int transitionType) {
        CheckInStore store = CheckInStoreQueue.getInstance().peekStore();

        if (store == null) {
            return buildItemDeepLink(itemId, transitionType);
        } else {
            return buildCheckInDeepLink(itemId, store, transitionType);
        }
    }

    @Nullable
    public static Uri buildCheckInDeepLink(@NonNull String itemId, @NonNull CheckInStore store, int transitionType) {
        String checkInStoreUrl;
        // Type 1 uses the catalog PDP template unchanged, type 2 uses the item detail template
        // plus the inventory search parameter, and any other value, including an unset one, makes
        // the method return null.
        int checkInQrCode = MobileAppModel.getInstance().getCachedStart().getInt("checkin_transition_type");
        if (checkInQrCode == 1)
        {
            checkInStoreUrl = MobileAppModel.getInstance().getCachedStart().get("catalog_pdp_url");
        }
        else if (checkInQrCode == 2) {
            checkInStoreUrl = MobileAppModel.getInstance().getCachedStart().get("item_detail_base_url");
            String inventorySearch = MobileAppModel.getInstance().getCachedStart().get("inventory_search_param");

            // Chooses the joiner so the parameter is appended correctly, for example "base?a=1"
            // becomes "base?a=1&" + param and "base" becomes "base?" + param.
            if (checkInStoreUrl.contains("?")) {
                checkInStoreUrl += "&" + inventorySearch;
            } else {
                checkInStoreUrl += "?" + inventorySearch;
            }
        } else {
            return null;
        }
        // Placeholders are replaced after the parameter is appended, so placeholders inside
        // inventory_search_param are filled as well.
        checkInStoreUrl = checkInStoreUrl.replace("__PRODUCT__", itemId);
        checkInStoreUrl = checkInStoreUrl.replace("__CHECKIN_STOREID__", store.imsStoreId6);
        UrlSchemeHandler.SchemeUrlBuilder builder = new UrlSchemeHandler.SchemeUrlBuilder(checkInStoreUrl);
        applyTransition(builder, transitionType);

        builder.addQuery("on_destroy", "update_collection_item");

        return builder.build();
    }

    /**
     * Maps 1 to "push" and 2 to "modal"; any other value returns early and leaves the builder
     * without a transition query.
     */
    public static void applyTransition(UrlSchemeHandler.SchemeUrlBuilder builder, int transition) {
        String transitionProp;
        switch (transition) {
            case 1:
                transitionProp = "push";
                break;

            case 2:
                transitionProp = "modal";
                break;

            default:
                return;
        }

        builder.replaceQuery("transition", transitionProp);
    }

    /**
     * Ignores the check-in queue entirely, so it always links to the plain item detail page.
     */
    public static Uri buildItemDeepLink(@NonNull String itemId, int transitionType) {
        String deepLinkUrl = MobileAppModel.getInstance().getCachedStart().get("item_detail_base_url");
        deepLinkUrl = deepLinkUrl.replace("__PRODUCT__", itemId);

        UrlSchemeHandler.SchemeUrlBuilder builder = new UrlSchemeHandler.SchemeUrlBuilder(deepLinkUrl);
        applyTransition(builder, transitionType);

        builder.addQuery("on_destroy", "update_collection_item");

        return builder.build();
    }
}
