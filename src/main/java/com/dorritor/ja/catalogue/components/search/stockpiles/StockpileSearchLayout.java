/*
 * Loads and renders the stockpile search tiles from a taxonomy list and a server layout of
 * results. prepare fetches whichever of the two is missing and counts a two-count latch down as
 * each fetch finishes or fails. It then calls the listener directly if nothing was pending, or
 * else through a LayoutLatchWaiter that posts to the main thread. inflateTiles turns the results
 * into link tiles and one tile per usable taxonomy, and keyword entries set the keyword pdpType.
 * When parcelled, only the two pdpType strings and the taxonomies are written.
 */
package com.dorritor.ja.catalogue.components.search.stockpiles;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.components.common.view.CommonItemTileView;
import com.dorritor.ja.catalogue.components.search.items.SearchItemLabelStyle;
import com.dorritor.ja.catalogue.components.search.items.fragments.SecondSearchFragment;
import com.dorritor.ja.catalogue.components.search.items.keyword.SearchFragment;
import com.dorritor.ja.catalogue.managers.image.ImageLoader;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.catalog.CatalogModel;
import com.dorritor.ja.catalogue.models.api.catalog.Taxonomy;
import com.dorritor.ja.catalogue.models.api.mobileapp.BaseLayoutObject;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.SearchInventoryLayout;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;
import com.dorritor.ja.catalogue.pdp.PdpTypeHolder;

import java.util.concurrent.CountDownLatch;

public class StockpileSearchLayout extends PdpTypeHolder implements Parcelable {

    /**
     * Server layout. It is null until a fetch succeeds, and inflateTiles draws nothing while it is
     * null. It is protected so that StockpileStoreSearchLayout can store its own response here.
     */
    protected BaseLayoutObject mSearchInventoryLayout;

    /**
     * Read at click time, so a name set after the tiles are built still reaches
     * SecondSearchFragment and SearchFragment.
     */
    private String mCheckInStoreName;
    /**
     * The CATEGORY result most recently seen by inflateTiles. It is attached to opened fragments
     * under "STOCK_PILE_CATEGORY_LAYOUT_KEY" and is null until a category entry has been drawn.
     */
    private BaseLayoutObject.Result mCategoryLayout;

    private Taxonomy[] mTaxonomies;

    public StockpileSearchLayout() {
        super();
    }

