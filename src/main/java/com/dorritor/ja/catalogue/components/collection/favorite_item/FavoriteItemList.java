/*
 * Loads favorite items page by page through CollectionModel, keeps their favorite flags in step
 * with a summary, and builds detail links for tapped items. readFavoriteItem first passes through
 * the base class's waiting and request-mode checks. It then asks for the page older than the
 * oldest loaded timestamp and hands the result to updateContents. updateFavoriteStatus walks the
 * collection holders under mLock, and updateScreen reports the loaded count to the binding.
 */
package com.dorritor.ja.catalogue.components.collection.favorite_item;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.binding.SearchListBinding;
import com.dorritor.ja.catalogue.components.collection.FavoriteCollection;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;
import com.dorritor.ja.catalogue.models.api.collection.FavoriteItems;
import com.dorritor.ja.catalogue.models.api.collection.Favorites;
import com.dorritor.ja.catalogue.models.api.collection.Summary;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;

/**
 * View Controller (simple ViewModel)
 */
public class FavoriteItemList extends FavoriteCollection<FavoriteItems, FavoriteItemAdapter> {

    /**
     * Replaces the part of the entry id before the first hyphen with the online ID and keeps the
     * hyphen and the rest. For example, id ABC-01-M with online ID 123 gives 123-01-M, and an id
     * with no hyphen gives just 123. Returns null when params or the online ID is missing.
     */
    @Nullable
    public static String retrieveProductNumberFromEntryId(@NonNull Favorites.Identifiable item) {
        FavoriteItems.Entry entry = (FavoriteItems.Entry) item;
        if (entry.params == null || entry.params.onlineID == null) {
            return null;
        }

        String entryId = entry.getId();

        int indexOfHyphen = entryId.indexOf("-");

        if (indexOfHyphen == -1) {
            return entry.params.onlineID;
        }

        String stripped = entryId.substring(indexOfHyphen, entryId.length());
        return entry.params.onlineID + stripped;
    }

    @Override
    @Nullable
    protected Uri getItemLinkUri(@NonNull Favorites.Identifiable item) {
        Start start = MobileAppModel.getInstance().getCachedStart();
        if (start == null) {
            return null;
        }
        // The item detail pattern carries a __PRODUCT__ placeholder, which is filled with the
        // product number derived from the entry id.
        String pattern = start.get("item_detail_base_url");
        String productNumber = retrieveProductNumberFromEntryId((FavoriteItems.Entry) item);

        if (productNumber == null) {
            return null;
        }

        String url = pattern.replace("__PRODUCT__", productNumber);

        UrlSchemeHandler.SchemeUrlBuilder builder = new UrlSchemeHandler.SchemeUrlBuilder(url);

        // transition type 1 opens the item detail as push, 2 as modal
        int uriFlags = MobileAppModel.getInstance().getCachedStart().getInt("favorite_item_transition_type");
        switch (uriFlags) {
            case 1:
                builder.replaceQuery("transition", "push");
                break;

            case 2:
                builder.replaceQuery("transition", "modal");
                break;
        }
        // Transition values other than 1 and 2 leave that query as it is; on_destroy is added in
        // every case.
        builder.addQuery("on_destroy", "update_collection_item");

        return builder.build();
    }

    synchronized void readFavoriteItem(@NonNull final SearchListBinding binding, boolean restart, final boolean isHeavy, int mode) {
        // The method returns early when waitIfNeeded says so, and also when updateRequestMode
        // yields 0. Otherwise the list is marked busy. Failure clears the busy flag here, and
        // success passes the result on to updateContents.
        if (waitIfNeeded(binding, restart, isHeavy, mode)) { return; }
        final int requestMode = updateRequestMode(mode);
        if (requestMode == 0) { return; }

        setBusy(true);

        // Pages backwards from the oldest loaded timestamp; the cache is used only when
        // mRequestMode has REQUEST_FLAG_NECESSARY.
        CollectionModel.getInstance().readFavoriteItem(mApiLimitCount, this.getOldestTimestamp(), new ResponseCallback<FavoriteItems>() {
            @Override
            public void onSuccess(@NonNull FavoriteItems result) {
                updateContents(binding, result, requestMode, restart, isHeavy, mode, CollectionModel.SummaryType.ITEM);
            }

            @Override
            public void onFailure(int code, @Nullable FavoriteItems errorResult) {
                setBusy(false);
            }
        }, isHeavy, new StringParam("use_cache", (mRequestMode & REQUEST_FLAG_NECESSARY) == REQUEST_FLAG_NECESSARY));
    }

    @Override
    protected void readFavorites(@NonNull ViewDataBinding binding, boolean restart, boolean isHeavy, int mode) {
        mIsBusy = false;
        readFavoriteItem((SearchListBinding) binding, restart, isHeavy, mode);
    }

    void refreshSummary() {
        readSummary(CollectionModel.SummaryType.ITEM);
    }

    @Override
    public void updateFavoriteStatus() {
        synchronized (mLock) {
            // Holders without an entry are skipped. Every other holder's flag is recomputed, and
            // the adapter is notified once after the loop, all under the lock.
            for (FavoriteCollection.CollectionHolder holder : mCollectionHolders) {
                FavoriteItems.Entry entry = (FavoriteItems.Entry) holder.getEntry();
                if (entry == null) { continue; }

                holder.setFavorite(this.isFavorite(entry));
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    public void updateFavoriteStatus(Summary summary) {
        // The summary is stored before the recompute so that isFavorite sees the new one.
        mSummary = summary;
        updateFavoriteStatus();
    }

    @Override
    protected void updateScreen(@NonNull ViewDataBinding viewBinding) {
        SearchListBinding binding = (SearchListBinding) viewBinding;
        // The loaded entry count becomes the selected index; the fragment sets the same value from
        // the adapter count when the list is restored.
        binding.setSelectedIndex(mCollectionHolders.size());
    }
}
