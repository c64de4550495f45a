/*
 * Backs a ListView with the mItems list of a SearchItemsManager and draws each row as an
 * ItemTileView bound to a fresh ProductItemInfo. It reads the manager's fields directly on every
 * call, so counts and rows follow whatever list the manager holds at that moment.
 */
package com.dorritor.ja.catalogue.components.search.items.result;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.models.api.catalog_search.SearchedItems;

public class ResultAdapter extends BaseAdapter {

    private final SearchItemsManager fragment;

    public ResultAdapter(@NonNull SearchItemsManager fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SearchItemsManager.ItemEntry entry = (SearchItemsManager.ItemEntry) getItem(position);
        View view = convertView;

        // A recycled view is cast to ItemTileView further down, which holds because this adapter
        // creates only that view type.
        if (view == null) {
            view = new ItemTileView(parent.getContext());
        }

        SearchedItems searchedItems = fragment.mSearchedItems;
        // Without search results or a facet, the tile is returned unbound, and a recycled tile
        // keeps its earlier item's content.
        if (searchedItems != null && searchedItems.facet != null) {
            ItemTileView itemTileView = (ItemTileView) view;
            final ProductItemInfo info = new ProductItemInfo(searchedItems.facet ,entry);

            itemTileView.setItemInfo(info);
            itemTileView.setImageURI(info.getImageUrl());

            itemTileView.setOnFavoriteButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The favourite key is onlineId and colour code joined by "-", for example
                    // "123456-09". isFavorite reads the entry's flag at click time, so the click
                    // adds or removes according to the current state.
                    String pk = info.getOnlineId() + "-" + info.getColorCode();
                    if (info.isFavorite()) {
                        fragment.deleteFavoriteItem(pk);
                    } else {
                        fragment.postFavoriteItem(pk);
                    }
                }
            });
        }

        return view;
    }
}
