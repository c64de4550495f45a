/*
 * Shows the "title" query value in the toolbar with demanded priority and reports whether it did
 * so. Nothing is shown, and succeeded stays false, when the title is missing or the fragment's
 * activity is not a CatalogueBaseActivity; an empty title still counts as present.
 */
package com.dorritor.ja.catalogue.i.webapi.handlers;

import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.title.ToolbarTitle;

public class SetTitleHandler implements ApiAction {
    @Override
    public void handle(@NonNull WebViewFragment fragment, @NonNull WebView webView, @NonNull String frameUrl, @NonNull Uri uri, @NonNull ResultCallback callback) {
        String title = uri.getQueryParameter("title");
        JsonObject result = new JsonObject();
        boolean succeeded = false;
        // A detached fragment also fails here, because getActivity then returns null and null is
        // never an instance of any class.
        if (title != null
                && fragment.getActivity() instanceof CatalogueBaseActivity) {
            succeeded = true;
            fragment.getTransitionHelper().showTitleWithPriority(title, ToolbarTitle.Priority.DEMANDED);
        }
        result.addProperty("succeeded", succeeded);
        callback.onResult(result);
    }
}
