/*
 * Holds the state of one store detail screen and wires its buttons. The store number must be set
 * first, because loading, analytics and the favourite calls all use it. getStoreDetail stores the
 * first API result, and the click handlers read it later. Favourite state is only learned from the
 * server summary: toggleFavorite picks delete or create from the last known state, then re-reads
 * the summary. The class is Serializable, so the store number, loaded data, favourite flag and
 * scroll offset can be saved together.
 */
package com.dorritor.ja.catalogue.components.store_detail;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.components.common.view.CommonScrollView;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.collection.CollectionApiStatus;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;
import com.dorritor.ja.catalogue.models.api.collection.Summary;
import com.dorritor.ja.catalogue.models.api.store.StoreDetails;
import com.dorritor.ja.catalogue.models.api.store.StoreDetailsQuery;
import com.dorritor.ja.catalogue.models.api.store.StoreModel;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;
import com.dorritor.ja.catalogue.analytics.AnalyticsTracker;
import com.dorritor.ja.catalogue.dialog.CommonDialog;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.permission.LocationPermission;

import java.io.Serializable;

public class StoreDetailController implements Serializable {
    /**
     * Store number as a string. It is parsed to an int for the detail query and compared as a
     * string against summary ids.
     */
    private String mStoreNo;
    private StoreDetailData mStoreDetailData;
    /**
     * Last favourite state read from the server summary; it starts false until
     * turnOnIfStoreIsFavorite succeeds.
     */
    private boolean mIsFavorite;
    /**
     * Last vertical scroll offset. setOnScrollChangeListener records it and restores it when the
     * view is wired again.
     */
    private int mScrollY;

    public interface FavoriteCallback {
        void onFavoriteChanged(boolean isFavorite);
    }
    public interface LoadedCallback {
        void onLoaded();
    }

    /**
     * Fetches the store by number. Integer.parseInt throws NumberFormatException if setStoreNo was
     * not called or the number is not numeric.
     */
    public void getStoreDetail(@NonNull final LoadedCallback loadedCallback) {
        StoreDetailsQuery query = new StoreDetailsQuery();
        query.storeId = Integer.parseInt(mStoreNo);
        StoreModel.getInstance().getStoreDetails(query, new ResponseCallback<StoreDetails>() {
            // On failure, nothing is stored and loadedCallback is never called.
            @Override
            public void onFailure(int statusCode, @Nullable StoreDetails response) {

            }

            @Override
            public void onSuccess(@NonNull StoreDetails response) {
                // An empty result array leaves any earlier data in place and skips the callback;
                // otherwise only the first result is kept.
                if(0 == response.result.length) {
                    return;
                }
                mStoreDetailData = new StoreDetailData(response.result[0]);

                loadedCallback.onLoaded();
            }
        });
    }

    @Nullable
    public StoreDetailData getStoreDetailData() {
        return mStoreDetailData;
    }

