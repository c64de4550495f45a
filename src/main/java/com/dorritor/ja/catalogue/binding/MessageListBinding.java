package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.components.common.view.CommonSwipeRefreshLayout;

/**
 * Base for a pull-to-refresh list page: the list and the refresh layout around it.
 */
public abstract class MessageListBinding extends ViewDataBinding {
    @NonNull
    public final ListView listView;
    @NonNull
    public final CommonSwipeRefreshLayout swipeRefresh;

    /**
     * The subclass captures both views once and passes them here in this order. This base stores
     * them and binds nothing itself.
     */
    protected MessageListBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ListView listView, CommonSwipeRefreshLayout swipeRefresh) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
        this.swipeRefresh = swipeRefresh;
    }
}
