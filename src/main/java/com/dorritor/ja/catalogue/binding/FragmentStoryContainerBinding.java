/*
 * Abstract binding for the story container. It exposes the story list, the container layout whose
 * visibility follows the position, and the swipe-refresh wrapper. It also declares the resources
 * and position setters that the implementation provides. mPosition is @Bindable and is read by the
 * implementation's executeBindings.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.common.view.CommonSwipeRefreshLayout;

public abstract class FragmentStoryContainerBinding extends ViewDataBinding {
    @NonNull
    public final ListView list;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final CommonSwipeRefreshLayout swipeRefresh;
    public abstract void setResources(@Nullable BaseBindingResources resources);
    /**
     * Holds the last value passed to setPosition. In the implementation, only 0 shows the
     * container; -1 and every other value hide it.
     */
    @Bindable
    protected int mPosition;
    public abstract void setPosition(int position);

    protected  FragmentStoryContainerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ListView list
        , RelativeLayout container
        , CommonSwipeRefreshLayout swipeRefresh
        ) {
        super(_bindingComponent, _root, _localFieldCount);
            this.list = list;
            this.container = container;
            this.swipeRefresh = swipeRefresh;
    }
}
