/*
 * Exposes to data binding whether any search history is loaded: setting or clearing the terms
 * notifies the binding, which then rereads hasSearchTerms.
 */
package com.dorritor.ja.catalogue.components.search.items.keyword;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.dorritor.ja.catalogue.models.api.collection.SearchTerms;

public class SearchTermsObservable extends BaseObservable {
    private SearchTerms.SearchTerm[] searchTerms;

    public void clear() {
        setSearchTerms(null);
    }

    public void setSearchTerms(SearchTerms.SearchTerm[] searchTerms) {
        this.searchTerms = searchTerms;
        notifyPropertyChanged(20);
    }

    @Bindable
    public boolean hasSearchTerms() {
        // False for both null and an empty array, so clear() and an empty response look the same
        // to the layout.
        return searchTerms != null && searchTerms.length > 0;
    }
}
