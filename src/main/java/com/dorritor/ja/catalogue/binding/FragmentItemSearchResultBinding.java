/*
 * Base binding for an item search result screen with a list, three sections and an empty-state
 * text. It keeps six of the ten views it receives as public fields. It also declares bindable
 * title and resources values, whose setters a subclass implements.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentItemSearchResultBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout listContainer;
    @NonNull
    public final ListView list;
    @NonNull
    public final RelativeLayout sectionOne;
    @NonNull
    public final RelativeLayout sectionTwo;
    @NonNull
    public final RelativeLayout sectionThree;
    @NonNull
    public final TextView emptyText;
    /**
     * Both bindable values start null until their setters are called.
     */
    @Bindable
    protected String title;
    @Bindable
    protected com.dorritor.ja.catalogue.BaseBindingResources resources;

    /**
     * Only six views are stored. The arrow image, frame layout, spacer and store pin image are
     * taken to match the layout order but are not kept, so callers cannot reach them through this
     * type.
     */
    protected FragmentItemSearchResultBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView arrowImage, FrameLayout frameLayout, View spacer, LinearLayout listContainer
        , ListView list, RelativeLayout sectionOne, RelativeLayout sectionTwo, RelativeLayout sectionThree
        , ImageView storePinImage, TextView emptyText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listContainer = listContainer;
        this.list = list;
        this.sectionOne = sectionOne;
        this.sectionTwo = sectionTwo;
        this.sectionThree = sectionThree;
        this.emptyText = emptyText;
    }
    public abstract void setTitle(@Nullable String Title);
    public abstract void setResources(@Nullable com.dorritor.ja.catalogue.BaseBindingResources Resources);
}
