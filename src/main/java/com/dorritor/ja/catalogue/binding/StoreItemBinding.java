/*
 * Base binding for a store list item that keeps four of its views under short public names for
 * callers.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class StoreItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView image;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final TextView distance;

    /**
     * The parameter names differ from the field names: storeImage is kept as image, storeName as
     * title, storeOpenDate as subtitle and textViewStoreDistance as distance.
     */
    protected StoreItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView storeImage, TextView storeName, TextView storeOpenDate, TextView textViewStoreDistance) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = storeImage;
        this.title = storeName;
        this.subtitle = storeOpenDate;
        this.distance = textViewStoreDistance;
    }
}
