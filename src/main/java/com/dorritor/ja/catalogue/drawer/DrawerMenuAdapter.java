/*
 * Shows a SideLayout as a two-level drawer menu. Each entry of layout.results is a group row, and
 * its child_elements are the child rows; both kinds are inflated from the same tile layout through
 * data binding and reused through the binding stored in the view tag. Tapping a child row closes
 * the drawer and, when the entry's link is non-empty, builds a scheme URI and passes it to the
 * TransitionManager. Groups with no children act as plain links through the expand and collapse
 * callbacks, which do nothing while the restoring or measuring flag is set. The group count is
 * zero until setLayout supplies data.
 */
package com.dorritor.ja.catalogue.drawer;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.binding.AbstractIconItemBinding;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.managers.image.ImageLoader;
import com.dorritor.ja.catalogue.models.api.mobileapp.SideLayout;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;

public class DrawerMenuAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final DrawerLayout drawerLayout;
    private final TransitionManager urlOpener;

    private SideLayout layout;

    private LayoutInflater inflater;

    /**
     * The controller raises these flags around its own expand and collapse loops. While either
     * flag is true, onGroupExpanded and onGroupCollapsed do not navigate.
     */
    private boolean restoring;
    private boolean measuring;

    public DrawerMenuAdapter(@NonNull Context context,
                             @NonNull DrawerLayout drawerLayout,
                             @NonNull TransitionManager urlOpener) {
        this.context = context;
        this.drawerLayout = drawerLayout;
        this.urlOpener = urlOpener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * getChildView sets the listener again on every bind, so a reused row opens the link of the
     * entry it shows now.
     */
    private void bindClick(@NonNull View view, @NonNull final SideLayout.Result.LabelDetail detail) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLabelClick(detail);
            }
        });
    }

    private void handleLabelClick(@NonNull final SideLayout.Result.LabelDetail detail) {
        // The drawer closes on every click. An entry whose link is empty only closes the drawer.
        drawerLayout.closeDrawer(GravityCompat.START);
        if (!detail.link.isEmpty()) {
            UrlSchemeHandler.SchemeUrlBuilder builder = new UrlSchemeHandler.SchemeUrlBuilder(detail.link);
            Uri uri = builder.build();
            urlOpener.routeUri(uri);
        }
    }

    public Context getContext() {
        return context;
    }

    public void setLayout(@NonNull SideLayout layout) {
        this.layout = layout;
        notifyDataSetChanged();
    }

    public void setRestoring(boolean restoring) {
        this.restoring = restoring;
    }

    public void setMeasuring(boolean measuring) {
        this.measuring = measuring;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children are Result objects too, as getChildView casts them. Only their first
        // label_detail is shown.
        return layout.results[groupPosition].child_elements[childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Group 2, child 3 gives 2 + 1000 + 3 = 1005.
        return getGroupId(groupPosition) + 1000L + childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        AbstractIconItemBinding binding;
        View view;

        if (convertView == null) {
            binding = (AbstractIconItemBinding)DataBindingUtil.inflate(inflater, R.layout.view_drawer_tile, parent, false);

            view = binding.getRoot();
            view.setTag(binding);

            // The indent and the hidden arrow are set only when a row is inflated. A reused
            // convertView keeps whatever it already has.
            int padding_px = Math.round(getContext().getResources().getDimension(R.dimen.side_menu_child_left_padding));
            binding.containerLayout.setPadding(padding_px,
                    binding.containerLayout.getPaddingTop(),
                    binding.containerLayout.getPaddingRight(),
                    binding.containerLayout.getPaddingBottom());

            binding.arrowImage.setVisibility(View.GONE);
        } else {
            binding = (AbstractIconItemBinding) convertView.getTag();
            view = convertView;
        }

        SideLayout.Result element = (SideLayout.Result) getChild(groupPosition, childPosition);
        SideLayout.Result.LabelDetail labelDetail = element.label_detail[0];
        binding.setLabel(labelDetail.name);

	    // Clearing the bitmap first keeps a reused row from showing the previous entry's icon
	    // while the new one loads, or when the new entry has none.
	    binding.iconImage.setImageBitmap(null);
        if (labelDetail.img_path.length() != 0) {
        	binding.iconImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(labelDetail.img_path, binding.iconImage);
        } else {
            binding.iconImage.setVisibility(View.GONE);
        }

        bindClick(view, labelDetail);

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        SideLayout.Result result = layout.results[groupPosition];
        // A null child_elements counts as zero children. Such groups are treated as links in
        // onGroupExpanded and onGroupCollapsed.
        return result.child_elements == null ? 0 : result.child_elements.length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return layout.results[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return layout == null ? 0 : layout.results.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean expanded, View convertView, ViewGroup parent) {
        AbstractIconItemBinding binding;
        View view;

        if (convertView == null) {
            binding = (AbstractIconItemBinding)DataBindingUtil.inflate(inflater, R.layout.view_drawer_tile, parent, false);
            view = binding.getRoot();
            view.setTag(binding);
        } else {
            binding = (AbstractIconItemBinding) convertView.getTag();
            view = convertView;
        }

        SideLayout.Result result = (SideLayout.Result) getGroup(groupPosition);

        SideLayout.Result.LabelDetail labelDetail = result.label_detail[0];
        binding.setLabel(labelDetail.name);

        if (!labelDetail.img_path.isEmpty()) {
        	binding.iconImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(labelDetail.img_path, binding.iconImage);
        } else {
            binding.iconImage.setVisibility(View.GONE);
        }

        // 矢印の表示を行う
        if (result.arrow_flg != null && result.arrow_flg.equals("1")) {
            binding.arrowImage.setVisibility(View.VISIBLE);
            binding.arrowImage.setImageResource(expanded ? R.drawable.arrow_down : R.drawable.arrow_gray);
        } else {
            binding.arrowImage.setVisibility(View.GONE);
        }

        // コンテンツバックグラウンドカラー
        SideLayout.Result.Color backgroundColor = result.background_color;
        // background_color must not be null. Color.rgb takes components from 0 to 255 and gives an
        // opaque color, so 255, 0, 0 is red.
        view.setBackgroundColor(Color.rgb(backgroundColor.R, backgroundColor.G, backgroundColor.B));

        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come only from positions, through getGroupId and getChildId.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // A childless group has nothing to expand, so each tap flips its state and reaches either
        // this callback or onGroupExpanded. Both callbacks treat the tap as a click on the group's
        // first label.
        if (restoring || measuring) return;
        SideLayout.Result result = (SideLayout.Result) getGroup(groupPosition);
        if (result.child_elements == null) {
            handleLabelClick(result.label_detail[0]);
        }
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Same handling as onGroupCollapsed, for the other direction of the toggle.
        if (restoring || measuring) return;
        SideLayout.Result result = (SideLayout.Result) getGroup(groupPosition);
        if (result.child_elements == null) {
            handleLabelClick(result.label_detail[0]);
        }
    }
}
