/*
 * Lists sort option labels for a chooser and highlights the row at the selected index given at
 * construction. Each row is a tile layout with its label in a text view, and each row's id is its
 * position.
 */
package com.dorritor.ja.catalogue.components.search.items.result;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorritor.es.catalogue.R;

import java.util.ArrayList;

public class SortTileAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList<String> items;
    private int selectedIndex;

    /**
     * The selected index is fixed for the life of this adapter, so showing another selection takes
     * a new adapter.
     */
    public SortTileAdapter(Context ctx, ArrayList<String> items, int selectedIndex) {
        this.items = items;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so a highlight can
        // never carry over to another position.
        View rowView = inflater.inflate(R.layout.view_item_search_result_sort_tile, parent, false);
        FrameLayout container = (FrameLayout) rowView.findViewById(R.id.frameLayoutWrapper);
        TextView titleView = (TextView) rowView.findViewById(R.id.textView);
        titleView.setText(items.get(position));
        // Only the selected row gets this background, and the others keep the layout's own; an
        // index outside the list highlights nothing.
        if(position == selectedIndex) container.setBackgroundResource(R.color.item_sort_background_selected);

        return rowView;
    }
}
