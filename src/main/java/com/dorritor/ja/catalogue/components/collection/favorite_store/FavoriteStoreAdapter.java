/*
 * Binds each favourite-store tile and makes its favourite button a toggle. getView reuses the tile
 * built by BindingListAdapter, reads its binding from the view tag, fills it from the
 * FavoriteStoreItem at that position, loads or clears the store image, and attaches a click
 * handler. The handler calls CollectionModel to delete or create the favourite by entry id. On
 * success it flips the item's flag and rebinds the tile.
 */
package com.dorritor.ja.catalogue.components.collection.favorite_store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.binding.FavoriteStoreTileBinding;
import com.dorritor.ja.catalogue.components.collection.BindingListAdapter;
import com.dorritor.ja.catalogue.managers.image.ImageLoader;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.collection.CollectionApiStatus;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;

/**
 * お気に入り店舗一覧用の Adapter
 */
class FavoriteStoreAdapter extends BindingListAdapter<FavoriteStoreItem, FavoriteStoreTileBinding> {
    FavoriteStoreAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_favorite_store_tile;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        final FavoriteStoreTileBinding binding = (FavoriteStoreTileBinding) convertView.getTag();
        final FavoriteStoreItem item = getItem(position);
        binding.setResources(new BaseBindingResources());
        binding.setFavoriteStore(item);
        String url = item.getStoreImageUrl();
        if (url == null) {
            // Clearing the image keeps a recycled tile from showing the previous store.
            binding.storeImage.setImageDrawable(null);
        } else {
            ImageLoader.getInstance().displayImage(url, binding.storeImage);
        }
        // A new listener is set on each bind, replacing the one left on a recycled tile, so a tap
        // acts on the item now shown.
        binding.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResponseCallback<CollectionApiStatus> callback = new ResponseCallback<CollectionApiStatus>() {
                    @Override
                    public void onSuccess(@NonNull CollectionApiStatus status) {
                        // The flag changes only once the request succeeds.
                        item.setFavorite(!item.isFavorite());
                        binding.setFavoriteStore(item);
                    }

                    // On failure the tile keeps its current state.
                    @Override
                    public void onFailure(int statusCode, @Nullable CollectionApiStatus responseObject) {
                    }
                };
                // The choice reads the flag at tap time. While a request is pending the flag is
                // unchanged, so a second tap sends the same request again.
                if (item.isFavorite()) {
                    CollectionModel.getInstance().deleteFavoriteStore(item.getEntryId(), callback);
                } else {
                    CollectionModel.getInstance().createFavoriteStore(item.getEntryId(), callback);
                }
            }
        });
        return convertView;
    }
}
