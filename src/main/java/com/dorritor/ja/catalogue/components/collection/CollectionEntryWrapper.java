/*
 * Wraps a FavoriteCollection.CollectionHolder so callers can read its entry, id and favorite flag,
 * and can change the flag. Each accessor tolerates a missing holder by returning null, an empty id
 * or false. setFavorite does nothing until setHolder has been called.
 */
package com.dorritor.ja.catalogue.components.collection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.models.api.collection.Favorites;

public class CollectionEntryWrapper<E extends Favorites.Identifiable> {
    private FavoriteCollection.CollectionHolder holder;

    @Nullable
    public E getEntry() {
        return (holder == null) ? null : (E)holder.getEntry();
    }

    public void setHolder(@NonNull FavoriteCollection.CollectionHolder holder) {
        this.holder = holder;
    }

    public void setFavorite(boolean isFavorite) {
        if (holder != null) {
            holder.setFavorite(isFavorite);
        }
    }

    @NonNull
    public String getEntryId() {
        return (holder == null || holder.getEntry() == null) ? "" : holder.getEntry().getId();
    }

    public boolean isFavorite() {
        return (holder != null) && holder.isFavorite();
    }
}
