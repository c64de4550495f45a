/*
 * Supplies the screen title for the search fragments, using a scheme:title extra on the launching
 * activity's intent when one is present and otherwise leaving the title to each subclass.
 */
package com.dorritor.ja.catalogue.components.search.items.fragments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.BaseFragment;

public abstract class TitledSearchFragment extends BaseFragment {

    @Nullable
    @Override
    public String getTitle() {
        String title = getActivity().getIntent().getStringExtra("scheme:title");
        // Only a null extra falls through to the subclass; an empty string is returned as the
        // title.
        if (title != null) {
            return title;
        }

        return releaseTransitionHelper();
    }

    // Title used when the launching intent does not supply one
    @NonNull
    protected abstract String releaseTransitionHelper();
}
