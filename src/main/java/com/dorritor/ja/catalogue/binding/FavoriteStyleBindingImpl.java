/*
 * Concrete binding for the favourite style tile: setFavoriteStyle stores the item, sets dirty bit
 * 0x1 and asks for a rebind, and executeBindings later takes and clears the flags under the
 * object's lock and, when either bit is set, puts the heart drawable on the favorite button. The
 * setter and the bind pass share the dirty flags, which is why each access to them is
 * synchronized.
 */
package com.dorritor.ja.catalogue.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.collection.favorite_style.FavoriteStyleItem;

/**
 * Binds a favorite style tile: the heart on the favorite button follows favoriteStyle.isFavorite().
 * Bit 0x1 is favoriteStyle and 0x2 a full invalidation.
 */
public class FavoriteStyleBindingImpl extends FavoriteStyleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final FrameLayout rootLayout;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x2 before the
     * first pass.
     */
    private long dirtyFlags = -1L;

    public FavoriteStyleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the size of the bindings array: the root FrameLayout at 0, the style image at 1 and
        // the favorite button at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FavoriteStyleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 0: the item is not observed, so a change inside it shows only after
        // another setFavoriteStyle or invalidateAll.
        super(bindingComponent, root, 0
                , (ImageButton) bindings[2]
                , (ImageView) bindings[1]
        );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.styleImage.setTag(null);
        this.favoriteButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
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
        // 24 is the BR id of favoriteStyle; any other id returns false.
        if (24 == variableId) {
            setFavoriteStyle((FavoriteStyleItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFavoriteStyle(@Nullable FavoriteStyleItem favoriteStyle) {
        this.favoriteStyle = favoriteStyle;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Tells listeners of this binding that property 24 changed, separately from scheduling the
        // view update below.
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and zeroing in one locked step means a bit set while the pass runs is kept
            // for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FavoriteStyleItem favoriteStyle = this.favoriteStyle;

        // 0x3 covers both bits; for example after setFavoriteStyle on a bound tile the flags are
        // 0x1, 0x1 & 0x3 = 0x1, so the heart is redrawn.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null item shows the inactive heart.
            boolean favorite = favoriteStyle != null && favoriteStyle.isFavorite();
            // getDrawableFromResource resolves the id with the button's own context.
            Drawable heartImage = getDrawableFromResource(this.favoriteButton,
                    favorite ? R.drawable.heart_on : R.drawable.store_details_heart_inactive);
            ImageViewBindingAdapter.setImageDrawable(this.favoriteButton, heartImage);
        }
    }
}
