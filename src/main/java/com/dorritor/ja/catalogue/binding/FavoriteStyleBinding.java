/*
 * Base binding for a favorite style tile. It keeps the favorite button and style image views as
 * public fields and declares a bindable favorite style item whose setter a subclass implements.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FavoriteStyleBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton favoriteButton;
    @NonNull
    public final ImageView styleImage;
    /**
     * Starts null and is assigned through setFavoriteStyle.
     */
    @Bindable
    protected com.dorritor.ja.catalogue.components.collection.favorite_style.FavoriteStyleItem favoriteStyle;

    /**
     * Only the two views are stored; the bindable item is not set here.
     */
    protected FavoriteStyleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageButton favoriteButton, ImageView styleImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.favoriteButton = favoriteButton;
        this.styleImage = styleImage;
    }
    public abstract void setFavoriteStyle(@Nullable com.dorritor.ja.catalogue.components.collection.favorite_style.FavoriteStyleItem FavoriteStyle);
}