    /**
     * Reads in the same order writeToParcel writes: the category string, the keyword string, the
     * taxonomy count, then each taxonomy as a Serializable. The layout and the store name start as
     * null after unparcelling, so prepare fetches the layout again.
     */
    protected StockpileSearchLayout(Parcel in) {
        mPDPTypeCategory = in.readString();
        mPDPTypeKeyword = in.readString();
        int taxSize = in.readInt();
        mTaxonomies = new Taxonomy[taxSize];
        for (int i = 0; i < taxSize; i++) {
            mTaxonomies[i] = (Taxonomy) in.readSerializable();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void inflateTiles(@NonNull ViewGroup containerLayout, @NonNull TransitionManager navigator) {
        if (mSearchInventoryLayout == null) return;

        // Clears earlier tiles, so a second call replaces the tiles rather than appending to them.
        containerLayout.removeAllViews();

        for (BaseLayoutObject.Result res : mSearchInventoryLayout.results) {
            SearchItemLabelStyle item = new SearchItemLabelStyle(containerLayout.getContext(), res);
            switch (item.getItemType()) {
                case NORMAL:
                    final CommonItemTileView tile = new CommonItemTileView(containerLayout.getContext());
                    tile.setGravity(Gravity.CENTER);
                    tile.setText(item.getLabelName());
                    // GONE hides the arrow so that it takes no space in the tile.
                    if (!item.isArrowShown()) tile.setArrowVisible(View.GONE);
                    // An empty image path skips loading and leaves the tile icon as it is.
                    if (!item.getImagePath().isEmpty()) {
                        ImageLoader.getInstance().displayImage(item.getImagePath(), tile.getIconImageView());
                    }
                    if (item.hasBackgroundColor()) tile.setBackgroundColor(item.getBackgroundColor());
                    if (item.hasTextColor()) tile.setTextColor(item.getTextColor());
                    containerLayout.addView(tile);

                    // Tiles without a link are still shown but get no click listener.
                    if (!TextUtils.isEmpty(item.getLabelLink())) {
                        tile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The link is built into a Uri at tap time and opened through the
                                // navigator.
                                Uri uri = new UrlSchemeHandler.SchemeUrlBuilder(item
                                        .getLabelLink()).build();
                                navigator.openUri(uri);
                            }
                        });
                    }
                    break;
                case CATEGORY:
                    // The category result and the category pdpType are taken from the entry before
                    // the taxonomies are checked, so both are set even when no taxonomy tiles
                    // follow.
                    mCategoryLayout = res;
                    setPDPTypeCategoryWithLink(item.getLabelLink());
                    if (mTaxonomies == null) return;
                    for (final Taxonomy taxonomy : mTaxonomies) {
                        // A taxonomy missing its title, id or children gets no tile.
                        if (taxonomy.title == null || taxonomy.id == null ||
                                taxonomy.children == null) {
                            continue;
                        }

                        final CommonItemTileView taxonomyTile = new CommonItemTileView(containerLayout
                                .getContext());
                        taxonomyTile.setGravity(Gravity.CENTER);
                        taxonomyTile.setText(taxonomy.title);
                        containerLayout.addView(taxonomyTile);

                        taxonomyTile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Each tap builds a new fragment from this taxonomy, the store
                                // name and the pdpType strings as they are at that moment. The
                                // category layout is added to its arguments, and the fragment is
                                // pushed onto the current tab.
                                SecondSearchFragment fragment = SecondSearchFragment
                                        .newInstance(new SecondSearchFragment.
                                                CategoryArgs(taxonomy.title, taxonomy.id,
                                                        taxonomy.children, mCheckInStoreName),
                                                mPDPTypeCategory, mPDPTypeKeyword);
                                fragment.getArguments().putSerializable(
                                        "STOCK_PILE_CATEGORY_LAYOUT_KEY",
                                        mCategoryLayout);
                                navigator.pushScreenOnStackedTab(fragment);
                            }
                        });
                    }
                    break;
                case KEYWORD:
                    // Keyword entries add no tile; they only set the keyword pdpType from their
                    // link and then fall through to default's break.
                    setPDPTypeKeywordWithLink(item.getLabelLink());
                default:
                    break;
            }
        }
    }

    /**
     * The listener runs once: directly before prepare returns if nothing is pending, or otherwise
     * later on the main thread. For example, with taxonomies and a layout already held, both
     * countDown calls happen here, the count reaches 0 and onReady runs at once. With the layout
     * still to fetch, the count stays at 1 and a waiter thread blocks until the fetch callback
     * counts down. Failed fetches count down too, so the listener fires even then.
     */
    public void prepare(@Nullable String decoratedStoreNumber, final LayoutReadyListener finished) {
        // One count for the taxonomies, one for the layout
        final CountDownLatch latch = new CountDownLatch(2);

        // Only a null field takes the cache. An empty array, such as one unparcelled with count 0,
        // skips the cache and goes straight to readTaxonomy below.
        if (mTaxonomies == null)
            mTaxonomies = CatalogModel.getInstance().getCachedTaxonomies();

        // An empty array counts as not loaded and triggers a fetch. On failure the empty array
        // stays, and CATEGORY entries then draw no taxonomy tiles.
        if (mTaxonomies.length == 0) {
            CatalogModel.getInstance().readTaxonomy(new ResponseCallback<Taxonomy[]>() {
                @Override
                public void onSuccess(@NonNull Taxonomy[] response) {
                    mTaxonomies = response;
                    latch.countDown();
                }
                @Override
                public void onFailure(int error, @Nullable Taxonomy[] response) {
                    latch.countDown();
                }
            });
        } else {
            latch.countDown();
        }

        if (mSearchInventoryLayout == null) {
            readLayout(decoratedStoreNumber, latch);
        } else {
            latch.countDown();
        }

        // If the count is already 0, the listener runs on the calling thread and no thread is
        // started.
        if (latch.getCount() == 0) {
            finished.onReady();
        } else {
            new LayoutLatchWaiter(this, latch, finished).start();
        }
    }

    /**
     * Fetches the general search inventory layout; the store number may be null. Each outcome
     * counts the latch down once. An override must keep to exactly one count-down, because a
     * missed one leaves the waiter blocked and an extra one would use up the taxonomy count.
     */
    protected void readLayout(@Nullable String safeDstoreNumber, final CountDownLatch latch) {
        MobileAppModel.getInstance().getSearchInventoryLayout(safeDstoreNumber,
                new ResponseCallback<SearchInventoryLayout>() {
                    @Override
                    public void onSuccess(@NonNull SearchInventoryLayout response) {
                        mSearchInventoryLayout = response;
                        latch.countDown();
                    }

                    @Override
                    public void onFailure(int error, @Nullable SearchInventoryLayout response) {
                        latch.countDown();
                    }
                });
    }

    public void setCheckInStoreName(String storeName) {
        mCheckInStoreName = storeName;
    }

    /**
     * A tap opens a SearchFragment in the current screen's container, carrying the store name, the
     * keyword pdpType and the category layout as they are at tap time. Nothing happens when there
     * is no current screen.
     */
    public void setKeywordSearchLinkTo(@NonNull View view, @NonNull final TransitionManager
            manager) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseFragment fragment = manager.getCurrentScreen();
                if (fragment == null) return;

                Fragment cursor = SearchFragment.newInstance(mCheckInStoreName, mPDPTypeKeyword);
                cursor.getArguments().putSerializable("STOCK_PILE_CATEGORY_LAYOUT_KEY", mCategoryLayout);
                manager.showFragment(fragment.getContainerId(), cursor, true);
            }
        });
    }

    /**
     * Callback for prepare, called once per prepare call, either on the caller's thread or on the
     * main thread.
     */
    public interface LayoutReadyListener {
        void onReady();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the order in which the Parcel constructor reads.
        dest.writeString(mPDPTypeCategory);
        dest.writeString(mPDPTypeKeyword);
        // A null taxonomy array is written as count 0 and so comes back as an empty array, not as
        // null.
        if (mTaxonomies == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(mTaxonomies.length);
            for (Taxonomy taxonomy : mTaxonomies) {
                dest.writeSerializable(taxonomy);
            }
        }
    }

    public static final Creator<StockpileSearchLayout> CREATOR = new Creator<StockpileSearchLayout>() {
        @Override
        public StockpileSearchLayout createFromParcel(Parcel in) {
            return new StockpileSearchLayout(in);
        }

        @Override
        public StockpileSearchLayout[] newArray(int size) {
            return new StockpileSearchLayout[size];
        }
    };

}
