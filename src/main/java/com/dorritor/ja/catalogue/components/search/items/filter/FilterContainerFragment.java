/*
 * Hosts one FilterOptionsFragment in the replaceContents slot above a pair of buttons: the second
 * applies the filter through the activity, and the first closes the filter activity. The filter
 * type goes from newInstance into this fragment's "filter_type" argument and is then copied into
 * the nested fragment's arguments. Screen name, transition string, home handling and current type
 * are all forwarded to the fragment found in replaceContents. onCreateView must run before
 * onActivityCreated, which uses the binding it inflates.
 */
package com.dorritor.ja.catalogue.components.search.items.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.binding.ButtonPairBinding;

public class FilterContainerFragment extends AbstractFilterFragment {

    /**
     * Inflated in onCreateView; onActivityCreated sets its resources and listeners.
     */
    ButtonPairBinding binding;

    /**
     * Stays null if the fragment was created without arguments, and that null is then copied into
     * the options fragment's arguments.
     */
    FilterOptionsFragment.FilterType filterType;

    public static FilterContainerFragment newInstance(FilterOptionsFragment.FilterType filterType) {
        FilterContainerFragment fragment = new FilterContainerFragment();
        Bundle args = new Bundle();
        // The same "filter_type" key is read back in onActivityCreated and by
        // FilterOptionsFragment.onCreateView.
        args.putSerializable("filter_type", filterType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    private FilterOptionsFragment getFilterOptionsFragment() {
        // getParentFragmentManager throws IllegalStateException on a detached fragment, so this
        // returns null in that case.
        if (!isAdded()) {
            return null;
        }
        // The cast expects the fragment in replaceContents to be a FilterOptionsFragment.
        return (FilterOptionsFragment)getParentFragmentManager().findFragmentById(R.id.replaceContents);
    }

    @NonNull
    @Override
    public String getScreenName() {
        FilterOptionsFragment fragment = getFilterOptionsFragment();
        if (fragment == null) {
            // An empty name is returned while detached or before the nested fragment is shown.
            return "";
        }
        return fragment.getScreenName();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            filterType = (FilterOptionsFragment.FilterType)getArguments().getSerializable("filter_type");
        }
        // No "child_categories" argument is set, so the options fragment reads null for its child
        // categories.
        Fragment fragment = new FilterOptionsFragment();
        Bundle args = new Bundle();
        args.putSerializable("filter_type", filterType);
        fragment.setArguments(args);
        getMessageView().showFragment(R.id.replaceContents, fragment);

        BaseBindingResources resources = new BaseBindingResources();
        binding.setResources(resources);
        // Apply goes through applyFilter, which pops back toward the conditions screen when
        // screens are stacked above it.
        binding.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemFilterActivity activity = (ItemFilterActivity) getActivity();
                activity.applyFilter();
            }
        });
        binding.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemFilterActivity activity = (ItemFilterActivity) getActivity();
                // closeFilter only calls finish without setResult, so the caller gets
                // RESULT_CANCELED.
                activity.closeFilter();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_item_filter_container, container, false);
        return binding.getRoot();
    }

    @NonNull
    @Override
    protected String releaseTransitionHelper() {
        FilterOptionsFragment fragment = getFilterOptionsFragment();
        if (fragment == null) {
            return "";
        }
        return fragment.releaseTransitionHelper();
    }

    @Override
    public void onHomeSelected() {
        if (!isAdded()) {
            return;
        }

        // Unlike getFilterOptionsFragment, there is no null check here, so a fragment must already
        // be in replaceContents once this is added.
        FilterOptionsFragment fragment = (FilterOptionsFragment)getParentFragmentManager().findFragmentById(R.id.replaceContents);
        fragment.onHomeSelected();
    }

    /**
     * Returns null while detached; otherwise returns the type held by the nested options fragment.
     */
    public FilterOptionsFragment.FilterType getCurrentFilterType() {
        if (!isAdded()) {
            return null;
        }
        FilterOptionsFragment fragment = (FilterOptionsFragment)getParentFragmentManager().findFragmentById(R.id.replaceContents);
        return fragment.getFilterType();
    }
}
