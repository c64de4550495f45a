/*
 * Abstract binding base that keeps the four views of the dialog layout as public final fields and
 * declares no bound variables, so a subclass such as DialogBinding only passes the mapped views
 * up.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the selection dialog: a title, a message, the list of choices and a close button.
 */
public abstract class DialogListBinding extends ViewDataBinding {
    @NonNull
    public final Button closeButton;
    @NonNull
    public final ListView listView;
    @NonNull
    public final TextView messageView;
    @NonNull
    public final TextView titleView;

    /**
     * The views arrive already mapped and cast by the subclass; the observed-field count is passed
     * straight on.
     */
    protected DialogListBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button closeButton, ListView listView, TextView messageView, TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.listView = listView;
        this.messageView = messageView;
        this.titleView = titleView;
    }
}
