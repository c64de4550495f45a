/*
 * Holds final references to ten views of a store tile, passed in by a subclass constructor. It
 * declares no bindable variable, so nothing here binds data. Callers write to the views through
 * the public fields.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the store list tile: the store name, today's, holiday and open hours, the categories
 * and the distance, which the list adapter fills in directly.
 */
public abstract class StoreInfoBinding extends ViewDataBinding {
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView logoIcon;
    @NonNull
    public final ImageView rightArrow;
    /**
     * Wraps the title row; it is a LinearLayout, not a TextView.
     */
    @NonNull
    public final LinearLayout titleWrapper;
    /**
     * Six TextViews follow: categories, the three hour fields, distance and store name.
     */
    @NonNull
    public final TextView categories;
    @NonNull
    public final TextView holidayHours;
    @NonNull
    public final TextView openHours;
    @NonNull
    public final TextView todayHours;
    @NonNull
    public final TextView distance;
    @NonNull
    public final TextView storeName;

    /**
     * Parameters arrive in the same order as the fields are declared, and each is stored as given.
     */
    protected StoreInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView leftIcon, ImageView logoIcon, ImageView rightArrow, LinearLayout titleWrapper
            , TextView categories, TextView holidayHours, TextView openHours, TextView todayHours
            , TextView distance, TextView storeName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftIcon = leftIcon;
        this.logoIcon = logoIcon;
        this.rightArrow = rightArrow;
        this.titleWrapper = titleWrapper;
        this.categories = categories;
        this.holidayHours = holidayHours;
        this.openHours = openHours;
        this.todayHours = todayHours;
        this.distance = distance;
        this.storeName = storeName;
    }
}
