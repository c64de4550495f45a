/*
 * Supplies one banner page per include-area column. Each page is an IncludeAreaView built with the
 * shared TransitionManager and label, showing the column's image loaded through ImageLoader. The
 * page view itself serves as the page key. That is why isViewFromObject compares by identity and
 * destroyItem removes that same view.
 */
package com.dorritor.ja.catalogue.components.include_area;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.managers.image.ImageLoader;
import com.dorritor.ja.catalogue.models.api.mobileapp.IncludeAreaLayout;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private TransitionManager actionHandler;
    private String label;
    private List<IncludeAreaLayout.Results.IncludeAreaColumn> columns;

    public BannerPagerAdapter(Context context, TransitionManager actionHandler, String label, List<IncludeAreaLayout.Results.IncludeAreaColumn> columns) {
        this.context = context;
        this.actionHandler = actionHandler;
        this.label = label;
        this.columns = columns;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count equals the size of the column list, and AutoSlideBannerView also uses it
        // as the number of indicator dots.
        return columns.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        IncludeAreaLayout.Results.IncludeAreaColumn column = columns.get(position);
        IncludeAreaView includeAreaView = new IncludeAreaView(context, actionHandler, column, label);
        // FIT_START keeps the image anchored at the top-left when it doesn't fill the page.
        includeAreaView.getImageView().setScaleType(ImageView.ScaleType.FIT_START);
        ImageLoader.getInstance().displayImage(column.img_path, includeAreaView.getImageView());
        container.addView(includeAreaView);
        return includeAreaView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
