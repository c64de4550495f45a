/*
 * Shows the re-agreement screen. onCreateView inflates the data-bound layout with its resources,
 * and onActivityCreated, which runs afterwards, creates the binder if none is held, starts the
 * image download and wires the buttons. The binding's loading flag stays set while the image has
 * not loaded successfully.
 */
package com.dorritor.ja.catalogue.components.re_agreement;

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
import com.dorritor.ja.catalogue.binding.AbstractLoadingBinding;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.common.AutoState;

public class ReAgreementFragment extends BaseFragment {

    @NonNull
    @Override
    public String getScreenName() {
        return "re_agreement";
    }

    private BaseBindingResources resources;
    private AbstractLoadingBinding binding;

    @AutoState
    private ReAgreementBinder presenter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A binder is built only while the field is still null, using the message view as
        // transition manager and a preferences-backed handler.
        if (presenter == null) {
            presenter = new ReAgreementBinder(getMessageView(), resources, new ReAgreementHandler(new AppPreferences(getContext())));
        }
        presenter.downloadImage(binding, new ImageLoadCallback() {
            @Override
            public void onImageLoaded(boolean isSuccessful) {
                // A failed load leaves the loading flag on; success clears it.
                binding.setLoading(!isSuccessful);
            }
        });
        presenter.initButtonClickListener(binding, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_re_agreement, container, false);
        resources = new BaseBindingResources();
        binding.setResources(resources);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
