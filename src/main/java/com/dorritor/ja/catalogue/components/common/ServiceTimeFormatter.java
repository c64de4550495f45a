/*
 * Formats a start and an end time, each given as "HH:mm", into display text joined by the
 * separator. It picks the 12-hour or 24-hour display pattern from the cached Start setting. It
 * returns null when either time or the cached Start is missing.
 */
package com.dorritor.ja.catalogue.components.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.BaseBindingResources;
import com.dorritor.ja.catalogue.CatalogueConfig;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ServiceTimeFormatter {

    @Nullable
    public static String formatServiceTime(@Nullable String start, @Nullable String end, @NonNull String separator) {
        if (start == null || end == null) {
            return null;
        }
        Start st = MobileAppModel.getInstance().getCachedStart();
        if (st == null) {
            return null;
        }
        // A value of 1 selects the 12-hour pattern; any other value, including a missing one,
        // selects the 24-hour pattern.
        boolean availableFor12h = st.getInt("store_locator_service_time_format_12h_available") == 1;

        final SimpleDateFormat displayFormat;
        BaseBindingResources brs = new BaseBindingResources();
        if (availableFor12h) {
            displayFormat = new SimpleDateFormat(brs.store_locator_service_time_format_12h, Locale.US);
        } else {
            displayFormat = new SimpleDateFormat(brs.store_locator_service_time_format_24h, Locale.US);
        }
        // Both formats are created on each call, so no SimpleDateFormat, a class that is not
        // thread-safe, is shared between calls. Parsing and formatting both use the default time
        // zone, so "09:30" keeps its hour and minute on the way through.
        final SimpleDateFormat rawFormat = new SimpleDateFormat("HH:mm", CatalogueConfig.getInstance().getLocale());

        // A time that fails to parse becomes "", so a bad start with a good end gives the
        // separator followed by the end time.
        class ServiceTimeParser {
            String parsed = "";
            ServiceTimeParser(String text) {
                try {
                    Date date = rawFormat.parse(text);
                    parsed = displayFormat.format(date);
                } catch (ParseException ignored) {
                }
            }
        }

        String startTime = new ServiceTimeParser(start).parsed;
        String endTime = new ServiceTimeParser(end).parsed;

        return startTime + separator + endTime;
    }
}
