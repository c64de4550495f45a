/*
 * Binds an agreement screen: the resources value supplies the two button labels and the error
 * message, and the loading flag picks which of two layouts is visible. Setters store a value, set
 * its dirty bit and request a rebind; executeBindings later reads a snapshot of the bits and
 * updates only the views whose inputs changed. Bits: 0x1 resources, 0x2 loading, 0x4 full refresh,
 * so mask 0x5 guards the texts and mask 0x6 the visibilities.
 */
package com.dorritor.ja.catalogue.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class AgreementBinding extends AbstractLoadingBinding {
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // These two views have ids but no binding tags, so they are mapped into slots 6 and 7.
        sViewsWithIds.put(com.dorritor.es.catalogue.R.id.agreementImageView, 6);
        sViewsWithIds.put(com.dorritor.es.catalogue.R.id.progressBar, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.TextView errorText;
    /**
     * Starts with every bit set; invalidateAll in the constructor replaces it with the
     * full-refresh bit.
     */
    private long mDirtyFlags = -1L;

    public AgreementBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: 0 is the root, 2 the error text, 6 and 7 the id-mapped views, and the rest
        // are handed to the base class.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private AgreementBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[6]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ProgressBar) bindings[7]
            );
        this.leftButton.setTag(null);
        this.rightButton.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.errorText = (android.widget.TextView) bindings[2];
        this.errorText.setTag(null);
        this.contentLayout.setTag(null);
        this.errorLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Both masks in executeBindings include 0x4, so every view is updated on the next
                // pass.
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
        // 53 is the loading id and 60 the resources id, the same ids each setter passes to
        // notifyPropertyChanged; any other id returns false.
        if (53 == variableId) {
            // Unboxes the argument, so a null or non-Boolean value throws here.
            setLoading((boolean) variable);
        }
        else if (60 == variableId) {
            setResources((com.dorritor.ja.catalogue.BaseBindingResources) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoading(boolean Loading) {
        this.loading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    @Override
    public void setResources(@Nullable com.dorritor.ja.catalogue.BaseBindingResources Resources) {
        updateRegistration(0, Resources);
        this.resources = Resources;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeResources((com.dorritor.ja.catalogue.BaseBindingResources) object, fieldId);
        }
        return false;
    }
    private boolean onChangeResources(com.dorritor.ja.catalogue.BaseBindingResources Resources, int fieldId) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the fields after the flags are cleared; a setter running now still sets a new bit
        // and gets another pass.
        boolean loading = this.loading;
        com.dorritor.ja.catalogue.BaseBindingResources resources = this.resources;
        int contentLayoutVisibility = 0;
        java.lang.String resourcesReAgreementEcDisagreeButtonText = null;
        int errorLayoutVisibility = 0;
        java.lang.String resourcesReAgreementEcAgreeButtonText = null;
        java.lang.String resourcesReAgreementEcErrorMessage = null;

        // Example: after setLoading(true) only bit 0x2 is set, so this block and the visibility
        // update run while the text block under mask 0x5 is skipped.
        if ((dirtyFlags & 0x6L) != 0) {
            if ((dirtyFlags & 0x6L) != 0) {
                    if (loading) {
                            // These extra bits go on the local copy only and are not carried into
                            // mDirtyFlags.
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x20L;
                    }
            }
            // The two layouts are always opposite: loading (set after a failed image load) shows the
            // error and hides the content with GONE, and not loading does the reverse.
            if (loading) {
                    contentLayoutVisibility = android.view.View.GONE;
                    errorLayoutVisibility = android.view.View.VISIBLE;
            }
            else {
                    contentLayoutVisibility = android.view.View.VISIBLE;
                    errorLayoutVisibility = android.view.View.GONE;
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // With null resources all three strings stay null and are written to the views as
            // null.
            if (resources != null) {
                        // read resources.re_agreement_ec_error_message
                        resourcesReAgreementEcErrorMessage = resources.re_agreement_ec_error_message;
                        // read resources.re_agreement_ec_disagree_button_text
                        resourcesReAgreementEcDisagreeButtonText = resources.re_agreement_ec_disagree_button_text;
                    // read resources.re_agreement_ec_agree_button_text
                    resourcesReAgreementEcAgreeButtonText = resources.re_agreement_ec_agree_button_text;
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.leftButton, resourcesReAgreementEcDisagreeButtonText);
            TextViewBindingAdapter.setText(this.rightButton, resourcesReAgreementEcAgreeButtonText);
            TextViewBindingAdapter.setText(this.errorText, resourcesReAgreementEcErrorMessage);
        }
        // Both visibilities come from the same loading snapshot, so the content and error layouts
        // change in the same pass.
        if ((dirtyFlags & 0x6L) != 0) {
            this.contentLayout.setVisibility(contentLayoutVisibility);
            this.errorLayout.setVisibility(errorLayoutVisibility);
        }
    }
}
