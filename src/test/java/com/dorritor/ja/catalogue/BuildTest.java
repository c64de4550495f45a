/*
 * Checks under Robolectric that the app's string and theme resources, the AppCompat theme
 * attributes and a custom view's dp conversion all resolve from one themed context.
 */
package com.dorritor.ja.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import org.robolectric.RuntimeEnvironment;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.common.ViewUtils;
import com.dorritor.ja.catalogue.components.common.view.CommonScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's R, the aapt-built resources and the library resources meet under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildTest {

    @Test
    public void appResourcesAndAppCompatThemeResolve() {
        Context app = RuntimeEnvironment.getApplication();
        // Wrapping the application in R.style.AppTheme makes the theme lookups below resolve
        // against that style.
        Context themed = new ContextThemeWrapper(app, R.style.AppTheme);
        assertEquals("Catalogue", themed.getString(R.string.app_name));

        TypedValue value = new TypedValue();
        // resolveAttribute returns false when the theme lacks an attribute; value is reused, so
        // the type check below describes windowNoTitle, the last attribute resolved.
        assertTrue(themed.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true));
        assertTrue(themed.getTheme().resolveAttribute(androidx.appcompat.R.attr.windowNoTitle, value, true));
        assertEquals(TypedValue.TYPE_INT_BOOLEAN, value.type);

        CommonScrollView view = new CommonScrollView(themed);
        // The view is built on the themed context; 8 dp must equal exactly 8 times the display
        // density, since the tolerance is 0.
        assertEquals(8 * app.getResources().getDisplayMetrics().density, ViewUtils.dpToPx(view.getContext(), 8), 0f);
    }
}
