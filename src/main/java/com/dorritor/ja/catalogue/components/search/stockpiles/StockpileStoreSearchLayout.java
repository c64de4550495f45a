/*
 * Replaces the general layout fetch with one that loads the store-specific layout for the given
 * store number. The response is stored in the inherited layout field, so prepare and inflateTiles
 * handle it as they handle the general layout. With no store number nothing is fetched and the
 * latch is counted down at once, so prepare still completes and inflateTiles draws nothing.
 */
package com.dorritor.ja.catalogue.components.search.stockpiles;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.SearchInventoryStoreLayout;

import java.util.concurrent.CountDownLatch;

public class StockpileStoreSearchLayout extends StockpileSearchLayout {

    @Override
    protected void readLayout(@Nullable String decoratedStoreNumber, final CountDownLatch latch) {
        // Counting down before returning uses up the layout's share of the latch, so the waiter is
        // not left blocked.
        if (decoratedStoreNumber == null) {
            latch.countDown();
            return;
        }
        MobileAppModel.getInstance().getSearchInventoryStoreLayout(decoratedStoreNumber,
                new ResponseCallback<SearchInventoryStoreLayout>() {
                    @Override
                    public void onSuccess(@NonNull SearchInventoryStoreLayout response) {
                        // Stored in the inherited field, so inflateTiles draws it the same way as
                        // the general layout.
                        mSearchInventoryLayout = response;
                        latch.countDown();
                    }

                    @Override
                    public void onFailure(int error, @Nullable SearchInventoryStoreLayout response) {
                        latch.countDown();
                    }
                });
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
