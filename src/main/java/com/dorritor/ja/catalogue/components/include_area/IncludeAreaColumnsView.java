/*
 * Lays out one row of include-area columns sized against a base width. If the row has more than
 * one column and the first spans the whole base width, the columns become pages of an
 * AutoSlideBannerView. Otherwise each column becomes an IncludeAreaView, placed side by side. In
 * both cases heights are image heights scaled by the ratio of screen width to base width.
 */
package com.dorritor.ja.catalogue.components.include_area;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.managers.image.ImageLoader;
import com.dorritor.ja.catalogue.models.api.mobileapp.IncludeAreaLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IncludeAreaColumnsView extends LinearLayout {
    private IncludeAreaLayout.Results.IncludeAreaColumn[] columns;
    private String label;
    private TransitionManager actionHandler;
    private LinearLayout container;
    /**
     * Default base width, used when the caller passes 0 or less.
     */
    private int baseWidth = 640; // 基準横幅

    public IncludeAreaColumnsView(Context context, TransitionManager manager, IncludeAreaLayout.Results.IncludeAreaColumn[] columns, int baseWidth, @Nullable String label) {
        super(context);
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.view_include_area_container, this);
        this.actionHandler = manager;
        this.columns = columns;
        this.container = (LinearLayout) layout.findViewById(R.id.linearLayoutIncludeArea);
        this.label = label;
        if (baseWidth > 0) {
            this.baseWidth = baseWidth;
        }
        // Using the base width as the weight sum makes each column's img_width a share of the row:
        // with base 640, a column of width 320 takes half the row.
        container.setWeightSum(this.baseWidth);
        container.setClickable(true);
        layoutColumns();
    }

    private void addBanner() {
        List<IncludeAreaLayout.Results.IncludeAreaColumn> columnList = new ArrayList<>(Arrays.asList(columns));
        Point point = new Point();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
        // Scales the first column's height to the screen: a screen width of 1080, base 640 and
        // img_height 200 give 1080 / 640 * 200 = 337.5, which rounds to 338.
        int newHeight = Math.round(((float) point.x / (float) baseWidth) * (float) columns[0].img_height);
        AutoSlideBannerView autoSlideBannerView = new AutoSlideBannerView(getContext());
        autoSlideBannerView.setViewPagerHeight(newHeight);
        autoSlideBannerView.setAdapter(new BannerPagerAdapter(getContext(), actionHandler, label, columnList));
        container.addView(autoSlideBannerView);
    }

    private void addColumnViews() {
        for (IncludeAreaLayout.Results.IncludeAreaColumn aColumns : columns) {
            Point point = new Point();
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
            int newHeight = Math.round(((float) point.x / (float) baseWidth) * (float) aColumns.img_height);
            // A width of 0 with a weight lets the weight alone decide how wide the column is.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, newHeight);
            layoutParams.weight = aColumns.img_width;
            IncludeAreaView dataDisplay = new IncludeAreaView(getContext(), actionHandler, aColumns, label);
            dataDisplay.setLayoutParams(layoutParams);
            dataDisplay.getImageView().setScaleType(ImageView.ScaleType.FIT_START);
            ImageLoader.getInstance().displayImage(aColumns.img_path, dataDisplay.getImageView()); // Imageを表示する
            container.addView(dataDisplay);
        }
    }

    private void layoutColumns() {
        // A row whose first column is as wide as the base width and has other columns after it
        // becomes a carousel. A single full-width column is laid out as a plain column.
        boolean isBanner = columns.length > 1 && columns[0].img_width == baseWidth;
        if (isBanner) {
            addBanner();
        } else {
            addColumnViews();
        }
    }
}
