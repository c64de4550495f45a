/*
 * Presenter for the account settings list that listens to MobileAppModel for account settings
 * layout changes and passes each new layout to the inherited setupSettingsLayout. The owner turns
 * the subscription on and off through registerLayoutObserver.
 */
package com.dorritor.ja.catalogue.components.axes.settings;

import android.content.Context;

import com.dorritor.ja.catalogue.models.api.DataObserver;
import com.dorritor.ja.catalogue.models.api.mobileapp.AccountSettingsLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

public class AccountSettingsLayoutPresenter extends SettingsPresenter {
    public AccountSettingsLayoutPresenter(Context context) {
        super(context);
    }

    @Override
    public void registerLayoutObserver(boolean registerOrNot) {
        // True subscribes and false unsubscribes the same observer instance, so a registration can
        // be undone by a later call that passes false.
        if (registerOrNot) {
            MobileAppModel.getInstance().registerAccountSettingsLayoutObserver(mAccountSettingsLayoutObserver);
        } else {
            MobileAppModel.getInstance().unregisterAccountSettingsLayoutObserver(mAccountSettingsLayoutObserver);
        }
    }

    private transient DataObserver<AccountSettingsLayout> mAccountSettingsLayoutObserver = new DataObserver<AccountSettingsLayout>() {
        @Override
        public void onChanged(AccountSettingsLayout data) {
            setupSettingsLayout(data);
        }
    };
}
