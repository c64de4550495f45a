/*
 * Abstract binding for a favourite store tile that keeps nine of its views as public final fields
 * and two bound variables, the store item and the label resources, in protected @Bindable fields
 * written through abstract setters. Both storeImage and noImageLabel are held, so a subclass can
 * switch between the image and the no-image label.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.collection.favorite_store.FavoriteStoreItem;

/**
 * Base for a favourite store tile: the heart button, the store image or its no-image label, and
 * the store's name, address, phone, category and hours.
 */
public abstract class FavoriteStoreTileBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton favoriteButton;
    @NonNull
    public final ImageView storeImage;
    @NonNull
    public final TextView noImageLabel;
    @NonNull
    public final TextView storeAddress;
    @NonNull
    public final TextView storeCategory;
    @NonNull
    public final TextView storeHours;
    @NonNull
    public final TextView storeHoursWeek;
    @NonNull
    public final TextView storeName;
    @NonNull
    public final TextView storePhone;

    /**
     * Both are null until assigned; nothing in this class assigns them.
     */
    @Bindable
    protected FavoriteStoreItem favoriteStore;
    @Bindable
    protected BaseBindingResources resources;

    /**
     * The two wrapper layouts, myStoreTileViewWrapper1 and myStoreTileViewWrapper2, are taken in
     * layout order but not stored; the other nine views become fields.
     */
    protected FavoriteStoreTileBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageButton favoriteButton, ImageView storeImage, LinearLayout myStoreTileViewWrapper1
            , RelativeLayout myStoreTileViewWrapper2, TextView noImageLabel, TextView storeAddress
            , TextView storeCategory, TextView storeHours, TextView storeHoursWeek, TextView storeName
            , TextView storePhone) {
        super(_bindingComponent, _root, _localFieldCount);
        this.favoriteButton = favoriteButton;
        this.storeImage = storeImage;
        this.noImageLabel = noImageLabel;
        this.storeAddress = storeAddress;
        this.storeCategory = storeCategory;
        this.storeHours = storeHours;
        this.storeHoursWeek = storeHoursWeek;
        this.storeName = storeName;
        this.storePhone = storePhone;
    }

    public abstract void setFavoriteStore(@Nullable FavoriteStoreItem favoriteStore);

    public abstract void setResources(@Nullable BaseBindingResources resources);
}
