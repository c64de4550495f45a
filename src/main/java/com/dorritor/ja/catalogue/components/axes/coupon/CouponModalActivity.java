/*
 * Base for modal coupon screens: on first creation it takes a coupon presenter from its launch
 * intent, and finishWithResult returns an action intent with an optional result bundle before
 * closing.
 */
package com.dorritor.ja.catalogue.components.axes.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.components.common.AutoState;
import com.dorritor.es.catalogue.R;

public abstract class CouponModalActivity extends CatalogueBaseActivity {
    @AutoState
    private CouponPresenter viewModel;

    @Override
    protected boolean isHeaderItemEnabled(int position) {
        // Only the first adapter position is treated as a header.
        return position == 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extra is read only on first creation; when the activity is recreated, this
        // branch is skipped.
        if (savedInstanceState == null) {
            Parcelable arg = getIntent().getParcelableExtra("coupon_view_model");
            if (arg != null) {
                // The extra must be a CouponPresenter; otherwise this cast throws
                // ClassCastException.
                viewModel = (CouponPresenter) arg;
            }
        }
    }

    @Nullable
    public CouponPresenter checkLocationSetting() {
        return viewModel;
    }

    void finishWithResult(@NonNull String action,
                                 @Nullable Bundle result) {
        Intent data = new Intent(action);
        if (result != null) {
            data.putExtra("result", result);
        }
        setResult(102, data);
        finish();
    }
}
