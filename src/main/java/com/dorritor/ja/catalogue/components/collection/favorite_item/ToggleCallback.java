/*
 * Completes a favorite toggle started by ToggleClickListener. When the server call succeeds, it
 * flips the item's favorite flag and rebinds the tile so the new state shows; a failure leaves
 * both the item and the tile unchanged.
 */
package com.dorritor.ja.catalogue.components.collection.favorite_item;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.collection.CollectionApiStatus;

class ToggleCallback implements ResponseCallback<CollectionApiStatus> {
    final ToggleClickListener clickListener;

    ToggleCallback(ToggleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onFailure(int code, @Nullable CollectionApiStatus errorResult) {

    }

    @Override
    public void onSuccess(@NonNull CollectionApiStatus result) {
        clickListener.item.setFavorite(!clickListener.item.isFavorite());
        clickListener.binding.setFavoriteItem(clickListener.item);
    }
}
