/*
 * Flattens a list of sections into ListView positions. Plain sections take one position each,
 * while column sections take one per row of include-area columns. Subclasses supply the sections,
 * rows and views, and getView routes each position to getSectionView or getRowView. The position
 * table is rebuilt only in notifyDataSetChanged, so that must be called once before the list shows
 * anything. It also runs on the main thread whenever the registered layout observer fires.
 */
package com.dorritor.ja.catalogue.components.include_area;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorritor.ja.catalogue.models.api.DataObserver;
import com.dorritor.ja.catalogue.models.api.mobileapp.IncludeAreaLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

import java.util.ArrayList;
import java.util.List;

public abstract class IncludeAreaListAdapter extends BaseAdapter {
    /**
     * Each entry is (section, row) for column sections and (section, section) for plain ones; the
     * second value of a plain entry is never read. Example: plain section 0, column section 1 with
     * two rows, and an empty column section 2 with includeEmpty set give (0,0), (1,0), (1,1),
     * (2,0).
     */
    private List<Pair<Integer, Integer>> positions = new ArrayList<>();
    /**
     * When true, a column section with no rows still gets one position, which getRowView renders
     * with null columns.
     */
    private boolean includeEmpty = false;

    protected abstract int getSectionCount();

    protected abstract boolean isColumnSection(int section);

    protected abstract IncludeAreaLayout.Results.IncludeAreaColumn[][] getColumns(int section);

    public abstract View getSectionView(int section, View convertView, ViewGroup parent);

    public abstract Object getSectionItem(int section);

    public int getSectionViewType(int section) {
        return 0;
    }

    public abstract View getRowView(int section, View convertView, ViewGroup parent, int row, IncludeAreaLayout.Results.IncludeAreaColumn[] columns);

    private final DataObserver<IncludeAreaLayout> observer = new DataObserver<IncludeAreaLayout>() {
        @Override
        public void onChanged(IncludeAreaLayout includeAreaLayout) {
            // Posted to the main looper so that rebuilding positions and notifying the list happen
            // on the UI thread, whatever thread reports the change.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    IncludeAreaListAdapter.this.notifyDataSetChanged();
                }
            });
        }
    };

    private void rebuildPositions() {
        positions.clear();
        for (int i = 0; i < getSectionCount(); i++) {
            if (isColumnSection(i)) {
                addPositionsFor(i);
            } else {
                Pair<Integer, Integer> pair = new Pair<>(i, i);
                positions.add(pair);
            }
        }
    }

    public void setIncludeEmpty(boolean includeEmpty) {
        this.includeEmpty = includeEmpty;
    }

    private void addPositionsFor(int section) {
        IncludeAreaLayout.Results.IncludeAreaColumn[][] sectionColumns = getColumns(section);
        int row = 0;
        if (sectionColumns == null || sectionColumns.length == 0) {
            if (includeEmpty) {
                Pair<Integer, Integer> pair = new Pair<>(section, 0);
                positions.add(pair);
            }
            return;
        }

        for (IncludeAreaLayout.Results.IncludeAreaColumn[] col : sectionColumns) {
            Pair<Integer, Integer> pair = new Pair<>(section, row);
            positions.add(pair);
            row++;
        }
    }

    /**
     * True only when a cached layout exists and has at least one result.
     */
    protected boolean hasCachedLayout() {
        return MobileAppModel.getInstance().getCachedIncludeAreaLayout() != null &&
                MobileAppModel.getInstance().getCachedIncludeAreaLayout().results != null &&
                MobileAppModel.getInstance().getCachedIncludeAreaLayout().results.length != 0;
    }

    /**
     * Pair this with unregisterObserver. While registered, each layout change refreshes this
     * adapter.
     */
    public void registerObserver() {
        MobileAppModel.getInstance().registerIncludeAreaLayoutObserver(observer);
    }

    public void unregisterObserver() {
        MobileAppModel.getInstance().unregisterIncludeAreaLayoutObserver(observer);
    }

    @Override
    public final int getCount() {
        return positions.size();
    }

    @Override
    public final Object getItem(int position) {
        Pair<Integer, Integer> pair = positions.get(position);
        return getSectionItem(pair.first);
    }

    @Override
    public final int getItemViewType(int position) {
        Pair<Integer, Integer> pair = positions.get(position);
        return getSectionViewType(pair.first);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Pair<Integer, Integer> pair = positions.get(position);
        View view;
        if (isColumnSection(pair.first)) {
            IncludeAreaLayout.Results.IncludeAreaColumn[][] sectionColumns = getColumns(pair.first);
            // The includeEmpty placeholder row has no columns, so null is passed instead of
            // indexing into an empty or missing array.
            IncludeAreaLayout.Results.IncludeAreaColumn[] rowColumns = sectionColumns != null && sectionColumns.length != 0 ? sectionColumns[pair.second] : null;
            view = getRowView(pair.first, convertView, parent, pair.second, rowColumns);
        } else {
            view = getSectionView(pair.first, convertView, parent);
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Positions must be rebuilt before super notifies, because the list then reads getCount
        // and getView from this table.
        rebuildPositions();
        super.notifyDataSetChanged();
    }
}
