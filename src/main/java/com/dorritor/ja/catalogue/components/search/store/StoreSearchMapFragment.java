/*
 * The inner results-map fragment is built in onCreateView and attached in onActivityCreated, so
 * view creation must come first. The title comes from the binding resources and the screen name is
 * fixed.
 */
package com.dorritor.ja.catalogue.components.search.store;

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
import com.dorritor.ja.catalogue.binding.AbstractContainerBinding;

/**
 * Wrapper that shows StoreSearchResultsMapFragment in its container, passing on its own arguments.
 */
public class StoreSearchMapFragment extends BaseFragment {

    private AbstractContainerBinding binding;

    private StoreSearchResultsMapFragment resultsMapFragment;

    @Nullable
    @Override
    public String getTitle() {
        return new BaseBindingResources().nav_store_locator;
    }

    @Override
    @NonNull
    public String getScreenName() {
        return "store_search_map";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getMessageView().showFragment(R.id.container, resultsMapFragment, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_store_search_map, container, false);

        // A new inner fragment is made each time the view is created, so onActivityCreated always
        // shows the current one.
        resultsMapFragment  = new StoreSearchResultsMapFragment();

        //copy args to inner fragment
        Bundle args = new Bundle();
        // The copy is a new Bundle, so keys added later to either fragment's arguments do not show
        // up in the other's.
        args.putAll(getArguments());

        resultsMapFragment.setArguments(args);

        return binding.getRoot();
    }
}
