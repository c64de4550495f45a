/*
 * Loads the bundled localized.strings asset through LocalizableReader and checks some entries as
 * labels. It fills others as String.format patterns and uses one as a SimpleDateFormat pattern.
 */
package com.dorritor.ja.catalogue.preload;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dorritor.ja.catalogue.components.common.LocalizableReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** The bundled UI text, read as LocalizationLoader reads it, gives the screens their labels and patterns. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalizedStringsTest {

    @Test
    public void bundledAssetGivesLabelsAndPatterns() throws Exception {
        Map<String, String> strings = LocalizableReader.parseLocalizable(
                RuntimeEnvironment.getApplication().getAssets().open("localizable/localized.strings"));

        assertEquals("Home", strings.get("tab_catalog"));
        assertEquals("12 results", String.format(strings.get("search_result"), 12));
        assertEquals("Are you at Centre?", String.format(strings.get("store_checkin_confirm_single"), "Centre"));
        // Locale.UK and UTC fix the output. Epoch 0 then gives 01/01/1970 on any host, where a
        // zone west of UTC would give the previous day.
        SimpleDateFormat offed = new SimpleDateFormat(strings.get("push_notification_offed_message"), Locale.UK);
        offed.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("Notifications were turned off on 01/01/1970", offed.format(0L));
    }
}