    /**
     * A tap does nothing until details are loaded and a phone number is present. Otherwise it
     * confirms the number in a dialog and opens the dialer if the user chooses index 1.
     */
    public void setOnCallPhoneButtonClickListener(@NonNull Button button, @NonNull final TransitionManager navigator) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final StoreDetailData storeDetail = getStoreDetailData();
                if (null == storeDetail || TextUtils.isEmpty(storeDetail.getPhone())) {
                    return;
                }
                String message = String.format(
                        new BaseBindingResources().store_detail_confirm_phone_call,
                        storeDetail.getPhone()
                );
                CommonDialog.CommonDismissListener listener = new CommonDialog.CommonDismissListener() {
                    @Override
                    public void onDismiss(int selectedIndex) {
                        switch (selectedIndex) {
                            case 1:
                                // This reads the phone from the field when the dialog closes, not
                                // from the storeDetail captured at tap time. The result is a dial
                                // intent (e.g. "tel:0312345678"), which only pre-fills the dialer
                                // and does not place the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mStoreDetailData.getPhone()));
                                // NEW_TASK lets startActivity work even if the view's context is
                                // not an activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                view.getContext().startActivity(intent);
                                break;
                        }
                    }
                };
                CommonDialog.openDialog(
                        navigator,
                        message,
                        new BaseBindingResources().message_ok,
                        new BaseBindingResources().message_cancel,
                        listener
                );
            }
        });
    }

    public void setOnFavoriteButtonClickListener(@NonNull Button button, @NonNull final FavoriteCallback callback) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                toggleFavorite(callback);
            }
        });
    }

    /**
     * Logs the tap under a screen name built from the store number, e.g. "123" becomes
     * "/store_detail/123/", then opens the regional recruit link. The store detail must already be
     * loaded.
     */
    public void setOnRecruitRegionalButtonClickListener(@NonNull Button button, @NonNull final TransitionManager navigator) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String screenName = String.format("/store_detail/%s/",
                        mStoreNo);
                new AnalyticsTracker().trackTap("local_employee_wanted",
                        screenName);
                Uri uri = new UrlSchemeHandler.SchemeUrlBuilder(mStoreDetailData.getRecruitLinkRegional())
                        .build();
                navigator.openUri(uri);
            }
        });
    }

    /**
     * Same flow as the regional button, but with a different tap label and the regular recruit
     * link.
     */
    public void setOnRecruitRegularButtonClickListener(@NonNull Button button, @NonNull final TransitionManager navigator) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 分析の処理
                String screenName = String.format("/store_detail/%s/",
                        mStoreNo);
                new AnalyticsTracker().trackTap("store_staff_wanted",
                        screenName);

                Uri uri = new UrlSchemeHandler.SchemeUrlBuilder(mStoreDetailData.getRecruitLink())
                        .build();
                navigator.openUri(uri);
            }
        });
    }

    /**
     * The listener is registered before scrolling so later scrolls keep updating mScrollY.
     * scrollTo then restores the saved offset, which is 0 on first use.
     */
    public void setOnScrollChangeListener(@NonNull final CommonScrollView scrollView) {
        scrollView.setOnScrollChangeListener(new CommonScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(@NonNull CommonScrollView scrollView, int x, int y, int oldX, int oldY) {
                mScrollY = y;
            }
        });
        scrollView.scrollTo(0, mScrollY);
    }

    public void setOnSeeRouteButtonClickListener(@NonNull Button button, @NonNull TransitionManager navigator,
                                                 LocationPermission locationPermission) {
        button.setOnClickListener(new SeeRouteClickListener(this, locationPermission, navigator));
    }

    public void setStoreNo(@NonNull String storeNo) {
        mStoreNo = storeNo;
    }

    /**
     * mIsFavorite decides between delete and create. After either call succeeds, the summary is
     * re-read so the callback reports the server's state rather than a local flip. On failure,
     * neither the state nor the callback changes.
     */
    public void toggleFavorite(@NonNull final FavoriteCallback callback) {
        ResponseCallback<CollectionApiStatus> responseCallback = new ResponseCallback<CollectionApiStatus>() {
            @Override
            public void onFailure(int statusCode, @Nullable CollectionApiStatus response) {
            }

            @Override
            public void onSuccess(@NonNull CollectionApiStatus response) {
                turnOnIfStoreIsFavorite(callback);
            }
        };
        if (mIsFavorite) {
            CollectionModel.getInstance().deleteFavoriteStore(mStoreNo, responseCallback);
        } else {
            CollectionModel.getInstance().createFavoriteStore(mStoreNo, responseCallback);
        }
    }

    /**
     * The flag is reset before scanning, so a null or empty store list counts as not favourite. A
     * match needs the id string to equal the store number exactly. The callback runs on every
     * successful read.
     */
    public void turnOnIfStoreIsFavorite(@NonNull final FavoriteCallback callback) {
        CollectionModel.getInstance().readSummary(CollectionModel.SummaryType.STORE, new ResponseCallback<Summary>() {
            @Override
            public void onFailure(int statusCode, @Nullable Summary response) {

            }

            @Override
            public void onSuccess(@NonNull Summary response) {
                mIsFavorite = false;
                Summary.Store[] stores = response.store;
                if (null != stores) {
                    for (Summary.Store store : stores) {
                        if (mStoreNo.equals(store.Id)) {
                            mIsFavorite = true;
                            break;
                        }
                    }
                }
                callback.onFavoriteChanged(mIsFavorite);
            }
        });
    }
}
