/*
 * Holds the store-search option state: seven boolean facility toggles, a free-text keyword and a
 * selected area, and is Serializable so the whole filter can be stored or passed as one value. Two
 * filters are equal only when all nine fields match. The hash is built from the concatenated text
 * of those same fields, so equal filters get equal hashes whenever the area's text follows its
 * equality.
 */
package com.dorritor.ja.catalogue.components.search.store;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.models.api.store.AreaEntry;

import java.io.Serializable;

public class SearchFilter implements Serializable {

    public boolean isCheckedKids;
    public boolean isCheckedBaby;
    public boolean isCheckedMaternity;
    public boolean isCheckedLarge;
    public boolean isCheckedSuperLarge;
    public boolean isCheckedParking;
    public boolean isCheckedStoreNews;
    /**
     * Starts empty rather than null, so the string concatenation in hashCode never yields the text
     * "null" for a fresh filter.
     */
    public @NonNull String searchKeyword = "";
    public AreaEntry area = AreaEntry.UNSPECIFIED;

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (!(o instanceof SearchFilter)) {
            return false;
        }

        SearchFilter filter = (SearchFilter)o;

        // The area is compared with its own equals, so it must not be null on this side.
        return area.equals(filter.area) &&
                TextUtils.equals(searchKeyword, filter.searchKeyword) &&
                isCheckedKids == filter.isCheckedKids && isCheckedBaby == filter.isCheckedBaby &&
                isCheckedMaternity == filter.isCheckedMaternity &&
                isCheckedLarge == filter.isCheckedLarge && isCheckedSuperLarge == filter.isCheckedSuperLarge &&
                isCheckedParking == filter.isCheckedParking && isCheckedStoreNews == filter.isCheckedStoreNews;
    }

    @Override
    public int hashCode() {
        // Example: keyword "abc" with every toggle false hashes the String "abc" followed by the
        // area's text and then "false" seven times.
        return (searchKeyword + area + isCheckedKids + isCheckedBaby + isCheckedMaternity +
                isCheckedLarge + isCheckedSuperLarge +
                isCheckedParking + isCheckedStoreNews).hashCode();
    }
}
