/*
 * Declares the base of a data-binding class for a layout with a header, a logo, several text views
 * and a ViewPager, driven by four bindable strings, two bindable booleans and a resources value.
 * Each bindable value has an abstract setter, and a subclass stores the value, marks it dirty and
 * applies it to the views when bindings run. The constructor only keeps the view references it is
 * handed.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AbstractFavoriteStoreBinding extends androidx.databinding.ViewDataBinding {

    /**
     * The four strings are nullable and start as null, and the two booleans start as false until
     * their setters are called.
     */
    @androidx.databinding.Bindable
    protected java.lang.String primaryText;
    @androidx.databinding.Bindable
    protected boolean enabledFlag;
    @androidx.databinding.Bindable
    protected java.lang.String secondaryText;
    @androidx.databinding.Bindable
    protected boolean visibleFlag;
    @androidx.databinding.Bindable
    protected java.lang.String tertiaryText;
    @androidx.databinding.Bindable
    protected java.lang.String quaternaryText;
    @androidx.databinding.Bindable
    protected com.dorritor.ja.catalogue.BaseBindingResources resources;
    @NonNull
    public final android.widget.LinearLayout container;
    @NonNull
    public final android.widget.RelativeLayout headerLayout;
    @NonNull
    public final android.widget.TextView titleView;
    @NonNull
    public final android.widget.ImageView logoView;
    @NonNull
    public final android.widget.TextView subtitleView;
    @NonNull
    public final android.widget.TextView labelView;
    @NonNull
    public final android.widget.TextView priceView;
    @NonNull
    public final android.widget.TextView footerView;
    @NonNull
    public final androidx.viewpager.widget.ViewPager pager;

    /**
     * The nine views arrive already located by the subclass, in the same order as the public
     * fields, and are kept as final references.
     */
    protected AbstractFavoriteStoreBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout container
        , android.widget.RelativeLayout headerLayout
        , android.widget.TextView titleView
        , android.widget.ImageView logoView
        , android.widget.TextView subtitleView
        , android.widget.TextView labelView
        , android.widget.TextView priceView
        , android.widget.TextView footerView
        , androidx.viewpager.widget.ViewPager pager
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.headerLayout = headerLayout;
        this.titleView = titleView;
        this.logoView = logoView;
        this.subtitleView = subtitleView;
        this.labelView = labelView;
        this.priceView = priceView;
        this.footerView = footerView;
        this.pager = pager;
    }
    public abstract void setResources(@Nullable com.dorritor.ja.catalogue.BaseBindingResources resources);
    /**
     * Each setter is the entry point for one bindable value, and nothing in this class applies the
     * value to a view.
     */
    public abstract void setPrimaryText(@Nullable java.lang.String primaryText);
    public abstract void setEnabledFlag(boolean enabledFlag);
    public abstract void setSecondaryText(@Nullable java.lang.String secondaryText);
    public abstract void setVisibleFlag(boolean visibleFlag);
    public abstract void setTertiaryText(@Nullable java.lang.String tertiaryText);
    public abstract void setQuaternaryText(@Nullable java.lang.String quaternaryText);
}
