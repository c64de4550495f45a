/*
 * Shows the unlink screen and wires its two buttons through an UnlinkButtonBinder. onCreateView
 * inflates the data-bound layout and sets its string resources. onActivityCreated then binds the
 * buttons, relying on onCreateView having already filled the binding field. The message view
 * serves as the transition manager that both buttons use to go back.
 */
package com.dorritor.ja.catalogue.components.axes.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.binding.SimpleDialogBinding;

/**
 * 連携解除画面
 */
public class AccountSettingsUnlinkFragment extends BaseFragment {
    SimpleDialogBinding binding;

    @Nullable
    @Override
    public String getTitle() {
        return (new BaseBindingResources()).account_settings_navigation_title;
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "account_settings_unlink";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        UnlinkButtonBinder binder = new UnlinkButtonBinder();
        // The second button asks the server to delete the linkage and navigates back only after
        // the success toast is dismissed; the first button navigates back at once without any
        // request.
        binder.bindDeleteLinkageButton(binding.secondButton, getMessageView(), getActivity());
        binder.bindUnlinkButton(binding.firstButton, getMessageView(), getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_account_settings_unlink, container, false);
        BaseBindingResources resources = new BaseBindingResources();
        binding.setResources(resources);
        return binding.getRoot();
    }
}
