/*
 * Concrete story-container binding that maps four views and turns the position variable into the
 * container's visibility. setPosition stores the value, sets dirty bit 0x2 and requests a rebind.
 * executeBindings then maps -1 to INVISIBLE, 0 to VISIBLE and any other value to INVISIBLE on the
 * container. setResources stores nothing and sets no bits.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;

public class FragmentStoryContainerBindingImpl extends FragmentStoryContainerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots: 0 is the root frame, 1 the container, 2 the swipe-refresh layout and 3 the story
        // list. Slots 2 and 3 are found by id.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.swipeRefreshLayout, 2);
        sViewsWithIds.put(R.id.listViewStory, 3);
    }
    @NonNull
    private final FrameLayout rootLayout;

    public FragmentStoryContainerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentStoryContainerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ListView) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.dorritor.ja.catalogue.components.common.view.CommonSwipeRefreshLayout) bindings[2]
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The tags on the root and the container are cleared once they are mapped.
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside mask 0x6, so the first pass computes the container visibility.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 60 goes to setResources and id 75 to setPosition. The Integer is unboxed, so a null
        // value for id 75 throws NullPointerException.
        if (60 == variableId) {
            setResources((com.dorritor.ja.catalogue.BaseBindingResources) variable);
        }
        else if (75 == variableId) {
            setPosition(((java.lang.Integer) variable).intValue());
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setResources(@Nullable BaseBindingResources Resources) {
    }
    @Override
    public void setPosition(int Position) {
        // Bit 0x2 falls inside mask 0x6, so the next pass recomputes the visibility;
        // notifyPropertyChanged(75) tells this binding's listeners.
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onResourcesChanged((com.dorritor.ja.catalogue.BaseBindingResources) object, fieldId);
        }
        return false;
    }
    private boolean onResourcesChanged(com.dorritor.ja.catalogue.BaseBindingResources Resources, int fieldId) {
        // Only field 0 of the resources sets bit 0x1, and returning true requests a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int listContainerPositionVisibility = 0;
        int positionZeroVisibility = 0;
        boolean positionInvalid = false;

        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The position is read once after the flags are taken, so the whole pass uses a single
        // value.
        int positionNumber = mPosition;
        if ((dirtyFlags & 0x6L) != 0) {

                // -1 leads straight to INVISIBLE without the zero check.
                positionInvalid = (positionNumber) == (-1);
                if((dirtyFlags & 0x6L) != 0) {
                    if(positionInvalid) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
        }

        // Bit 0x8 was set just above only for a valid position, so the zero check runs only in
        // that case.
        if ((dirtyFlags & 0x8L) != 0) {
                boolean positionIsZero = (positionNumber) == (0);
                if((dirtyFlags & 0x8L) != 0) {
                    if(positionIsZero) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                // Example: position 0 gives VISIBLE, and position 3 gives INVISIBLE.
                positionZeroVisibility = (positionIsZero) ? (View.VISIBLE) : (View.INVISIBLE);
        }
        if ((dirtyFlags & 0x6L) != 0) {
                // the container is visible only when the position is 0
                listContainerPositionVisibility = (positionInvalid) ? (View.INVISIBLE) : (positionZeroVisibility);
        }
        if ((dirtyFlags & 0x6L) != 0) {
                // Example: setPosition(-1) sets bit 0x2, positionInvalid becomes true and the
                // container turns INVISIBLE; setPosition(0) makes it VISIBLE.
                this.container.setVisibility(listContainerPositionVisibility);
        }
    }
    /**
     * Every bit starts set; the constructor's invalidateAll replaces this with 0x4 straight away.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
