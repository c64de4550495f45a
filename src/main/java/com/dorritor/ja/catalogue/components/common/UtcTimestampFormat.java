/*
 * Returns a new DateFormat for the pattern yyyy-MM-dd'T'HH:mm:ss'Z', set to UTC, on each call, so
 * callers never share one mutable SimpleDateFormat. The locale comes from CatalogueConfig.
 */
package com.dorritor.ja.catalogue.components.common;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.CatalogueConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class UtcTimestampFormat {

    @NonNull
    public static DateFormat utcFormat() {
        SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", CatalogueConfig.getInstance().getLocale());
        // The Z in the pattern is only a quoted literal, so without this zone the output would
        // show default-zone time while marked as UTC.
        timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timestampFormat;
    }
}
