/*
 * Abstract data-binding holder for a check-in list screen. It keeps final references to a retry
 * button, a list view and a swipe-refresh layout, which a concrete subclass resolves and passes
 * in. It also declares a bindable title whose setter that subclass implements.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.components.common.view.CommonSwipeRefreshLayout;

public abstract class FragmentCheckInBinding extends ViewDataBinding {
    @NonNull
    public final Button retryButton;
    @NonNull
    public final ListView listView;
    @NonNull
    public final CommonSwipeRefreshLayout refreshLayout;
    @Bindable
    protected String title;

    /**
     * Forwards the binding component, root view and observed-field count to ViewDataBinding, then
     * stores three of the views it receives as public fields.
     */
    protected FragmentCheckInBinding(Object bindingComponent, View root, int localFieldCount
            , Button retryButton
            , RelativeLayout errorLayout
            , ListView listView
            , CommonSwipeRefreshLayout refreshLayout
    ) {
        super( bindingComponent, root, localFieldCount);
        this.retryButton = retryButton;
        this.listView = listView;
        this.refreshLayout = refreshLayout;
    }

    public abstract void setTitle(@Nullable String title);

}
