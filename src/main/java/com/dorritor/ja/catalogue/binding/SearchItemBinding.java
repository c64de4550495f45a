/*
 * Declares the four views of a result tile and the bindable ProductItemInfo it shows. Subclasses
 * implement setItem, and getItem returns whatever they have stored in mItem.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.components.search.items.result.ProductItemInfo;

/**
 * Base for a search result tile: the heart button, the item image, the colour swatch container
 * and the label, around the bound ProductItemInfo.
 */
public abstract class SearchItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton favoriteButton;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView label;

    @Bindable
    protected ProductItemInfo mItem;

    protected SearchItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageButton favoriteButton, ImageView iconView, LinearLayout container, TextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.favoriteButton = favoriteButton;
        this.iconView = iconView;
        this.container = container;
        this.label = label;
    }

    public abstract void setItem(@Nullable ProductItemInfo item);

    /**
     * Returns null until a subclass assigns mItem.
     */
    @Nullable
    public ProductItemInfo getItem() {
        return mItem;
    }
}
