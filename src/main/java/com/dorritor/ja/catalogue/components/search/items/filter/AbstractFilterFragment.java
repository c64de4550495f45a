/*
 * Base for the filter screens: each reads the shared filter model from the hosting
 * ItemFilterActivity, and pressing home does nothing unless a subclass overrides onHomeSelected.
 */
package com.dorritor.ja.catalogue.components.search.items.filter;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.components.search.items.fragments.TitledSearchFragment;

public abstract class AbstractFilterFragment extends TitledSearchFragment {
    @NonNull
    protected SearchFilterModel getFilterConditions() {
        // The host must be an ItemFilterActivity, or this cast fails.
        ItemFilterActivity activity = (ItemFilterActivity) getActivity();
        return activity.getFilterModel();
    }

    public void onHomeSelected() {

    }
}
