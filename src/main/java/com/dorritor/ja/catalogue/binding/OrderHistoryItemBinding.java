/*
 * Abstract base for an order history row binding. It exposes the row's image, text views and
 * action button, and holds two bindable inputs: the OrderHistoryRow shown and the resources
 * object. Subclasses implement the setters that store these inputs and update the views.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.axes.order_history.OrderHistoryRow;

public abstract class OrderHistoryItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final Button actionButton;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final TextView statusText;
    @Bindable
    protected OrderHistoryRow orderHistory;
    @NonNull
    public final TextView quantityText;
    @NonNull
    public final TextView codeText;
    @Bindable
    protected BaseBindingResources resources;

    /**
     * Parameters named after layout ids are stored under other field names: product becomes
     * imageView, orderDate becomes dateText, textViewHistoryStatus becomes statusText and
     * purchaseCode becomes codeText.
     */
    protected OrderHistoryItemBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout top, ImageView product, TextView titleText, RelativeLayout topText, Button actionButton, RelativeLayout linearLayoutActions, TextView orderDate, TextView priceText, TextView textViewHistoryStatus, TextView quantityText, TextView purchaseCode) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = product;
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.dateText = orderDate;
        this.priceText = priceText;
        this.statusText = textViewHistoryStatus;
        this.quantityText = quantityText;
        this.codeText = purchaseCode;
    }
    public abstract void setResources(@Nullable BaseBindingResources resources);
    @Nullable
    public OrderHistoryRow getOrderHistory() {
        // Returns the row last stored through a subclass's setter, or null before any has been
        // set.
        return orderHistory;
    }
    public abstract void setOrderHistory(@Nullable OrderHistoryRow orderHistory);
}
