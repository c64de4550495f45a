/*
 * Abstract binding base for the filter conditions page. It holds view handles that a concrete
 * binding passes in from its mapped views, and two bindable values, the filter model and the
 * string resources, which the concrete binding sets and binds from. The constructor takes the
 * views in a fixed order and keeps the confirm button, six tiles, container and title as public
 * final fields. A subclass forwards its local field count to ViewDataBinding, and implements the
 * two abstract setters through which callers supply the bindable values.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.common.view.CommonComplexTileView;
import com.dorritor.ja.catalogue.components.common.view.CommonScrollView;
import com.dorritor.ja.catalogue.components.search.items.filter.SearchFilterModel;

/**
 * Base for the filter conditions page: six condition tiles, the search word block and the
 * confirm button.
 */
public abstract class TileGridBinding extends ViewDataBinding {
    /**
     * Public final so a screen can attach listeners to the button directly through the binding.
     */
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final CommonComplexTileView firstTile;
    @NonNull
    public final CommonComplexTileView secondTile;
    @NonNull
    public final CommonComplexTileView thirdTile;
    @NonNull
    public final CommonComplexTileView fourthTile;
    @NonNull
    public final CommonComplexTileView fifthTile;
    @NonNull
    public final CommonComplexTileView sixthTile;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView titleText;

    @Bindable
    protected SearchFilterModel filterItem;
    @Bindable
    protected BaseBindingResources resources;

    /**
     * The argument order must match the order the subclass passes its mapped views; the six tiles
     * share one type, so swapping two of them would still compile but would bind the wrong views.
     */
    protected TileGridBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button confirmButton, CommonComplexTileView firstTile, CommonComplexTileView secondTile
            , CommonComplexTileView thirdTile, CommonComplexTileView fourthTile
            , CommonComplexTileView fifthTile, CommonComplexTileView sixthTile
            , CommonScrollView commonScrollView, View horizontalDivider, LinearLayout container
            , FrameLayout linearLayoutButton, RelativeLayout relativeLayoutGuide, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmButton = confirmButton;
        this.firstTile = firstTile;
        this.secondTile = secondTile;
        this.thirdTile = thirdTile;
        this.fourthTile = fourthTile;
        this.fifthTile = fifthTile;
        this.sixthTile = sixthTile;
        this.container = container;
        this.titleText = titleText;
    }

    public abstract void setResources(@Nullable BaseBindingResources resources);

    public abstract void setFilterItem(@Nullable SearchFilterModel filterItem);
}
