/*
 * Lets a page raise the screen brightness for a while. It checks the percent from the query, reads
 * the duration in seconds from MobileAppModel's cached start settings, and hands both to the
 * shared TemporaryBrightness instance before answering status 200.
 */
package com.dorritor.ja.catalogue.service.webapi.handlers;

import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.dorritor.ja.catalogue.components.common.TemporaryBrightness;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.i.webapi.handlers.ApiAction;
import com.dorritor.ja.catalogue.i.webapi.handlers.ResultCallback;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

/**
 * Sets the screen to the "brightness" percent (0 to 100) for the configured time, as the barcode
 * screens do; status 400 for a missing or out-of-range value.
 */
public class BrightnessAction implements ApiAction {
    @Override
    public void handle(@NonNull WebViewFragment fragment, @NonNull WebView webView, @NonNull String frameUrl, @NonNull Uri uri, @NonNull ResultCallback callback) {
        JsonObject result = new JsonObject();
        int brightness;
        try {
            // Integer.parseInt also throws NumberFormatException for a null string, so a missing
            // parameter takes the same -1 path as text such as "abc" and ends in status 400.
            brightness = Integer.parseInt(uri.getQueryParameter("brightness"));
        } catch (NumberFormatException e) {
            brightness = -1;
        }
        if (brightness < 0 || brightness > 100) {
            result.addProperty("status", 400);
            callback.onResult(result);
            return;
        }
        // Read only after the range check, so a rejected request never touches the cached
        // settings.
        int duration = MobileAppModel.getInstance().getCachedStart().getInt("temporary_screen_bright_in_sec");
        TemporaryBrightness.getInstance().startTemporaryBrightness(fragment.getActivity(), brightness, duration);
        result.addProperty("status", 200);
        callback.onResult(result);
    }
}
