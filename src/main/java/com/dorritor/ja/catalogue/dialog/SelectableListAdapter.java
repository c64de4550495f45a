/*
 * Base adapter for selection lists. It holds a list supplied by the caller and shows each row as a
 * CommonItemTileView, with the text coming from the subclass's getLabel. The divider under the
 * last row is hidden.
 */
package com.dorritor.ja.catalogue.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorritor.ja.catalogue.components.common.view.CommonItemTileView;

import java.util.List;

public abstract class SelectableListAdapter extends BaseAdapter {
    private List items;
    public SelectableListAdapter(Context context, List items){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    public abstract String getLabel(int position);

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
        // Row ids are list positions, so they do not stay with an item if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is assumed to be a CommonItemTileView, because it is cast without a
        // check.
        if(convertView == null){
            convertView = new CommonItemTileView(parent.getContext());
        }
        ((CommonItemTileView)convertView).setDividerVisibility(position + 1 == getCount() ? View.GONE : View.VISIBLE);
        ((CommonItemTileView)convertView).setText(getLabel(position));
        return convertView;
    }
}
