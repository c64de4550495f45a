/*
 * Runs on the prefetch pool for one account settings entry whose first label_detail image path is
 * non-empty: it loads that image through ImageLoader.getCachedBitmap, then calls countHandled to
 * balance the item AccountSettingsPrefetchCallback already counted.
 */
package com.dorritor.ja.catalogue.startup;

import com.dorritor.ja.catalogue.managers.image.ImageLoader;
import com.dorritor.ja.catalogue.models.api.mobileapp.BaseLayoutObject;

class AccountSettingsImageTask implements Runnable {
    final AccountSettingsPrefetchCallback callback;
    final BaseLayoutObject.Result result;

    AccountSettingsImageTask(AccountSettingsPrefetchCallback callback, BaseLayoutObject.Result result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        ImageLoader.getInstance().getCachedBitmap(result.label_detail[0].img_path);
        callback.prefetchTask.countHandled();
    }
}
