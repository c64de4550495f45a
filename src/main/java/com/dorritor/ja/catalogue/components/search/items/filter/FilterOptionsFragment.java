/*
 * Shows the option controls for one filter type. onCreateView reads the type and any child
 * categories from the arguments and inflates an empty options container. onActivityCreated then
 * posts a task that asks the shared filter model to build controls into that container; the
 * category types also pass the message view and child categories. releaseTransitionHelper maps the
 * type to a resource string, and the three category types share one.
 */
package com.dorritor.ja.catalogue.components.search.items.filter;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.binding.FragmentItemFilterBinding;
import com.dorritor.ja.catalogue.models.api.catalog_search.SearchedItems;

public class FilterOptionsFragment extends AbstractFilterFragment {
    /**
     * Values travel through fragment arguments under "filter_type" as Serializable, which enums
     * are by default.
     */
    public enum FilterType {
        FilterCategory1,
        FilterCategory2,
        FilterCategory3,
        FilterSize,
        FilterColor,
        FilterPrice,
        FilterOthers;
    }

    private BaseBindingResources resources;

    private FragmentItemFilterBinding binding;

    /**
     * Null when the creator set no "child_categories" argument, as FilterContainerFragment does.
     */
    private SearchedItems.Facet.OnlineCategory[] childCategories;

    private FilterType filterType;

    @NonNull
    @Override
    public String getScreenName() {
        return "item_filter";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A no-argument Handler posts to the current thread's looper, so setup runs on a later
        // turn after onActivityCreated returns. filterType must be non-null by then, because
        // switching on a null enum throws NullPointerException.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                switch (filterType) {
                    case FilterCategory1:
                    case FilterCategory2:
                    case FilterCategory3:
                        // All three category levels share this overload, which also gets the
                        // message view and the child categories.
                        getFilterConditions().setupViews(getMessageView(), binding.optionsContainer, childCategories, filterType);
                        break;
                    default:
                        // The other types only need the container and the type.
                        getFilterConditions().setupViews(binding.optionsContainer, filterType);
                        break;

                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments must be set before the view is created, since getArguments is used here
        // without a null check.
        filterType = (FilterType)getArguments().getSerializable("filter_type");
        childCategories = (SearchedItems.Facet.OnlineCategory[])getArguments().getSerializable("child_categories");
        resources = new BaseBindingResources();
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_item_filter, container, false);
        binding.setResources(resources);
        return binding.getRoot();
    }

    @NonNull
    @Override
    protected String releaseTransitionHelper() {
        // Example: FilterSize returns search_filter_with_size, and FilterCategory2 falls through
        // to the shared category string.
        switch (filterType) {
            case FilterCategory1:
            case FilterCategory2:
            case FilterCategory3:
                return resources.search_filter_with_category;
            case FilterSize:
                return resources.search_filter_with_size;
            case FilterColor:
                return resources.search_filter_with_color;
            case FilterPrice:
                return resources.search_filter_with_price;
            case FilterOthers:
                return resources.search_filter_with_others;
        }
        // Java requires a return after a switch over an enum even when every constant has a case.
        return "";
    }

    @NonNull
    public FilterType getFilterType() {
        return filterType;
    }
}
