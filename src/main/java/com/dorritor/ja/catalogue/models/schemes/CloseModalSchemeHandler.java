/*
 * Handles close_modal by finishing the current activity. It opens no screen and does nothing when
 * the activity is gone or is MainActivity.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.MainActivity;

public class CloseModalSchemeHandler extends UrlSchemeHandler {

    /**
     * @param activity 画面遷移Action実行を行う[Activity]
     */
    public CloseModalSchemeHandler(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public String getHost() {
        java.lang.String urlString = "catalogapp://close_modal";
        Uri uri = Uri.parse(urlString);
        return uri.getHost();
    }

    @Override
    public void transition(@NonNull Uri uri) {
        final Activity activity = getActivity();
        // MainActivity is never finished here, so this scheme cannot close the main screen; a null
        // activity means there is nothing to close.
        if (null == activity || activity instanceof MainActivity) {
            return;
        }
        activity.finish();
    }
}
