/*
 * A sectioned list adapter for the store tab. Each StoreTabItem in order becomes a section:
 * include-area sections are drawn row by row from the cached column grid, the store layout becomes
 * a LinearLayout driven by a StoreLayoutBinder, and store news becomes a flyer tile. The adapter
 * keeps a reference to the latest binder so the fragment can register or unregister its observer
 * as the screen starts and stops.
 */
package com.dorritor.ja.catalogue.components.tabs.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.components.axes.chirashi.ChirashiListAdapter;
import com.dorritor.ja.catalogue.components.include_area.IncludeAreaListAdapter;
import com.dorritor.ja.catalogue.components.include_area.IncludeAreaManager;
import com.dorritor.ja.catalogue.models.api.mobileapp.IncludeAreaLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;

import java.util.ArrayList;
import java.util.List;

public class StoreTabAdapter extends IncludeAreaListAdapter {
    private final List<StoreTabItem> items = new ArrayList<>();
    private final TransitionManager navigator;
    /**
     * Holds only the most recently created binder, so rebuildPositions and unregisterObservers act
     * on that one alone.
     */
    private StoreLayoutBinder layoutBinder;

    public StoreTabAdapter(@NonNull Context context, @NonNull TransitionManager navigator) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.navigator = navigator;
    }

    @Nullable
    @Override
    protected IncludeAreaLayout.Results.IncludeAreaColumn[][] getColumns(int position) {
        if (!hasCachedLayout()) {
            return null;
        }
        return MobileAppModel.getInstance().getCachedIncludeAreaLayout().results[0].store;
    }

    @Override
    public int getSectionCount() {
        return (null == items) ? 0 : items.size();
    }

    @Override
    public int getSectionViewType(int position) {
        // The enum ordinal is the view type, so each item kind recycles views only of its own
        // kind.
        return items.get(position).getKind().ordinal();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getSectionItem(int position) {
        return items.get(position);
    }

    @Override
    public View getSectionView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        StoreTabItem item = items.get(position);
        View view = convertView;
        switch (item.getKind()) {
            // Include-area sections are drawn by getRowView; here convertView is returned as
            // given. The margin kind has no case and also returns convertView unchanged.
            case IncludeArea:
                break;
            case StoreLayout:
                // A recycled view is reused only if it carries the store-layout tag. Otherwise a
                // new container and binder are made, and the binder renders the cached layout at
                // once instead of waiting for its observer.
                if (null == view || view.getTag() != StoreTabItem.ItemKind.StoreLayout) {
                    LinearLayout container = new LinearLayout(parent.getContext());
                    view = container;
                    container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                    container.setTag(StoreTabItem.ItemKind.StoreLayout);
                    container.setOrientation(LinearLayout.VERTICAL);
                    layoutBinder = new StoreLayoutBinder(navigator, container);
                    layoutBinder.renderLayout(MobileAppModel.getInstance().getCachedStoreLayout());
                }
                break;
            case MyStoreNews: {
                // Marks the tile as last when it is the final item in the list.
                boolean isLatest = position == items.size() - 1;
                view = ChirashiListAdapter.bindTile(
                        item.getChirashiContentModel(),
                        convertView,
                        parent,
                        navigator,
                        isLatest,
                        "/chirashi/"
                );
                break;
            }
        }

        return view;
    }

    @NonNull
    @Override
    public View getRowView(int position, @Nullable View convertView, @NonNull ViewGroup parent,
                              int row, IncludeAreaLayout.Results.IncludeAreaColumn[] columns) {
        LinearLayout container = new LinearLayout(parent.getContext());

        // A row counts as last when its index reaches the grid's length minus one: with 3 rows,
        // only row 2 does.
        boolean isLatestRow = MobileAppModel.getInstance().getCachedIncludeAreaLayout().results[0].store.length - 1 <= row;
        boolean isLatestSection = items.size() - 1 <= position;
        // The final flag is true only for the last row of an include-area section that is not the
        // list's last section. For example, row 2 of 3 at position 0 of 4 items gives true.
        IncludeAreaManager.getInstance().addColumnsView(container, navigator, columns, "/uniqlo/", row, isLatestRow && !isLatestSection);
        return container;
    }

    @Override
    protected boolean isColumnSection(int position) {
        return items.get(position).kind == StoreTabItem.ItemKind.IncludeArea;
    }

    public void rebuildPositions() {
        if (layoutBinder != null) layoutBinder.registerObserver();
    }

    public void unregisterObservers() {
        if (layoutBinder != null) layoutBinder.unregisterObserver();
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list do
     * not affect it until setItems is called again.
     */
    public void setItems(@NonNull List<StoreTabItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
