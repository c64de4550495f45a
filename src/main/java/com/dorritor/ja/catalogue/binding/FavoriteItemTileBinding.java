/*
 * Abstract binding for a favourite item tile that keeps seven views as public final fields and two
 * bound variables, the item's view model and the label resources, in protected @Bindable fields; a
 * concrete subclass implements both setters and decides how the views follow them.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.collection.favorite_item.FavoriteItemViewModel;

/**
 * Base for a favourite item tile: the heart button, the item image, its name, price, serving size
 * and price label, and the delete text.
 */
public abstract class FavoriteItemTileBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton favoriteCheckBox;
    @NonNull
    public final ImageView imageIcon;
    @NonNull
    public final TextView textDeleteItem;
    @NonNull
    public final TextView textItemName;
    @NonNull
    public final TextView textItemPrice;
    @NonNull
    public final TextView textItemServingsize;
    @NonNull
    public final TextView textTax;

    /**
     * Both start as null, as nothing in this class assigns them.
     */
    @Bindable
    protected FavoriteItemViewModel favoriteItem;
    @Bindable
    protected BaseBindingResources resources;

    /**
     * Every view passed in is stored, in parameter order; no argument is dropped, unlike in the
     * store and coupon tiles.
     */
    protected FavoriteItemTileBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageButton favoriteCheckBox, ImageView imageIcon, TextView textDeleteItem
            , TextView textItemName, TextView textItemPrice, TextView textItemServingsize
            , TextView textTax) {
        super(_bindingComponent, _root, _localFieldCount);
        this.favoriteCheckBox = favoriteCheckBox;
        this.imageIcon = imageIcon;
        this.textDeleteItem = textDeleteItem;
        this.textItemName = textItemName;
        this.textItemPrice = textItemPrice;
        this.textItemServingsize = textItemServingsize;
        this.textTax = textTax;
    }

    /**
     * Both setters accept null.
     */
    public abstract void setFavoriteItem(@Nullable FavoriteItemViewModel favoriteItem);

    public abstract void setResources(@Nullable BaseBindingResources resources);
}
