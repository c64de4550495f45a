/*
 * Opens the coupon screen: after base setup it builds a CouponHostFragment from the nav_coupon
 * binding JSON, gives it the launching intent's arguments and shows it in the mainContents
 * container of the modal layout.
 */
package com.dorritor.ja.catalogue.components.axes.coupon;

import android.os.Bundle;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;

public class CouponActivity extends CatalogueBaseActivity {

    @Override
    protected boolean isHeaderItemEnabled(final int index) {
        // Only the first header item is enabled; every other index returns false.
        if (index == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modal;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final String bindingJson = new BaseBindingResources().nav_coupon;

        final BaseFragment frag = createFragment(CouponHostFragment.class, "coupons", bindingJson);

        passIntentArguments(frag);

        getMessageView().showFragment(R.id.mainContents, frag);

    }

}
