/*
 * Abstract data-binding holder for a search layout. It keeps a background image, a scroll view, an
 * icon, a content layout and a title text. It also declares two bindable inputs, a resources
 * object and a checked flag, whose setters a concrete subclass supplies.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.common.view.CommonScrollView;

public abstract class SecondSearchBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backgroundImage;
    @NonNull
    public final CommonScrollView scrollView;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView titleText;
    @Bindable
    protected BaseBindingResources resources;
    @Bindable
    protected boolean checked;

    /**
     * Hands the binding component, root view and observed-field count to ViewDataBinding, then
     * keeps five of the views it receives as public final fields.
     */
    protected SecondSearchBinding(Object bindingComponent, View root, int localFieldCount
            , RelativeLayout root1
            , ImageView backgroundImage
            , CommonScrollView scrollView
            , View scrollBar
            , ImageView iconImage
            , LinearLayout contentLayout
            , TextView titleText
    ) {
        super( bindingComponent, root, localFieldCount);
        this.backgroundImage = backgroundImage;
        this.scrollView = scrollView;
        this.iconImage = iconImage;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
    }

    public abstract void setResources(@Nullable BaseBindingResources resources);

    public abstract void setChecked(boolean checked);

}
