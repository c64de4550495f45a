package com.dorritor.ja.catalogue.components.common;

import android.text.Html;

import androidx.annotation.Nullable;

/**
 * Turns the HTML snippets of API texts into the plain text that HtmlText shows.
 */
public class HtmlConverter {

    @Nullable
    public static String convert(@Nullable String html) {
        if (html == null) {
            return null;
        }
        return Html.fromHtml(html).toString();
    }
}
