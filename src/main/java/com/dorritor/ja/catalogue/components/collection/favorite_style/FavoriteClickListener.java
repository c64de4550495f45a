/*
 * Turns a tap on a tile's favourite button into a delete or create request on the shared
 * CollectionModel for the tile's entry id, chosen by the item's current favourite state.
 */
package com.dorritor.ja.catalogue.components.collection.favorite_style;

import android.view.View;

import com.dorritor.ja.catalogue.binding.FavoriteStyleBinding;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;

class FavoriteClickListener implements View.OnClickListener {

    /**
     * Read by FavoriteToggleCallback, which flips this item's state and rebinds it through tag
     * when the request succeeds.
     */
    final FavoriteStyleItem item;
    final FavoriteStyleBinding tag;

    FavoriteClickListener(FavoriteStyleAdapter adapter, FavoriteStyleItem item, FavoriteStyleBinding binding) {
        this.item = item;
        this.tag = binding;
    }

    @Override
    public void onClick(View view) {
        FavoriteToggleCallback callback = new FavoriteToggleCallback(this);
        if (item.isFavorite()) {
            CollectionModel.getInstance().deleteFavoriteStyle(item.getEntryId(), callback);
        } else {
            CollectionModel.getInstance().createFavoriteStyle(item.getEntryId(), callback);
        }
    }
}
