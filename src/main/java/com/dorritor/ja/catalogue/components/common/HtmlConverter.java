package com.dorritor.ja.catalogue.components.common;

import android.text.Html;

import androidx.annotation.Nullable;

/**
 * Turns an HTML fragment from the API into the plain text that is shown, with tags dropped and
 * entities decoded.
 */
public class HtmlConverter {

    @Nullable
    public static String convert(@Nullable String html) {
        // Null passes through as null; any other input gives a non-null string, which may be
        // empty.
        if (html == null) {
            return null;
        }
        return Html.fromHtml(html).toString();
    }
}
