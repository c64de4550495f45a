/*
 * Wraps a collection entry as a favourite style tile, exposing the entry as FavoriteStyles.Entry
 * and an image URL that is never null.
 */
package com.dorritor.ja.catalogue.components.collection.favorite_style;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.components.collection.CollectionEntryWrapper;
import com.dorritor.ja.catalogue.models.api.collection.FavoriteStyles;

public class FavoriteStyleItem extends CollectionEntryWrapper {

    @Nullable
    public FavoriteStyles.Entry getEntry() {
        return (FavoriteStyles.Entry) super.getEntry();
    }

    @Override
    public boolean isFavorite() {
        return super.isFavorite();
    }

    @NonNull
    public String getImageUrl() {
        FavoriteStyles.Entry entry = getEntry();
        // Returns "" when there is no entry or no image URL, and the adapter then clears the
        // tile's image.
        if (entry == null) {
            return "";
        }
        String url = entry.params.getStyleImgUrl();
        return (url != null) ? url : "";
    }
}
