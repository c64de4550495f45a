/*
 * Supplies the style-specific parts of FavoriteCollection. readFavoriteStyle pages favourite
 * styles from CollectionModel and hands each response to updateContents. getItemLinkUri builds a
 * style detail URL from the cached Start configuration, and updateFavoriteStatus re-marks loaded
 * holders against the summary. Reads go through the synchronized readFavoriteStyle and the busy
 * flag, which is set before each request and cleared on failure. updateScreen publishes the holder
 * count to the grid binding's index.
 */
package com.dorritor.ja.catalogue.components.collection.favorite_style;

import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dorritor.ja.catalogue.binding.AbstractStoreGridBinding;
import com.dorritor.ja.catalogue.components.collection.FavoriteCollection;
import com.dorritor.ja.catalogue.core.api.StringParam;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;
import com.dorritor.ja.catalogue.models.api.collection.FavoriteStyles;
import com.dorritor.ja.catalogue.models.api.collection.Favorites;
import com.dorritor.ja.catalogue.models.api.collection.Summary;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;

class FavoriteStyleList extends FavoriteCollection<FavoriteStyles, FavoriteStyleAdapter> {
    @Nullable
    @Override
    protected Uri getItemLinkUri(@NonNull Favorites.Identifiable item) {
        Start start = MobileAppModel.getInstance().getCachedStart();
        // Without a cached Start configuration no link can be built, so null is returned.
        if (start == null) {
            return null;
        }
        String baseUrl = start.get("style_detail_url");
        // The placeholder is replaced by the item id. For example, ".../style/__STYLEID__" with id
        // "42" gives ".../style/42".
        baseUrl = baseUrl.replace("__STYLEID__", item.getId());

        UrlSchemeHandler.SchemeUrlBuilder builder = new UrlSchemeHandler.SchemeUrlBuilder(baseUrl);
        int transitionType = start.getInt("favorite_style_transition_type");
        // Type 1 forces a push transition and 2 a modal one; any other value leaves the configured
        // transition query as it is.
        switch (transitionType) {
            case 1:
                builder.replaceQuery("transition", "push");
                break;

            case 2:
                builder.replaceQuery("transition", "modal");
                break;

            default:
                break;
        }
        // Every detail link carries on_destroy=update_collection_style, whatever the transition
        // type.
        builder.addQuery("on_destroy", "update_collection_style");
        return builder.build();
    }

    synchronized void readFavoriteStyle(@NonNull final AbstractStoreGridBinding binding, boolean clear, boolean reload, int mode) {
        // A true result from waitIfNeeded ends this call before any request.
        if (waitIfNeeded(binding, clear, reload, mode)) {
            return;
        }
        // A request mode of 0 ends the call without a request or a busy flag.
        final int requestMode = updateRequestMode(mode);
        if (requestMode == 0) {
            return;
        }

        // Busy is set before the request. onFailure clears it, and on success updateContents
        // receives the request mode along with the original clear, reload and mode arguments.
        setBusy(true);

        // Requests up to mApiLimitCount entries using the oldest loaded timestamp; use_cache is
        // true when mRequestMode has REQUEST_FLAG_NECESSARY.
        CollectionModel.getInstance().readFavoriteStyle(mApiLimitCount, getOldestTimestamp(), new ResponseCallback<FavoriteStyles>() {
            @Override
            public void onSuccess(@NonNull FavoriteStyles response) {
                updateContents(binding, response, requestMode, clear, reload, mode, CollectionModel.SummaryType.STYLE);
            }

            @Override
            public void onFailure(int statusCode, @Nullable FavoriteStyles responseObject) {
                setBusy(false);
            }
        }, reload, new StringParam("use_cache", ((mRequestMode & REQUEST_FLAG_NECESSARY) == REQUEST_FLAG_NECESSARY)));
    }

    @Override
    protected void readFavorites(@NonNull ViewDataBinding binding, boolean clear, boolean reload, int mode) {
        // mIsBusy is reset before delegating with the same arguments, with the binding cast to the
        // grid binding that readFavoriteStyle needs.
        mIsBusy = false;
        readFavoriteStyle((AbstractStoreGridBinding) binding, clear, reload, mode);
    }

    void refreshSummary() {
        readSummary(CollectionModel.SummaryType.STYLE);
    }

    void setStylingBookLinkTo(@NonNull View view, @NonNull final TransitionManager transitionManager) {
        Start start = MobileAppModel.getInstance().getCachedStart();
        // No click listener is attached when Start is not cached.
        if (start == null) {
            return;
        }
        UrlSchemeHandler.SchemeUrlBuilder builder = new UrlSchemeHandler.SchemeUrlBuilder(start.get("styling_top_url"));
        // The add button opens the styling top URL, whose on_destroy lists both store update
        // actions.
        builder.addQuery("on_destroy", "update_collection_store,update_collection_store_entry");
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
        // Holder updates and the adapter notification run under mLock, so code using the same lock
        // cannot change holders mid-update.
        synchronized (mLock) {
            for (CollectionHolder holder : mCollectionHolders) {
                FavoriteStyles.Entry entry = (FavoriteStyles.Entry) holder.getEntry();
                // Holders without an entry keep their current favourite flag.
                if (entry == null) {
                    continue;
                }
                holder.setFavorite(isFavorite(entry));
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    public void updateFavoriteStatus(Summary summary) {
        // The summary is replaced first, so isFavorite checks each entry against the new one.
        mSummary = summary;
        updateFavoriteStatus();
    }

    @Override
    protected void updateScreen(@NonNull ViewDataBinding binding) {
        AbstractStoreGridBinding gridBinding = (AbstractStoreGridBinding) binding;
        // The index becomes the number of loaded holders, 0 when the list is empty.
        gridBinding.setIndex(mCollectionHolders.size());
    }

}
