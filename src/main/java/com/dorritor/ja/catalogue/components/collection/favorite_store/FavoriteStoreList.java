/*
 * Keeps the favourite-store collection for the list screen on top of FavoriteCollection.
 * readFavoriteStore asks CollectionModel for a page limited by mApiLimitCount and anchored at the
 * oldest loaded timestamp. It hands the response to updateContents with the store summary type,
 * and a failure only clears the busy flag. The class also builds scheme links for a tapped store
 * and for the store locator, reapplies favourite flags to held entries, and reports the holder
 * count to the screen.
 */
package com.dorritor.ja.catalogue.components.collection.favorite_store;

import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.binding.AbstractResultsBinding;
import com.dorritor.ja.catalogue.components.check_in.CheckInStore;
import com.dorritor.ja.catalogue.components.collection.FavoriteCollection;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;
import com.dorritor.ja.catalogue.models.api.collection.FavoriteStores;
import com.dorritor.ja.catalogue.models.api.collection.Favorites;
import com.dorritor.ja.catalogue.models.api.collection.Summary;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;

/**
 * Favourite store collection: builds store links and reads favourite stores page by page from
 * CollectionModel.
 */
class FavoriteStoreList extends FavoriteCollection<FavoriteStores, FavoriteStoreAdapter> {
    /**
     * Opens the store's check-in page when check-in is available, otherwise its detail page, as the
     * store search list does.
     */
    @Nullable
    @Override
    protected Uri getItemLinkUri(@NonNull Favorites.Identifiable item) {
        // With no cached start data or no params, the store gets no link.
        Start start = MobileAppModel.getInstance().getCachedStart();
        FavoriteStores.Entry.Params params = ((FavoriteStores.Entry) item).params;
        if (start == null || params == null) {
            return null;
        }
        UrlSchemeHandler.SchemeUrlBuilder builder;
        CheckInStore checkInStore = CheckInStore.createFrom(params);
        // Check-in is used only when the start flag is exactly 1 and CheckInStore can be built
        // from the params; the builder then takes its queries from checkInStore.
        if (start.getInt("store_checkin_available") == 1 && checkInStore != null) {
            builder = new UrlSchemeHandler.SchemeUrlBuilder("shopapp://checkin");
            checkInStore.addQueryTo(builder);
        } else {
            builder = new UrlSchemeHandler.SchemeUrlBuilder("shopapp://store_detail");
            builder.addQuery("store_no", params.store_id);
        }
        // These queries are added after either branch, so check-in and detail links share them.
        builder.addQuery("transition", "push");
        builder.addQuery("on_destroy", "update_collection_store");
        return builder.build();
    }

    synchronized void readFavoriteStore(@NonNull final AbstractResultsBinding binding, boolean clear, boolean reload, int mode) {
        // When waitIfNeeded returns true, or updateRequestMode gives 0, the method returns before
        // marking the list busy or sending a request.
        if (waitIfNeeded(binding, clear, reload, mode)) {
            return;
        }
        final int requestMode = updateRequestMode(mode);
        if (requestMode == 0) {
            return;
        }

        setBusy(true);

        // use_cache is true only when every bit of REQUEST_FLAG_NECESSARY is set in the
        // mRequestMode field as it stands when the request is sent.
        CollectionModel.getInstance().readFavoriteStore(mApiLimitCount, getOldestTimestamp(), new ResponseCallback<FavoriteStores>() {
            @Override
            public void onSuccess(@NonNull FavoriteStores response) {
                updateContents(binding, response, requestMode, clear, reload, mode, CollectionModel.SummaryType.STORE);
            }

            @Override
            public void onFailure(int statusCode, @Nullable FavoriteStores responseObject) {
                setBusy(false);
            }
        }, reload, new StringParam("use_cache", ((mRequestMode & REQUEST_FLAG_NECESSARY) == REQUEST_FLAG_NECESSARY)));
    }

    @Override
    protected void readFavorites(@NonNull ViewDataBinding binding, boolean clear, boolean reload, int mode) {
        // The base class's read hook clears the busy flag first, then goes through
        // readFavoriteStore with the binding cast to AbstractResultsBinding.
        mIsBusy = false;
        readFavoriteStore((AbstractResultsBinding) binding, clear, reload, mode);
    }

    void refreshSummary() {
        readSummary(CollectionModel.SummaryType.STORE);
    }

    /**
     * The store locator reports added or removed stores back through on_destroy.
     */
    void setStoreLocatorLinkTo(@NonNull View view, @NonNull final TransitionManager transitionManager) {
        UrlSchemeHandler.SchemeUrlBuilder builder = new UrlSchemeHandler.SchemeUrlBuilder("shopapp://storelocator");
        builder.addQuery("transition", "push");
        builder.addQuery("on_destroy", "update_collection_store,update_collection_store_entry");
        // The URI is built once per call and shared by every click on that view.
        final Uri uri = builder.build();

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transitionManager.routeUri(uri);
            }
        });
    }

    @Override
    protected void updateFavoriteStatus() {
        // Flags are set under mLock for each holder that has an entry, and the adapter is then
        // notified once.
        synchronized (mLock) {
            for (CollectionHolder holder : mCollectionHolders) {
                FavoriteStores.Entry entry = (FavoriteStores.Entry) holder.getEntry();
                if (entry == null) {
                    continue;
                }
                holder.setFavorite(isFavorite(entry));
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    public void updateFavoriteStatus(Summary summary) {
        mSummary = summary;
        updateFavoriteStatus();
    }

    /**
     * Position is the holder count, so an empty collection gives 0, the value the fragment also
     * sets for an empty list after paging.
     */
    @Override
    protected void updateScreen(@NonNull ViewDataBinding binding) {
        ((AbstractResultsBinding) binding).setPosition(mCollectionHolders.size());
    }
}
