/*
 * Holds a search option's display label; the code is discarded.
 */
package com.dorritor.ja.catalogue.components.search.items;

public class SearchOption {
    public final String label;

    public SearchOption(String code, String label) {
        this.label = label;
    }
}
