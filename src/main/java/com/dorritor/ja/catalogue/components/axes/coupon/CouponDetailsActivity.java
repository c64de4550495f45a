/*
 * Hosts the coupon details screen as a modal: onCreate puts a new CouponDetailsFragment, carrying
 * the intent's arguments, into mainContents. Selecting the menu item with id 0 ends the activity
 * through finishWithResult with FINISH_EVENT and no data. Pressing back does the same once there
 * is nothing left to pop.
 */
package com.dorritor.ja.catalogue.components.axes.coupon;

import android.os.Bundle;
import android.view.MenuItem;

import com.dorritor.es.catalogue.R;

public class CouponDetailsActivity extends CouponModalActivity {

    /* finish event */
    public static final String FINISH_EVENT = "coupon_details_closed";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // create fragment
        final CouponDetailsFragment frag = CouponDetailsFragment.newInstance();
        passIntentArguments(frag);

        // set the fragment into the main contents.
        getMessageView().showFragment(R.id.mainContents, frag);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == 0) {
            // finish
            finishWithResult(FINISH_EVENT, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A true result means a fragment was popped, so the activity stays open.
        if (getMessageView().popBackStack()) {
            return;
        }

        // finish
        finishWithResult(FINISH_EVENT, null);
    }
}
