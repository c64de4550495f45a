/*
 * Supplies a ViewPager with one page per image URL of a ChirashiItem, each page an
 * AspectRatioImageView loaded from that URL. For StoreNews items the image is wrapped in a
 * FrameLayout with a second layer on top that carries the selectable background and the click
 * listener. For Chirashi items the image itself takes the listener. Each page view is added to the
 * container when created and removed when destroyed, and that same view is the key object the
 * pager tracks.
 */
package com.dorritor.ja.catalogue.components.axes.chirashi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.common.view.AspectRatioImageView;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;

public class ChirashiImagePagerAdapter extends PagerAdapter {
    /**
     * Source of both the URL array and the kind; getCount reads the array length on every call, so
     * the page count follows the item's current array.
     */
    private ChirashiItem item;
    private View.OnClickListener clickListener;
    private Context context;

    public ChirashiImagePagerAdapter(Context context, ChirashiItem item, final TransitionManager navigator) {
        this.context = context;
        this.item = item;
    }

    /**
     * The listener given here is attached to the pages; with the three-argument constructor it
     * stays null.
     */
    public ChirashiImagePagerAdapter(Context context, ChirashiItem item, final TransitionManager navigator, View.OnClickListener listener) {
        this(context, item, navigator);
        this.clickListener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return item.getImageUrls().length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (item.getImageUrls().length == 0) {
            return null;
        }
        String url = item.getImageUrls()[position];
        View view = null;
        AspectRatioImageView imageView = new AspectRatioImageView(container.getContext());
        imageView.setImageURI(url);

        switch (item.getKind()) {
            case StoreNews:
                FrameLayout framelayout = new FrameLayout(container.getContext());
                framelayout.addView(imageView);
                // Added after the image, so this layer is drawn above it and covers it, taking the
                // taps and showing the selectable background over the picture.
                FrameLayout background =  new FrameLayout(container.getContext());
                background.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_selectable_item_layer));
                framelayout.addView(background);
                if (clickListener != null) {
                    background.setOnClickListener(clickListener);
                }
                view = framelayout;
                break;
            case Chirashi:
                imageView.setOnClickListener(clickListener);
                view = imageView;
                break;
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }
}
