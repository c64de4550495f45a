/*
 * Abstract binding base that exposes a scroll view and the linear layout inside it as final public
 * fields, assigned once by the subclass constructor after the base setup. It declares no bindable
 * variables, so nothing here is rebound.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.components.common.view.CommonScrollView;

public abstract class FragmentSettingsContainerBinding extends ViewDataBinding {

    @NonNull
    public final CommonScrollView scrollView;
    @NonNull
    public final android.widget.LinearLayout container;

    protected FragmentSettingsContainerBinding(Object bindingComponent, View root, int localFieldCount
        , CommonScrollView scrollView
        , android.widget.LinearLayout innerLayout
        ) {
        super(bindingComponent, root, localFieldCount);
        this.scrollView = scrollView;
        // The parameter named innerLayout is published as container.
        this.container = innerLayout;
    }
}
