/*
 * Declares the base of a data-binding class for one message row, with a bindable message item, a
 * resources value and a selected state, plus seven public view references. A subclass implements
 * the three setters and fills the views from those values.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.components.axes.message.MessageItem;

public abstract class AbstractMessageItemBinding extends androidx.databinding.ViewDataBinding {

    @androidx.databinding.Bindable
    protected MessageItem message;
    @androidx.databinding.Bindable
    protected com.dorritor.ja.catalogue.BaseBindingResources resources;
    /**
     * Starts as false, so a row is unselected until setSelected is called.
     */
    @androidx.databinding.Bindable
    protected boolean selected;
    @NonNull
    public final android.widget.TextView titleView;
    @NonNull
    public final android.widget.TextView detailView;
    @NonNull
    public final android.widget.ImageView iconView;
    @NonNull
    public final android.view.View dividerView;
    @NonNull
    public final android.widget.TextView captionView;
    @NonNull
    public final android.widget.ImageView arrowView;
    @NonNull
    public final android.widget.TextView badgeView;

    /**
     * Receives the views already located by the subclass and keeps them as final fields for
     * callers to use directly.
     */
    protected AbstractMessageItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView titleView
        , android.widget.TextView detailView
        , android.widget.ImageView iconView
        , android.view.View dividerView
        , android.widget.TextView captionView
        , android.widget.RelativeLayout messageLayout
        , android.widget.ImageView arrowView
        , android.widget.TextView badgeView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.detailView = detailView;
        this.iconView = iconView;
        this.dividerView = dividerView;
        this.captionView = captionView;
        this.arrowView = arrowView;
        this.badgeView = badgeView;
    }
    public abstract void setResources(@Nullable com.dorritor.ja.catalogue.BaseBindingResources resources);
    /**
     * Message and resources are nullable, so a subclass has to handle either being null when it
     * fills the views.
     */
    public abstract void setMessage(@Nullable MessageItem message);
    public abstract void setSelected(boolean selected);
}
