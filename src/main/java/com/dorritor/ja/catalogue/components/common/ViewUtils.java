/*
 * Provides static view helpers for dp-to-pixel conversion, reading the default display's metrics,
 * sizing a ListView to the full height of its items, and checking the device location setting.
 */
package com.dorritor.ja.catalogue.components.common;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtils {

    public static float dpToPx(Context context, int dp) {
        // Multiplies by the display density, so 16 dp at density 2.0 gives 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static final DisplayMetrics getDisplayMetrics(Context context) {
        Display display =
                ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static void setListViewHeightToContent(ListView listView) {
        ListAdapter adapter = listView.getAdapter();

        if(adapter == null) { return; }

        int totalHeight = 0;
        for(int i = 0; i < adapter.getCount(); i++) {
            // Each item view is built fresh (no convertView) and measured without constraints to
            // get its natural height.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items, hence count minus one; three 40 px items with 1 px
        // dividers give 122 px.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
        // Forces a new layout pass so the changed height takes effect.
        listView.requestLayout();
    }

    /**
     * @return 端末の現在地測位がONかどうかを返す。
     */
    public static boolean isLocationEnabled(Context context){
        String secureKey = "location_mode";
        boolean enabled = false;
        try {
            int mode =
                    Settings.Secure.getInt(context.getContentResolver(), secureKey);
            // Any mode other than off counts as enabled.
            enabled = (mode != Settings.Secure.LOCATION_MODE_OFF);
        } catch(Settings.SettingNotFoundException e) { /* 握りつぶし */ }
        return enabled;
    }

}
