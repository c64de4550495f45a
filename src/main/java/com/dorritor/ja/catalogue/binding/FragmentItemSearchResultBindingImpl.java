/*
 * Binds the search result header: the title string goes to one TextView, and two label strings
 * taken from a BaseBindingResources object go to the filter and sort labels. Setters store the
 * value, set a dirty bit and ask for a rebind. executeBindings then snapshots and clears the bits
 * and writes only the views whose bits are set. The resources object is observed as local field 0,
 * so a change it reports marks the labels dirty without a new setResources call.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dorritor.ja.catalogue.BaseBindingResources;

/**
 * Binds the item search result header: the result title and the filter and sort labels of the
 * first two sections. Bit 0x1 is resources, 0x2 is title and 0x4 a full invalidation.
 */
public class FragmentItemSearchResultBindingImpl extends FragmentItemSearchResultBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView filterLabel;
    @NonNull
    private final TextView sortLabel;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x4.
     */
    private long dirtyFlags = -1L;

    public FragmentItemSearchResultBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 14 slots, and the private constructor reads indexes 0 to 13: 0 is the root
        // and 1 to 3 are the three texts bound here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    /**
     * Views at indexes 4 to 13 go to the base class in its parameter order, and 0 to 3 are kept
     * here. Each cast fails if the inflated layout holds another view type in that slot.
     */
    private FragmentItemSearchResultBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1: resources is observed as field 0.
        super(bindingComponent, root, 1
                , (ImageView) bindings[4]
                , (FrameLayout) bindings[5]
                , (View) bindings[6]
                , (LinearLayout) bindings[7]
                , (ListView) bindings[8]
                , (RelativeLayout) bindings[9]
                , (RelativeLayout) bindings[10]
                , (RelativeLayout) bindings[11]
                , (ImageView) bindings[12]
                , (TextView) bindings[13]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.filterLabel = (TextView) bindings[2];
        this.filterLabel.setTag(null);
        this.sortLabel = (TextView) bindings[3];
        this.sortLabel.setTag(null);
        ((View) bindings[4]).setTag(null);
        ((View) bindings[5]).setTag(null);
        ((View) bindings[6]).setTag(null);
        this.listContainer.setTag(null);
        this.list.setTag(null);
        this.sectionOne.setTag(null);
        this.sectionTwo.setTag(null);
        this.sectionThree.setTag(null);
        ((View) bindings[12]).setTag(null);
        this.emptyText.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first bind pass fills all three texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x4 alone is enough: both masks in executeBindings
            // include it.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 73 is title and 60 is resources; any other id returns false.
        if (73 == variableId) {
            // A value of another type throws ClassCastException here; a null is accepted and
            // clears the title.
            setTitle((String) variable);
        } else if (60 == variableId) {
            setResources((BaseBindingResources) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTitle(@Nullable String title) {
        // The value is stored before the dirty bit is set, so the pass the bit triggers reads the
        // new title.
        this.title = title;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }

    @Override
    public void setResources(@Nullable BaseBindingResources resources) {
        // Moves the change listener from the previous resources object to this one, or drops it
        // when null, before the value is stored.
        updateRegistration(0, resources);
        this.resources = resources;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a whole-object notice (field id 0) on the resources object counts. A notice for a
        // single property id returns false, so no rebind follows.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a setter racing this pass leaves its bit for the
        // next pass instead of losing it.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BaseBindingResources resources = this.resources;
        String title = this.title;
        String narrowText = null;
        String sortText = null;

        // 0x5 is resources or full invalidation. Example: if only setTitle ran, the flags are 0x2
        // and 0x2 & 0x5 = 0, so both labels keep their text.
        if ((dirtyFlags & 0x5L) != 0) {
            // With null resources, both labels are set to null.
            if (resources != null) {
                narrowText = resources.search_narrow;
                sortText = resources.search_sort;
            }
            TextViewBindingAdapter.setText(this.filterLabel, narrowText);
            TextViewBindingAdapter.setText(this.sortLabel, sortText);
        }
        // 0x6 is title or full invalidation. After invalidateAll the flags are 0x4, so both blocks
        // run.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
    }
}
