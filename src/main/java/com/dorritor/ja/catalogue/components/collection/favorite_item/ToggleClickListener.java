/*
 * Handles a tap on a tile's favorite checkbox. When the item is currently a favorite, it asks
 * CollectionModel to delete the entry; otherwise it asks CollectionModel to create it. The item
 * and binding are kept so that ToggleCallback can update them once the request succeeds.
 */
package com.dorritor.ja.catalogue.components.collection.favorite_item;

import android.view.View;

import com.dorritor.ja.catalogue.binding.FavoriteItemTileBinding;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;

class ToggleClickListener implements View.OnClickListener {
    final FavoriteItemViewModel item;
    final FavoriteItemTileBinding binding;

    ToggleClickListener(FavoriteItemAdapter adapter, FavoriteItemViewModel item, FavoriteItemTileBinding binding) {
        this.item = item;
        this.binding = binding;
    }

    @Override
    public void onClick(final View v) {
        final ToggleCallback callback = new ToggleCallback(this);
        if (item.isFavorite()) {
            CollectionModel.getInstance().deleteFavoriteItem(item.getEntryId(), callback);
        } else {
            CollectionModel.getInstance().createFavoriteItem(item.getEntryId(), callback);
        }
    }
}
