/*
 * Account settings screen built on the shared SettingsFragment. It supplies the title, the screen
 * name and an AccountSettingsLayoutPresenter that follows layout updates, and it starts from the
 * account settings layout cached in MobileAppModel.
 */
package com.dorritor.ja.catalogue.components.axes.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.models.api.mobileapp.BaseLayoutObject;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;

/**
 * アカウント設定画面
 */
public class AccountSettingsFragment extends SettingsFragment {
    @Nullable
    @Override
    public String getTitle() {
        return (new BaseBindingResources()).account_setting_title;
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "account_settings";
    }

    @NonNull
    @Override
    public SettingsPresenter createPresenter() {
        return new AccountSettingsLayoutPresenter(getContext());
    }


    @Override
    public BaseLayoutObject getSettingsLayout() {
        // Reads the cache only; later layout changes reach the screen through the presenter's
        // observer.
        return MobileAppModel.getInstance().getCachedAccountSettingsLayout();
    }
}
