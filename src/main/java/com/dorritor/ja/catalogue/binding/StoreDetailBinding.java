/*
 * Abstract data binding for the store detail layout. It keeps five buttons, a scroll view and a
 * title text as public final fields, and declares bindable store data, resources and three boolean
 * fields that subclasses fill through the abstract setters. The static inflate methods inflate
 * fragment_store_detail through the data binding library and return the binding it creates for
 * that layout.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.common.view.CommonScrollView;
import com.dorritor.ja.catalogue.components.store_detail.StoreDetailData;

public abstract class StoreDetailBinding extends ViewDataBinding {
    @NonNull
    public final Button favoriteButton;
    @NonNull
    public final Button callPhoneButton;
    @NonNull
    public final Button recruitRegionalButton;
    @NonNull
    public final Button recruitRegularButton;
    @NonNull
    public final Button seeRouteButton;
    @NonNull
    public final CommonScrollView scrollView;
    @NonNull
    public final TextView titleText;
    /**
     * This class never writes the protected bindable fields; subclasses store into them from their
     * setters.
     */
    @Bindable
    protected StoreDetailData storeDetail;
    @Bindable
    protected BaseBindingResources resources;
    @Bindable
    protected boolean loading;
    @Bindable
    protected boolean emptyState;
    @Bindable
    protected boolean refreshing;

    /**
     * The three FrameLayout parameters are accepted but not stored; only the buttons, the scroll
     * view and the title text become fields.
     */
    protected StoreDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button favoriteButton, Button callPhoneButton, Button recruitRegionalButton, Button recruitRegularButton
            , Button seeRouteButton, CommonScrollView scrollView
            , FrameLayout layoutLoading, FrameLayout layoutEmptyState, FrameLayout layoutRefreshing
            , TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.favoriteButton = favoriteButton;
        this.callPhoneButton = callPhoneButton;
        this.recruitRegionalButton = recruitRegionalButton;
        this.recruitRegularButton = recruitRegularButton;
        this.seeRouteButton = seeRouteButton;
        this.scrollView = scrollView;
        this.titleText = titleText;
    }

    /**
     * Passes the library's default binding component, which is null unless the application has set
     * one.
     */
    @NonNull
    public static StoreDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Lets the caller supply the binding component; inflateInternal inflates the layout into root,
     * attaches it only when attachToRoot is true and returns the binding the library built.
     */
    @Deprecated
    @NonNull
    public static StoreDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot
            , @Nullable Object bindingComponent) {
        // The result holds only while fragment_store_detail inflates to a StoreDetailBinding
        // subclass.
        return ViewDataBinding.<StoreDetailBinding>inflateInternal(inflater
                , R.layout.fragment_store_detail, root, attachToRoot, bindingComponent);
    }

    public abstract void setResources(@Nullable BaseBindingResources resources);

    public abstract void setStoreDetailData(@Nullable StoreDetailData storeDetail);

    /**
     * Each boolean setter's parameter has the name of one protected field; how the value is stored
     * is up to the subclass.
     */
    public abstract void setFavorite(boolean loading);

    public abstract void setGpsEnabled(boolean emptyState);

    public abstract void setFavoriteEnabled(boolean refreshing);
}
