/*
 * Renders the store tab's layout tiles into a vertical container and keeps them in sync with the
 * app model. Observer callbacks are moved to the main thread before rendering. Every render
 * rebuilds all tiles from the given layout, so the callers control the observer's lifetime with
 * registerObserver and unregisterObserver.
 */
package com.dorritor.ja.catalogue.components.tabs.store;

import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.components.common.view.CommonItemTileView;
import com.dorritor.ja.catalogue.models.api.DataObserver;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.StoreLayout;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.managers.image.ImageLoader;

public class StoreLayoutBinder {
    private final TransitionManager navigator;
    private final LinearLayout container;
    private DataObserver<StoreLayout> layoutObserver = new DataObserver<StoreLayout>() {
        @Override
        public void onChanged(StoreLayout storeLayout) {
            // Changes may arrive off the main thread; posting to the main looper keeps view
            // changes on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    renderLayout(storeLayout);
                }
            });
        }
    };

    public StoreLayoutBinder(@NonNull TransitionManager navigator, @NonNull LinearLayout container) {
        this.navigator = navigator;
        this.container = container;
    }

    public void registerObserver() {
        MobileAppModel.getInstance().registerStoreLayoutObserver(layoutObserver);
    }

    /**
     * Views are cleared first, so a null layout leaves the container empty, and a repeated render
     * never duplicates tiles.
     */
    public void renderLayout(@Nullable StoreLayout storeLayout) {
        container.removeAllViews();

        if (null == storeLayout) {
            return;
        }

        for (StoreLayout.Result result : storeLayout.results) {
            CommonItemTileView cell = new CommonItemTileView(container.getContext());
            // Only the first label detail is used. Each result needs at least one entry and a
            // non-null background color.
            StoreLayout.Result.LabelDetail labelDetail = result.label_detail[0];
            cell.setGravity(Gravity.CENTER);
            cell.setText(labelDetail.name);
            // Without an image path, no image is loaded for the tile.
            if (!TextUtils.isEmpty(labelDetail.img_path)) {
                ImageLoader.getInstance().displayImage(labelDetail.img_path, cell.getIconImageView());
            }
            if (!TextUtils.isEmpty(labelDetail.link)) {
                // The URI is built once here, not at tap time; tiles without a link get no click
                // listener.
                final Uri uri = new UrlSchemeHandler.SchemeUrlBuilder(labelDetail.link).build();
                final String link = labelDetail.link;
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsTracker analyticsTracker = new AnalyticsTracker();
                        analyticsTracker.trackTap(link, "/uniqlo/");
                        navigator.openUri(uri);
                    }
                });
            }
            // The arrow shows only when the flag equals exactly 1; any other value hides it.
            cell.setArrowVisible((result.arrow_flg == 1) ? View.VISIBLE : View.GONE);
            StoreLayout.Result.Color bgColor = result.background_color;
            // Color.rgb takes each channel in 0–255; for example, (255, 0, 0) gives opaque red.
            cell.setBackgroundColor(Color.rgb(bgColor.R, bgColor.G, bgColor.B));
            container.addView(cell);
        }
    }

    public void unregisterObserver() {
        MobileAppModel.getInstance().unregisterStoreLayoutObserver(layoutObserver);
    }
}
