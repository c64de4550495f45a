/*
 * Builds the account deletion screen from a data-bound layout whose checkbox, action button,
 * progress bar and text view are wired by a WithdrawalBinder. onCreateView inflates the binding
 * and gives it string resources. The framework calls onActivityCreated after onCreateView, so the
 * binding field is already set when that method attaches the terms link and the delete actions.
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
import com.dorritor.ja.catalogue.binding.CheckboxProgressBinding;

public class AccountSettingsDeleteFragment extends BaseFragment {
    /**
     * Set in onCreateView and read later in onActivityCreated; it is null until the view has been
     * created.
     */
    CheckboxProgressBinding binding;

    @Nullable
    @Override
    public String getTitle() {
        return new BaseBindingResources().account_delete_title;
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "account_settings_delete";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WithdrawalBinder binder = new WithdrawalBinder();
        binder.bindTermsLink(binding.textView, getMessageView());
        binder.bindActions(binding);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_account_settings_delete, container, false);
        BaseBindingResources resources = new BaseBindingResources();
        binding.setResources(resources);
        return binding.getRoot();
    }
}
