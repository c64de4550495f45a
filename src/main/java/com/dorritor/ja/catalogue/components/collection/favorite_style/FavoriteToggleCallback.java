/*
 * Receives the result of a favourite create or delete request. On success it inverts the item's
 * favourite flag and rebinds the item to the tile; a failure leaves the item unchanged.
 */
package com.dorritor.ja.catalogue.components.collection.favorite_style;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.collection.CollectionApiStatus;

class FavoriteToggleCallback implements ResponseCallback<CollectionApiStatus> {

    final FavoriteClickListener listener;

    FavoriteToggleCallback(FavoriteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(@NonNull CollectionApiStatus status) {
        listener.item.setFavorite(!listener.item.isFavorite());
        listener.tag.setFavoriteStyle(listener.item);
    }

    @Override
    public void onFailure(int statusCode, @Nullable CollectionApiStatus responseObject) {

    }
}
