package com.dorritor.ja.catalogue.core.webview;

import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.components.limited_webview.agreement.AgreementActivity;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

/**
 * Base of the full-screen web screens (tutorial, agreement, login). Their header items are requests
 * (100 skip, 101 close): shown when the screen handles the request and is interactive, and
 * completed when tapped.
 */
public abstract class BaseActivity extends CatalogueBaseActivity {

    /**
     * Whether this screen handles the given header request. Items it does not handle stay
     * disabled, and their taps go to the superclass.
     */
    protected abstract boolean shouldHandleRequest(int requestCode);

    protected abstract void onRequestCompleted(int requestCode);

    /**
     * By default every handled item is enabled. A subclass overrides this to disable one it
     * handles.
     */
    protected boolean isInteractive(int requestCode) {
        return true;
    }

    /**
     * An agreement page is configured and has not been shown yet.
     */
    public boolean isAgreementRequired() {
        // A missing or empty agreement_url means no agreement is required, whatever was shown
        // before.
        return !TextUtils.isEmpty(MobileAppModel.getInstance().getCachedStart().get("agreement_url"))
                && !AgreementActivity.isAgreementShown(getApplicationContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modal;
    }

    @Override
    protected boolean isHeaderItemEnabled(int itemId) {
        return shouldHandleRequest(itemId) && isInteractive(itemId);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (shouldHandleRequest(item.getItemId())) {
            onRequestCompleted(item.getItemId());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
