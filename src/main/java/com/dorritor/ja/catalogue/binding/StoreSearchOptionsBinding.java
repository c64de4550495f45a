/*
 * Fills a search-options view tree with strings from a single resources object: a hint on a
 * word-search tile and labels on eight text views. There are only two dirty bits, 0x1 for
 * resources and 0x2 for a full invalidation, so any resources change rewrites all of these texts
 * together. setResources and the resources object's own change notifications both set 0x1 and
 * request a rebind, and executeBindings then takes and clears the mask under the lock. A ninth
 * text view, the subtitle, is written only on a full invalidation.
 */
package com.dorritor.ja.catalogue.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.common.view.CommonWordSearchTileView;

public class StoreSearchOptionsBinding extends AbstractFilterBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.searchOptionButtonArea, 11);
        sViewsWithIds.put(R.id.searchOptionScrollView, 12);
        sViewsWithIds.put(R.id.searchOptionBody, 13);
        sViewsWithIds.put(R.id.areaSelectButton, 14);
        sViewsWithIds.put(R.id.areaClearBtn, 15);
        sViewsWithIds.put(R.id.linearLayoutOption1, 16);
        sViewsWithIds.put(R.id.checkKidsWrapper, 17);
        sViewsWithIds.put(R.id.checkKids, 18);
        sViewsWithIds.put(R.id.checkBabyWrapper, 19);
        sViewsWithIds.put(R.id.checkBaby, 20);
        sViewsWithIds.put(R.id.linearLayoutOption2, 21);
        sViewsWithIds.put(R.id.checkMaternityWrapper, 22);
        sViewsWithIds.put(R.id.checkMaternity, 23);
        sViewsWithIds.put(R.id.dummyWrapper, 24);
        sViewsWithIds.put(R.id.linearLayoutOption3, 25);
        sViewsWithIds.put(R.id.checkLargeWrapper, 26);
        sViewsWithIds.put(R.id.checkLarge, 27);
        sViewsWithIds.put(R.id.checkSuperLargeWrapper, 28);
        sViewsWithIds.put(R.id.checkSuperLarge, 29);
        sViewsWithIds.put(R.id.linearLayoutOption4, 30);
        sViewsWithIds.put(R.id.checkParkingWrapper, 31);
        sViewsWithIds.put(R.id.checkParking, 32);
        sViewsWithIds.put(R.id.dummyWrapper2, 33);
        sViewsWithIds.put(R.id.searchConfirmButton, 34);
        sViewsWithIds.put(R.id.fragmentBlankArea, 35);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView10;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    private final TextView mboundView6;
    @NonNull
    private final TextView mboundView7;
    @NonNull
    private final TextView mboundView8;
    @NonNull
    private final TextView mboundView9;

    public StoreSearchOptionsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 36 must exceed the largest slot index used, which is 35. Slot numbers here, in
        // sViewsWithIds and in the casts of the private constructor must all agree.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private StoreSearchOptionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observable local fields: resources, registered at id 0. Each slot
        // is cast to a fixed view type, so if the layout puts a different type in a slot, the cast
        // throws.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[15]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.CheckBox) bindings[20]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.CheckBox) bindings[18]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.CheckBox) bindings[27]
            , (android.widget.RelativeLayout) bindings[26]
            , (android.widget.CheckBox) bindings[23]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.CheckBox) bindings[32]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.CheckBox) bindings[29]
            , (android.widget.RelativeLayout) bindings[28]
            , (com.dorritor.ja.catalogue.components.common.view.CommonWordSearchTileView) bindings[1]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.view.View) bindings[35]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.RelativeLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[13]
            , (android.view.View) bindings[11]
            , (android.widget.ScrollView) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Binding tags are cleared only on the tagged views. The id-mapped views passed above are
        // left as they are.
        this.wordSearchTile.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        // Starts with only the all bit (0x2), so the first executeBindings writes every text,
        // including the subtitle.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning rather than ORing is enough, because 0x2 falls inside the 0x3 mask as well
            // as its own.
            mDirtyFlags = 0x2L;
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
     * Only id 60 is accepted. Any other id changes nothing and returns false. A value that is not
     * a BaseBindingResources makes the cast throw, while null is accepted.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (60 == variableId) {
            setResources((com.dorritor.ja.catalogue.BaseBindingResources) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setResources(@Nullable com.dorritor.ja.catalogue.BaseBindingResources Resources) {
        // Registers the new resources object at local field 0, so its later notifications come
        // back through onFieldChange.
        updateRegistration(0, Resources);
        this.resources = Resources;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding, not its views. The views update through the dirty
        // bit and the rebind.
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists, so any other id is ignored and returns false.
        switch (localFieldId) {
        case 0 :
            return onResourcesChanged((com.dorritor.ja.catalogue.BaseBindingResources) object, fieldId);
        }
        return false;
    }
    private boolean onResourcesChanged(com.dorritor.ja.catalogue.BaseBindingResources resources, int fieldId) {
        // Only field id 0, a whole-object change, sets the resources bit. Other property ids
        // return false and request no rebind.
        switch (fieldId) {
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
        // Taking and clearing the mask under the lock keeps any bit set by a concurrent
        // setResources for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String resourcesStoreSearchPlaceholder = null;
        java.lang.String resourcesStoreSearchConditionKids = null;
        java.lang.String resourcesStoreSearchConditionLarge = null;
        java.lang.String resourcesStoreSearchConditionMaternity = null;
        java.lang.String resourcesStoreSearchConditionParking = null;
        java.lang.String resourcesStoreSearchConditionPrefecture = null;
        java.lang.String resourcesStoreSearchExecute = null;
        java.lang.String resourcesStoreSearchConditionFlagship = null;
        java.lang.String resourcesStoreSearchConditionBaby = null;
        // Resources is read once, so every text below comes from the same object.
        BaseBindingResources resources = this.resources;


        // Mask 0x3 is resources or all. With resources null, every string stays null, and the hint
        // and all eight labels receive null.
        if ((dirtyFlags & 0x3L) != 0) {
            if (resources != null) {
                resourcesStoreSearchPlaceholder = resources.store_search_placeholder;
                resourcesStoreSearchConditionKids = resources.store_search_condition_kids;
                resourcesStoreSearchConditionLarge = resources.store_search_condition_large_store;
                resourcesStoreSearchConditionMaternity = resources.store_search_condition_maternity;
                resourcesStoreSearchConditionParking = resources.store_search_condition_parking;
                resourcesStoreSearchConditionPrefecture = resources.store_search_condition_prefecture;
                resourcesStoreSearchExecute = resources.store_search_execute;
                resourcesStoreSearchConditionFlagship = resources.store_search_condition_flagship_store;
                resourcesStoreSearchConditionBaby = resources.store_search_condition_baby;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // All nine writes share one mask and always change together. A new string on resources
            // shows only after setResources, a field-0 notification or invalidateAll sets a bit.
            CommonWordSearchTileView.bindHint(this.wordSearchTile, resourcesStoreSearchPlaceholder);
            TextViewBindingAdapter.setText(this.mboundView10, resourcesStoreSearchExecute);
            TextViewBindingAdapter.setText(this.mboundView4, resourcesStoreSearchConditionKids);
            TextViewBindingAdapter.setText(this.mboundView5, resourcesStoreSearchConditionBaby);
            TextViewBindingAdapter.setText(this.mboundView6, resourcesStoreSearchConditionMaternity);
            TextViewBindingAdapter.setText(this.mboundView7, resourcesStoreSearchConditionLarge);
            TextViewBindingAdapter.setText(this.mboundView8, resourcesStoreSearchConditionFlagship);
            TextViewBindingAdapter.setText(this.mboundView9, resourcesStoreSearchConditionParking);
            TextViewBindingAdapter.setText(this.titleText, resourcesStoreSearchConditionPrefecture);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // Written only under the all bit, so a resources change (0x1) skips it and any text
            // later placed on subtitleText stays until the next invalidateAll.
            TextViewBindingAdapter.setText(this.subtitleText, "");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): resources
        flag 1 (0x2L): all
    flag mapping end*/
}
