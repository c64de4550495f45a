/*
 * Binds one message list row. The message item, a selected flag and shared resource strings are
 * stored by setters, each of which sets a dirty bit and schedules a rebind. executeBindings takes
 * and clears the bits under the lock, then updates only the views whose inputs changed. The
 * message fields fill three text views, and the sender decides the caption and arrow visibility.
 * Combined with a resource format string, the sender also sets the caption text, and the selected
 * flag hides the divider. The resources object is also observed, so a whole-object change reported
 * through onFieldChange sets its bit again.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.axes.message.MessageItem;

public class ViewMessageListItemBinding extends AbstractMessageItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The icon image and the sender-and-date group have no binding tags and take slots 7 and 8
        // by id.
        sViewsWithIds.put(R.id.iconImage, 7);
        sViewsWithIds.put(R.id.senderAndDateGroup, 8);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ViewMessageListItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots, indices 0 to 8, as cast in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ViewMessageListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root linear layout, is not one of the base-class views, so it is kept in
        // rootLayout.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.titleView.setTag(null);
        this.detailView.setTag(null);
        this.dividerView.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.captionView.setTag(null);
        this.arrowView.setTag(null);
        this.badgeView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is in every mask in executeBindings, so it alone forces a full pass.
                mDirtyFlags = 0x8L;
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
        // Ids 40, 60 and 47 select the three setters; id 40 unboxes a Boolean, so a null value
        // fails there, and any other id returns false.
        if (40 == variableId) {
            setSelected((boolean) variable);
        }
        else if (60 == variableId) {
            setResources((com.dorritor.ja.catalogue.BaseBindingResources) variable);
        }
        else if (47 == variableId) {
            setMessage((com.dorritor.ja.catalogue.components.axes.message.MessageItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setResources(@Nullable com.dorritor.ja.catalogue.BaseBindingResources Resources) {
        // Registering at local field 0 routes the resources object's change notifications to
        // onFieldChange.
        updateRegistration(0, Resources);
        this.resources = Resources;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }
    @Override
    public void setMessage(@Nullable com.dorritor.ja.catalogue.components.axes.message.MessageItem Message) {
        this.message = Message;
        synchronized(this) {
            // Bit 0x4 covers every view fed from the message.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    @Override
    public void setSelected(boolean Selected) {
        this.selected = Selected;
        synchronized(this) {
            // Bit 0x2 affects only the divider.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(40);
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
        synchronized(this) {
            // Copying and clearing under the lock lets setters called during this pass mark bits
            // for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean selected = this.selected;
        com.dorritor.ja.catalogue.BaseBindingResources resources = this.resources;
        MessageItem message = this.message;
        int senderVisibility = 0;
        int dividerVisibility = 0;
        java.lang.String messageTitle = null;
        java.lang.String messageContent = null;
        java.lang.String messageDateString = null;
        java.lang.String senderText = null;

        if ((dirtyFlags & 0xaL) != 0) {
            if((dirtyFlags & 0xaL) != 0) {
                if(selected) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // A selected row hides its divider with INVISIBLE, which keeps the row height; an
                // unselected row shows it.
                dividerVisibility = selected ? View.INVISIBLE : View.VISIBLE;
        }
        if ((dirtyFlags & 0xdL) != 0) {
                // The sender and the format string are read when message, resources or everything
                // changed, mask 0xd, because the caption text needs both.
                java.lang.String resourcesMessageFrom = resources != null ? resources.message_from : null;
                java.lang.String messageSender = null;
                if (message != null) {
                    messageSender = message.getSender();
                }
            // Visibility depends only on the message, so a resources change alone leaves it
            // unchanged.
            if ((dirtyFlags & 0xcL) != 0) {
                boolean messageSenderNull = messageSender == null;
                if(messageSenderNull) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
                // For example, a message without a sender leaves captionView and arrowView
                // INVISIBLE.
                senderVisibility = messageSenderNull ? View.INVISIBLE : View.VISIBLE;
            }
                // With no format string senderText stays null and the caption is cleared; a null
                // sender is still passed to String.format.
                if (resourcesMessageFrom != null) {
                    senderText = java.lang.String.format(resourcesMessageFrom, messageSender);
                }
            // A null message leaves the title, content and date null, so their views are cleared.
            if ((dirtyFlags & 0xcL) != 0 && message != null) {
                    messageDateString = message.getDateString();
                    messageTitle = message.getTitle();
                    messageContent = message.getContent();
            }
        }

        // The message-field texts and the sender visibility are written only on bit 0x4 or 0x8.
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, messageContent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detailView, messageDateString);
            this.captionView.setVisibility(senderVisibility);
            this.arrowView.setVisibility(senderVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.badgeView, messageTitle);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.dividerView.setVisibility(dividerVisibility);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // The caption text uses the wider 0xd mask, so a resources change updates the text
            // without touching its visibility.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.captionView, senderText);
        }
    }
    // dirty flags: 0x1 resources, 0x2 selected, 0x4 message, 0x8 everything
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
