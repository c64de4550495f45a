package com.dorritor.ja.catalogue.tabs;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One page of a tab's menu, read from a "tabN_menuM_url" link: the host names the page, and the
 * query's parameters (such as the url of a web page) are its extras.
 */
public class MenuLink {
    private final String id;
    private final Bundle extras = new Bundle();

    /**
     * A null host gives a null id, and a null query gives empty extras.
     */
    public MenuLink(@Nullable String host, @Nullable String query) {
        this.id = host;
        if (query != null) {
            // Each parameter splits at its first '=', so "a=b=c" gives a -> "b=c". A part with no
            // name or no '=' is dropped. Values are not URL-decoded, and a repeated name keeps its
            // last value.
            for (String parameter : query.split("&")) {
                int separator = parameter.indexOf('=');
                if (separator > 0) {
                    extras.putString(parameter.substring(0, separator), parameter.substring(separator + 1));
                }
            }
        }
    }

    public String getId() {
        return id;
    }

    @NonNull
    public Bundle getExtras() {
        return extras;
    }
}
