/*
 * Handles favorite_tab. From any activity other than FavoriteActivity, it queues the URI on
 * MainApplication and starts FavoriteActivity, taking the starting menu from the menu query
 * parameter when it is numeric. Inside FavoriteActivity, it switches menus in place through
 * transitionMenu.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.collection.FavoriteActivity;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;

public class FavoriteTabSchemeHandler extends UrlSchemeHandler {

    /**
     * @param activity 画面遷移Action実行を行う[Activity]
     */
    public FavoriteTabSchemeHandler(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public String getHost() {
        java.lang.String urlString = "catalogapp://favorite_tab";
        Uri uri = Uri.parse(urlString);
        return uri.getHost();
    }

    @Override
    public void transition(@NonNull Uri uri) {
        TransitionManager transitionManager = getTransitionManager();
        Activity activity = getActivity();
        // Without a TransitionManager or an activity, the URI is dropped.
        if (transitionManager == null || activity == null) {
            return;
        }
        final MainApplication app = (MainApplication) activity.getApplication();
        if (!(activity instanceof FavoriteActivity)) {
            // Queued on the application before startActivity, so the URI is already stored when
            // FavoriteActivity starts.
            app.addPendingScheme(uri);
            Intent intent = new Intent(app, FavoriteActivity.class);
            String menuParam = uri.getQueryParameter("menu");
            if (menuParam != null) {
                // e.g. menu=2 sets over_ride_menu to 2.
                try {
                    int startMenu = Integer.parseInt(menuParam);
                    intent.putExtra("over_ride_menu", startMenu);
                } catch (NumberFormatException ignored) {
                    // A non-numeric value leaves the default menu.
                }
            }
            activity.startActivity(intent);
            return;
        }
        // Already inside FavoriteActivity: no new activity is started, and transitionMenu receives
        // the URI with 0.
        transitionMenu(uri, 0);
    }
}
