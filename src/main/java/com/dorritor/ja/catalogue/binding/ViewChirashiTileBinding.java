/*
 * Binds a tile with a separator, a spacer, a date area and several text views, fed by seven
 * setters: five string or flag values plus a resources object. Each setter stores its value in a
 * protected field, sets its own dirty bit, notifies listeners and requests a rebind.
 * executeBindings then copies and clears the bits and updates only the views whose mask overlaps
 * them. The two flags choose visibilities, one text both fills the store-news line and shows or
 * hides it, and the resources supply a format string and a fixed label. Bit 0x80 from
 * invalidateAll is in every mask, so the first pass updates every view.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorritor.es.catalogue.R;

public class ViewChirashiTileBinding extends AbstractFavoriteStoreBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The view pager and the date layout have no binding tags, so they take slots 10 and 11 by
        // id; slots 0 to 9 come from tags.
        sViewsWithIds.put(R.id.viewPagerChirashi, 10);
        sViewsWithIds.put(R.id.relativeLayoutDate, 11);
    }
    @NonNull
    private final Space spacer;
    @NonNull
    private final android.widget.RelativeLayout relativeLayout;
    @NonNull
    private final View separator;

    public ViewChirashiTileBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots, indices 0 to 11, as cast in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ViewChirashiTileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root container; slots 1, 2 and 9 go to the private fields below because no
        // base-class field takes them.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (androidx.viewpager.widget.ViewPager) bindings[10]
            );
        this.container.setTag(null);
        this.spacer = (Space) bindings[1];
        this.spacer.setTag(null);
        this.relativeLayout = (android.widget.RelativeLayout) bindings[2];
        this.relativeLayout.setTag(null);
        this.separator = (View) bindings[9];
        this.separator.setTag(null);
        this.titleView.setTag(null);
        this.logoView.setTag(null);
        this.subtitleView.setTag(null);
        this.labelView.setTag(null);
        this.priceView.setTag(null);
        this.footerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x80 alone is part of every mask in executeBindings, so assigning it
                // replaces any earlier bits without losing work.
                mDirtyFlags = 0x80L;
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
        // Maps each variable id to its setter; an unknown id returns false, and the two boolean
        // ids unbox, so a null value for them throws NullPointerException.
        if (74 == variableId) {
            setQuaternaryText((java.lang.String) variable);
        }
        else if (18 == variableId) {
            setEnabledFlag((boolean) variable);
        }
        else if (60 == variableId) {
            setResources((com.dorritor.ja.catalogue.BaseBindingResources) variable);
        }
        else if (16 == variableId) {
            setSecondaryText((java.lang.String) variable);
        }
        else if (14 == variableId) {
            setPrimaryText((java.lang.String) variable);
        }
        else if (33 == variableId) {
            setVisibleFlag((boolean) variable);
        }
        else if (69 == variableId) {
            setTertiaryText((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setQuaternaryText(@Nullable java.lang.String QuaternaryText) {
        // Stores into primaryText with bit 0x2, which executeBindings writes to footerView.
        this.primaryText = QuaternaryText;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }
    @Override
    public void setEnabledFlag(boolean EnabledFlag) {
        // Stores into visibleFlag with bit 0x4, which decides the separator's visibility.
        this.visibleFlag = EnabledFlag;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public void setResources(@Nullable com.dorritor.ja.catalogue.BaseBindingResources Resources) {
        // Registers the object as local field 0, so its whole-object changes come back through
        // onFieldChange and set bit 0x1.
        updateRegistration(0, Resources);
        this.resources = Resources;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }
    @Override
    public void setSecondaryText(@Nullable java.lang.String SecondaryText) {
        // Bit 0x8 drives subtitleView only.
        this.secondaryText = SecondaryText;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setPrimaryText(@Nullable java.lang.String PrimaryText) {
        // Stores into tertiaryText with bit 0x10, which executeBindings writes to priceView.
        this.tertiaryText = PrimaryText;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setVisibleFlag(boolean VisibleFlag) {
        // Stores into enabledFlag with bit 0x20, which decides the visibility of the spacer and
        // the relative layout.
        this.enabledFlag = VisibleFlag;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    @Override
    public void setTertiaryText(@Nullable java.lang.String TertiaryText) {
        // Stores into quaternaryText with bit 0x40, which feeds both the store-news text and the
        // visibility of titleView and logoView.
        this.quaternaryText = TertiaryText;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(69);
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
        switch (fieldId) {
            // field id 0 stands for a change of the whole object
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and zeroed under the lock, so a setter running during this pass sets
        // new bits and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so the whole pass works on one set of values.
        java.lang.String primaryText = this.primaryText;
        boolean visibleFlag = this.visibleFlag;
        com.dorritor.ja.catalogue.BaseBindingResources resources = this.resources;
        java.lang.String secondaryText = this.secondaryText;
        java.lang.String tertiaryText = this.tertiaryText;
        boolean enabledFlag = this.enabledFlag;
        java.lang.String quaternaryText = this.quaternaryText;
        int separatorVisibility = 0;
        java.lang.String resourcesChirashiEllipses = null;
        java.lang.String storeNewsText = null;
        int storeNewsVisibility = 0;
        int spacerVisibility = 0;
        int relativeLayoutVisibility = 0;

        if ((dirtyFlags & 0x84L) != 0) {
            if((dirtyFlags & 0x84L) != 0) {
                if(visibleFlag) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
                // True removes the separator with GONE; false shows it.
                separatorVisibility = visibleFlag ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0xc1L) != 0) {
                // The ellipsis label needs only resources or everything, bits 0x81, so a
                // quaternaryText change alone skips it.
                if ((dirtyFlags & 0x81L) != 0 && resources != null) {
                    resourcesChirashiEllipses = resources.chirashi_ellipses;
                }
                // If resources or its format string is null, storeNewsText stays null and
                // titleView is cleared; otherwise quaternaryText is formatted into the string.
                java.lang.String resourcesStoreNewsFrom = resources != null ? resources.store_news_from : null;
                if (resourcesStoreNewsFrom != null) {
                    storeNewsText = java.lang.String.format(resourcesStoreNewsFrom, quaternaryText);
                }
            // Visibility depends only on quaternaryText, so a resources change alone, bit 0x1,
            // leaves it unchanged.
            if ((dirtyFlags & 0xc0L) != 0) {
                boolean quaternaryTextNull = quaternaryText == null;
                if(quaternaryTextNull) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
                // For example, a null quaternaryText hides titleView and logoView with INVISIBLE,
                // which keeps their space, while their text is still written below.
                storeNewsVisibility = quaternaryTextNull ? View.INVISIBLE : View.VISIBLE;
            }
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            if((dirtyFlags & 0xa0L) != 0) {
                if(enabledFlag) {
                        dirtyFlags |= 0x800L | 0x2000L;
                }
                else {
                        dirtyFlags |= 0x400L | 0x1000L;
                }
            }
                // The two visibilities are opposites: true shows the spacer and removes the
                // relative layout with GONE, and false does the reverse.
                spacerVisibility = enabledFlag ? View.VISIBLE : View.GONE;
                relativeLayoutVisibility = enabledFlag ? View.GONE : View.VISIBLE;
        }

        // Writes use the same masks as the computations above, so a view is touched only when one
        // of its inputs changed.
        if ((dirtyFlags & 0xa0L) != 0) {
            this.spacer.setVisibility(spacerVisibility);
            this.relativeLayout.setVisibility(relativeLayoutVisibility);
        }
        if ((dirtyFlags & 0x84L) != 0) {
            this.separator.setVisibility(separatorVisibility);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            this.titleView.setVisibility(storeNewsVisibility);
            this.logoView.setVisibility(storeNewsVisibility);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            // Mask 0xc1 covers both inputs of the formatted text, resources and quaternaryText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, storeNewsText);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, secondaryText);
        }
        if ((dirtyFlags & 0x81L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelView, resourcesChirashiEllipses);
        }
        if ((dirtyFlags & 0x90L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceView, tertiaryText);
        }
        if ((dirtyFlags & 0x82L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.footerView, primaryText);
        }
    }
    // dirty flags: 0x1 resources, 0x2 primaryText, 0x4 visibleFlag, 0x8 secondaryText,
    // 0x10 tertiaryText, 0x20 enabledFlag, 0x40 quaternaryText, 0x80 everything
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
