/*
 * Binds a favourites list screen from two inputs: a resources object that supplies the empty-state
 * title and text, and a selected index that decides whether the container layout is shown. Setters
 * record the changed input as a bit in mDirtyFlags and request a rebind. executeBindings later
 * takes and clears those bits under the object lock and rewrites only the views tied to the dirty
 * inputs. The resources object is also observed as local field 0, so a whole-object change
 * notification from it marks it dirty again.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dorritor.es.catalogue.R;

public class FragmentFavoriteItemContainerBinding extends SearchListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // sViewsWithIds lists views that have an id but no bound expression, so mapBindings still
        // stores them at the given indices of the six-slot bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.swipeRefreshLayout, 4);
        sViewsWithIds.put(R.id.listViewFavorites, 5);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    private final TextView mboundView3;

    public FragmentFavoriteItemContainerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentFavoriteItemContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1: slot 0 is the resources object that setResources registers for
        // change notifications.
        super(bindingComponent, root, 1
            , (android.widget.ListView) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.dorritor.ja.catalogue.components.common.view.CommonSwipeRefreshLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.containerLayout.setTag(null);
        this.resultsLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces the flags with just the invalidate-all bit 0x4. Both masks in executeBindings (0x5
     * and 0x6) include that bit, so the next pass rewrites both texts and the visibility.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Id 60 goes to setResources and 75 to setSelectedIndex, matching the ids those setters pass
     * to notifyPropertyChanged. Any other id returns false, and a value of the wrong type fails at
     * the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (60 == variableId) {
            setResources((com.dorritor.ja.catalogue.BaseBindingResources) variable);
        }
        else if (75 == variableId) {
            setSelectedIndex((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onResourcesChanged((com.dorritor.ja.catalogue.BaseBindingResources) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0, the id an observable uses for a change to the whole object, marks resources
     * dirty and returns true. A change reported for any single property returns false and rebinds
     * nothing.
     */
    private boolean onResourcesChanged(com.dorritor.ja.catalogue.BaseBindingResources Resources, int fieldId) {
        switch (fieldId) {
            case 0 :
                {
                    synchronized(this) {
                            mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
        }
        return false;
    }

    /**
     * updateRegistration(0, …) moves the change listener from the previous resources object to
     * this one, so its later notifications reach onFieldChange as local field 0.
     */
    @Override
    public void setResources(@Nullable com.dorritor.ja.catalogue.BaseBindingResources Resources) {
        updateRegistration(0, Resources);
        this.mResources = Resources;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(60);
        // requestRebind schedules executeBindings rather than running it here, so several setter
        // calls can share one pass.
        super.requestRebind();
    }
    @Override
    public void setSelectedIndex(int selectedIndex) {
        this.mSelectedIndex = selectedIndex;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    /**
     * Snapshots and clears the dirty bits under the lock, so a setter that runs during this pass
     * sets its bit again for the next one. Bits 0x8 to 0x40 are set only on the local copy, to
     * record which side of each selectedIndex test was taken.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dorritor.ja.catalogue.BaseBindingResources resources = mResources;
        java.lang.String resourcesFavoriteItemNoItemsText = null;
        int selectedIndex = mSelectedIndex;
        java.lang.String resourcesFavoriteItemNoItemsTitle = null;
        boolean selectedIndexInt1 = false;
        int containerLayoutVisibility = 0;
        int containerLayoutVisible = 0;
        boolean selectedIndexInt0 = false;

        // Mask 0x5 is resources or invalidate-all; with a null resources object both texts are set
        // to null.
        if ((dirtyFlags & 0x5L) != 0) {



                if (resources != null) {
                    // read resources.favorite_item_no_items_text
                    resourcesFavoriteItemNoItemsText = resources.favorite_item_no_items_text;
                    // read resources.favorite_item_no_items_title
                    resourcesFavoriteItemNoItemsTitle = resources.favorite_item_no_items_title;
                }
        }
        // Mask 0x6 is selectedIndex or invalidate-all. The -1 test sets 0x10 when true and 0x8
        // when false, and only 0x8 leads on to the test against 0.
        if ((dirtyFlags & 0x6L) != 0) {



                // read selectedIndex == -1
                selectedIndexInt1 = (selectedIndex) == (-1);
            if((dirtyFlags & 0x6L) != 0) {
                if(selectedIndexInt1) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {



                // read selectedIndex == 0
                selectedIndexInt0 = (selectedIndex) == (0);
            if((dirtyFlags & 0x8L) != 0) {
                if(selectedIndexInt0) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read selectedIndex == 0 ? View.VISIBLE : View.INVISIBLE
                containerLayoutVisible = ((selectedIndexInt0) ? (View.VISIBLE) : (View.INVISIBLE));
        }
        // Only index 0 shows the container. Example: -1 gives INVISIBLE from the first test, and 2
        // fails both tests and also gives INVISIBLE. INVISIBLE keeps the layout's space, unlike
        // GONE.
        if ((dirtyFlags & 0x6L) != 0) {

                // read selectedIndex == -1 ? View.INVISIBLE : (selectedIndex == 0 ? View.VISIBLE : View.INVISIBLE)
                containerLayoutVisibility = ((selectedIndexInt1) ? (View.INVISIBLE) : (containerLayoutVisible));
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView3, resourcesFavoriteItemNoItemsText);
            TextViewBindingAdapter.setText(this.resultsLabel, resourcesFavoriteItemNoItemsTitle);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.containerLayout.setVisibility(containerLayoutVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): resources
        flag 1 (0x2L): selectedIndex
        flag 2 (0x4L): invalidate all
        flag 3 (0x8L): selectedIndex == -1 is false
        flag 4 (0x10L): selectedIndex == -1 is true
        flag 5 (0x20L): selectedIndex == 0 is false
        flag 6 (0x40L): selectedIndex == 0 is true
    flag mapping end*/
}
