/*
 * Abstract base for a list screen with pull-to-refresh. It keeps the list view and the swipe
 * refresh layout for callers and declares no bindable variables.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.components.common.view.CommonSwipeRefreshLayout;

public abstract class SwipeRefreshListBinding extends ViewDataBinding {
    @NonNull
    public final ListView listView;
    @NonNull
    public final CommonSwipeRefreshLayout swipeRefreshLayout;

    /**
     * The parameter listViewStore is stored as listView.
     */
    protected SwipeRefreshListBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout frameLayoutCheckInBannerContainer, View innerToolbar, ListView listViewStore, CommonSwipeRefreshLayout swipeRefreshLayout, FrameLayout tabContent3) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listViewStore;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
