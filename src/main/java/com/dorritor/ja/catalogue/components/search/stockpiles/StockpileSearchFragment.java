/*
 * Drives the stockpile search screen for an optional check-in store. onCreate keeps or creates a
 * StockpileSearchLayout, and onCreateView binds the view. onActivityCreated passes the store
 * number to prepare, whose listener inflates tiles into contentLayout once taxonomies and layout
 * are loaded, and links the text view to keyword search. When the check-in store has no name yet,
 * its details are fetched to fill in the layout's store name and the toolbar title.
 */
package com.dorritor.ja.catalogue.components.search.stockpiles;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.binding.ScrollTextBinding;
import com.dorritor.ja.catalogue.components.check_in.AbstractCheckInFragment;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.ja.catalogue.components.search.items.SearchItemsFragment;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.store.StoreDetails;
import com.dorritor.ja.catalogue.models.api.store.StoreDetailsQuery;
import com.dorritor.ja.catalogue.models.api.store.StoreModel;
import com.dorritor.ja.catalogue.title.TitleBarController;
import com.dorritor.ja.catalogue.title.ToolbarTitle;

public class StockpileSearchFragment extends AbstractCheckInFragment {
    @AutoState
    private StockpileSearchLayout stockpileLayout;

    private ScrollTextBinding binding;

    /**
     * Asks for the store's details and, on success, uses the first result's store_name as the
     * layout's check-in store name and as the toolbar title with DEMANDED priority. An empty
     * result array or an empty name leaves both unchanged, and failures are ignored.
     */
    private void loadStoreDetails(@NonNull String onlyDecoratedStoreNumber) {
        StoreDetailsQuery query = new StoreDetailsQuery();
        // The store number must be a plain decimal integer, for example "123"; otherwise parseInt
        // throws NumberFormatException before any request is made.
        query.storeId = Integer.parseInt(onlyDecoratedStoreNumber);
        StoreModel.getInstance().getStoreDetails(query, new ResponseCallback<StoreDetails>() {
            @Override
            public void onSuccess(@NonNull StoreDetails response) {
                if (response.result.length == 0) return;
                String storeName = response.result[0].store_name.toString();
                if (TextUtils.isEmpty(storeName)) return;
                stockpileLayout.setCheckInStoreName(storeName);
                TitleBarController title = getTransitionHelper();
                String formattedTitle = String.format(new BaseBindingResources().nav_search_by_store, storeName);
                title.showTitleWithPriority(formattedTitle, ToolbarTitle.Priority.DEMANDED);

            }

            @Override
            public void onFailure(int error, @Nullable StoreDetails response) {

            }
        });
    }

    @Nullable
    @Override
    public String getTitle() {
        // The store-specific title is used only when a check-in store is held and a store
        // name is known; otherwise the generic title is shown.
        if (hasCheckInStore() && !TextUtils.isEmpty(checkInStore.storeName)) {
            return String.format(new BaseBindingResources().nav_search_by_store, checkInStore.storeName);
        } else {
            return new BaseBindingResources().inventory_search;
        }
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "stockpiles_search";
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (hasCheckInStore()) {
            stockpileLayout.setCheckInStoreName(checkInStore.storeName);
        }

        // A null number is passed on when no store is held. The base layout still fetches its
        // general layout with it, while StockpileStoreSearchLayout skips the fetch.
        String safeStoreNumber = checkInStore == null ? null : checkInStore.getStoreNo();
        stockpileLayout.prepare(safeStoreNumber, new StockpileSearchLayout.LayoutReadyListener() {
            @Override
            public void onReady() {
                // The listener may run later from the waiter thread's posted callback, after the
                // fragment has lost its activity; in that case no tiles are built.
                if (getActivity() == null) return;
                stockpileLayout.inflateTiles(binding.contentLayout, getMessageView());
            }
        });

        stockpileLayout.setKeywordSearchLinkTo(binding.textView, getMessageView());


        // Details are fetched only when a store number exists but the held store name is still
        // empty.
        if (safeStoreNumber != null && hasCheckInStore() && TextUtils.isEmpty(checkInStore.storeName)) {
            loadStoreDetails(safeStoreNumber);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An existing layout is kept and a new one is created only when the field is null.
        // createLayout lets subclasses choose the layout type.
        if (stockpileLayout == null) {
            stockpileLayout = createLayout();
        }

        SearchItemsFragment.clearSearchingFlag();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_stockpile_search, container, false);
        binding.setResources(new BaseBindingResources());
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the expanded state follows whether a check-in store is currently
        // held.
        binding.setExpanded(hasCheckInStore());
    }

    @NonNull
    protected StockpileSearchLayout createLayout() {
        return new StockpileSearchLayout();
    }

}
