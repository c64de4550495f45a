/*
 * Wires the two buttons of the unlink screen. One only navigates back. The other asks AccountModel
 * to delete the linkage and, through UnlinkCallback and UnlinkDismissListener, navigates back once
 * the success toast is dismissed. Both paths end in finishIfUnlinked, so the screen is left the
 * same way in either case.
 */
package com.dorritor.ja.catalogue.components.axes.settings;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;

public class UnlinkButtonBinder {
    final void finishIfUnlinked(TransitionManager transitionManager, Activity activity) {
        // First tries to pop the transition back stack. Only when nothing was popped and the host
        // is the unlink activity does it finish that activity, so other hosts stay open.
        if (!transitionManager.popBackStack()) {
            if (activity instanceof AccountSettingsUnlinkActivity) {
                activity.finish();
            }
        }
    }

    private void deleteLinkage(final TransitionManager transitionManager,
                               final Activity activity) {
        AccountModel.getInstance().deleteLinkage(new UnlinkCallback(this, activity, transitionManager));
    }

    public void bindUnlinkButton(Button button,
                                 final TransitionManager transitionManager,
                                 final Activity activity) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishIfUnlinked(transitionManager, activity);
            }
        });
    }

    public void bindDeleteLinkageButton(Button button,
                                        final TransitionManager transitionManager,
                                        final Activity activity) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteLinkage(transitionManager, activity);
            }
        });
    }
}
