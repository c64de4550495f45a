package com.dorritor.ja.catalogue.components.check_in;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.models.api.mobileapp.CheckInLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.IncludeAreaLayout;
import com.dorritor.ja.catalogue.models.api.store_news.StoreNewsList;

import java.io.Serializable;

/**
 * One row of the check-in list; the ItemKind decides which of the fields is set, and the others
 * stay null.
 */
public class CheckInItem implements Serializable {

    public enum ItemKind {
        StoreImage, // It holds a single image of store.
        CheckInLayout, // It holds an icon of the check-in layout.
        IncludeArea, // It holds the columns of an include area.
        StoreNewsLabel, // Section header label of store news.
        StoreNewsData, // It holds a single store news entry.
    }

    private final ItemKind mKind;
    private String mStoreImageUrl;
    private IncludeAreaLayout.Results.IncludeAreaColumn[][] mIncludeArea;
    private CheckInLayout.Result.Icon mIcon;
    private StoreNewsList.Data mStoreNewsData;

    /**
     * Used for kinds with no payload, such as StoreNewsLabel.
     */
    public CheckInItem(@NonNull ItemKind kind) {
        mKind = kind;
    }

    public CheckInItem(@NonNull String storeImageUrl) {
        this(ItemKind.StoreImage);
        mStoreImageUrl = storeImageUrl;
    }

    /**
     * The only payload constructor that accepts null, so getIncludeArea can return null even for
     * IncludeArea items.
     */
    public CheckInItem(@Nullable IncludeAreaLayout.Results.IncludeAreaColumn[][] includeArea) {
        this(ItemKind.IncludeArea);
        mIncludeArea = includeArea;
    }

    public CheckInItem(@NonNull CheckInLayout.Result.Icon icon) {
        this(ItemKind.CheckInLayout);
        mIcon = icon;
    }

    public CheckInItem(@NonNull StoreNewsList.Data data) {
        this(ItemKind.StoreNewsData);
        mStoreNewsData = data;
    }

    @NonNull
    public ItemKind getKind() {
        return mKind;
    }

    @Nullable
    public String getStoreImageUrl() {
        return mStoreImageUrl;
    }

    @Nullable
    public IncludeAreaLayout.Results.IncludeAreaColumn[][] getIncludeArea() {
        return mIncludeArea;
    }

    /**
     * Same text for every kind; it does not depend on this item.
     */
    @NonNull
    public String getStoreNewsLabel() {
        return new BaseBindingResources().store_checkin_notifications;
    }

    // Only in case of "CheckInLayout"
    @NonNull
    public CheckInLayout.Result.Icon getCheckInLayoutIcon() {
        // Null for any other kind despite the annotation.
        return mIcon;
    }

    // Only in case of "StoreNewsData"
    @NonNull
    public StoreNewsList.Data getStoreNewsData() {
        // Null for any other kind despite the annotation.
        return mStoreNewsData;
    }
}
