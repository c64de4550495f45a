/*
 * Supplies the membership include-area rows. There is one column section, whose columns come from
 * the first result of the cached include-area layout, and IncludeAreaManager builds each row as a
 * LinearLayout with the "/membership/" path. populate renders every adapter item straight into a
 * given LinearLayout rather than through a list view, and hides that layout when there are no
 * items.
 */
package com.dorritor.ja.catalogue.tabs.membership;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.include_area.IncludeAreaListAdapter;
import com.dorritor.ja.catalogue.components.include_area.IncludeAreaManager;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.api.mobileapp.IncludeAreaLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

public class MembershipAreaAdapter extends IncludeAreaListAdapter {

    private final TransitionManager container;

    public MembershipAreaAdapter(@NonNull Context context, @NonNull TransitionManager container) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.container = container;
    }

    @Override
    protected int getSectionCount() {
        return 1;
    }

    @Override
    public View getSectionView(int section, View convertView, ViewGroup parent) {
        // The single section has no header view or item object.
        return null;
    }

    @Override
    public Object getSectionItem(int section) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    protected boolean isColumnSection(int section) {
        return true;
    }

    @Override
    public View getRowView(int section, View convertView, ViewGroup parent, int row, IncludeAreaLayout.Results.IncludeAreaColumn[] columns) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        // Each call builds a fresh layout; convertView is not reused.
        IncludeAreaManager.getInstance().addColumnsView(layout, container, columns, "/membership/", row);
        return layout;
    }

    public void populate(LinearLayout linearLayout) {
        if (linearLayout == null) {
            return;
        }

        // Old children are cleared first, so repeated calls, such as one per data change, do not
        // stack duplicate rows.
        linearLayout.removeAllViews();
        if (getCount() > 0) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }

        for(int n = 0; n < getCount(); ++n) {
            // getView receives null as convertView, so every row is created anew.
            linearLayout.addView(getView(n, null, linearLayout));
        }
    }

    @Override
    protected IncludeAreaLayout.Results.IncludeAreaColumn[][] getColumns(int section) {
        // Without a cached layout the section has no columns, which null signals.
        if (!hasCachedLayout())
            return null;
        return MobileAppModel.getInstance().getCachedIncludeAreaLayout().results[0].membership;
    }

}
