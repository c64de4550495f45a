/*
 * Base for the favorite pages: subclasses supply counts, the oldest timestamp and a raw entry
 * array, and getEntries turns that array into a filtered copy. Identifiable is the one contract
 * each entry must meet, an Id getter.
 */
package com.dorritor.ja.catalogue.models.api.collection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.models.api.ReflectiveModel;

import java.util.ArrayList;
import java.util.List;

public abstract class Favorites extends ReflectiveModel {

    public interface Identifiable {
        String getId();
    }

    public abstract int getTotal();

    public abstract int getCount();

    public abstract long getOldestTimestamp();

    @Nullable
    protected abstract Identifiable[] getOriginEntries();

    /**
     * Return entries base on API result.
     * This method return a only valid entries.
     * @return valid entries or empty array
     */
    @NonNull
    public Identifiable[] getEntries() {
        // A null array yields a new empty array, so callers never get null.
        Identifiable[] originEntries = getOriginEntries();
        if (originEntries == null) {
            return new Identifiable[0];
        }
        List<Identifiable> idx = new ArrayList<>();
        // Order is kept; only entries whose getId returns null are skipped.
        for (Identifiable i : originEntries) {
            if (i.getId() != null) {
                idx.add(i);
            }
        }
        return idx.toArray(new Identifiable[idx.size()]);
    }
}
