/*
 * Renders one settings item into a switch tile view: the label text, description and checked state
 * go through CommonSwitchTileView.bindTextDescriptionChecked in a single call. setItem registers
 * the item in observable slot 0, and onItemChange maps its property change ids to dirty bits. As a
 * result, both replacing the item and changing its fields schedule a rebind. executeBindings
 * snapshots and clears the bits, then reads all three values from the item.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.components.axes.settings.SettingsItem;
import com.dorritor.ja.catalogue.components.common.view.CommonSwitchTileView;

public class SwitchTileBindingImpl extends AbstractSwitchTileBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // There are no ids or includes to resolve; the root switch tile is the single bound view,
        // at slot 0.
        sViewsWithIds = null;
    }
    @NonNull
    private final CommonSwitchTileView switchTile;

    /**
     * Bits: 0x1 for a new item or a whole-item change; 0x2, 0x4 and 0x8 for property ids 4, 15 and
     * 39; 0x10 for a full refresh.
     */
    private long dirtyFlags = -1L;
    public SwitchTileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private SwitchTileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            );
        this.switchTile = (CommonSwitchTileView) bindings[0];
        this.switchTile.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 65 is the item's property id; setItem is not an override, so callers holding only the
        // abstract type must go through setVariable.
        if (65 == variableId) {
            setItem((SettingsItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable SettingsItem Item) {
        // Slot 0 now observes the new item, so its property changes reach onItemChange.
        updateRegistration(0, Item);
        this.settingsItem = Item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemChange((SettingsItem) object, fieldId);
        }
        return false;
    }
    private boolean onItemChange(SettingsItem Item, int fieldId) {
        // fieldId 0 reports a change to the item as a whole.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 15) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 39) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        // Any other property id returns false, so no rebind is requested.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String description = null;
        java.lang.String labelText = null;
        boolean checked = false;
        SettingsItem settingsItem = this.settingsItem;

        // The 0x1f mask covers all five bits, so any change refreshes all three values together.
        if ((dirtyFlags & 0x1fL) != 0) {

                // With a null item, the tile gets a null label and description and an unchecked
                // switch.
                if (settingsItem != null) {
                        description = settingsItem.getDescription();
                        labelText = settingsItem.getLabelText();
                        checked = settingsItem.getChecked();
                }
        }
        if ((dirtyFlags & 0x1fL) != 0) {

            CommonSwitchTileView.bindTextDescriptionChecked(this.switchTile, labelText, description, checked);
        }
    }
}
