/*
 * Abstract base for a two-label segmented control binding that holds the selected segment index
 * and the resources object as bindable inputs. CouponSegmentBinding implements the setters and
 * turns the index into label colors.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.BaseBindingResources;

public abstract class SegmentedTextBinding extends ViewDataBinding {
    @NonNull
    public final TextView firstText;
    @NonNull
    public final TextView secondText;
    /**
     * As an int field it defaults to 0, so until setSelectedSegment is called the first segment
     * counts as selected.
     */
    @Bindable
    protected int mSelectedSegment;
    @NonNull
    public final LinearLayout container;
    @Bindable
    protected BaseBindingResources mResources;

    /**
     * textView becomes firstText and textView3 becomes secondText.
     */
    protected SegmentedTextBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textView, TextView textView3, LinearLayout segmentedButtonContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstText = textView;
        this.secondText = textView3;
        this.container = segmentedButtonContainer;
    }

    public abstract void setSelectedSegment(int selectedSegment);

    public abstract void setResources(@Nullable BaseBindingResources resources);

}
