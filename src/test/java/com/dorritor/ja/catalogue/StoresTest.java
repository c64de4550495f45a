/*
 * Tests the store screens against the backend stub, with the app launched before each test on a
 * 360×640 dp xhdpi screen. Each test acts through visible text. tap() finds the text in the
 * topmost window that shows it, climbs to something clickable or to a list row, clicks it and
 * settles the host. host.open() feeds catalogueapp links into the app. Assertions read
 * host.texts(), the top activity, the intents recorded in host.sentOutside and the stub's hit
 * counts. allowLocation() and search() wrap setups that take several steps.
 */
package com.dorritor.ja.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.axes.chirashi.ChirashiActivity;
import com.dorritor.ja.catalogue.components.check_in.CheckInActivity;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.include_area.IncludeAreaView;
import com.dorritor.ja.catalogue.components.search.store.StoreSearchActivity;
import com.dorritor.ja.catalogue.components.search.store.StoreSearchMapActivity;
import com.dorritor.ja.catalogue.components.store_detail.StoreDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.BackendStub;

/** The store jobs: Store tab, check-in banner, store locator, map, store detail, check-in, favourite stores, flyers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoresTest {

    private final Launcher host = new Launcher();
    private BackendStub backend;

    @Before
    public void startApp() throws Exception {
        // The stub is started before launchApp, so the app is launched while the stub is already
        // up.
        backend = Launcher.startBackend();
        host.launchApp();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * A depth-first search that only walks shown views, so text in hidden subtrees is skipped.
     * contentEquals compares characters, so styled text matches too, but only as a whole, not as a
     * substring.
     */
    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The user taps what shows the text, in the topmost window that shows it. */
    private void tap(String text) throws Exception {
        List<View> windows = host.windows();
        View view = null;
        // Walks from the last window down to the first until one shows the text. If none does, i
        // goes below zero, get() throws and the test fails.
        for (int i = windows.size() - 1; view == null; i--) {
            view = find(windows.get(i), text);
        }
        // Climbs from the text to the nearest clickable ancestor. It stops early at a view whose
        // parent is an AdapterView, because list rows are clicked through the list.
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.isClickable()) {
            // A disabled button fails here, rather than the click being silently ignored.
            assertTrue(text + " is disabled", view.isEnabled());
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // Clicks the row through its list at the position the list reports for it, passing 0
            // as the id.
            list.performItemClick(view, list.getPositionForView(view), 0);
        }
        host.settle();
    }

    /** The user allows location and turns it on in the settings, which store that choice. */
    private void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // commit() writes the preference before the method returns, so the next step already reads
        // location as on.
        new AppPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("settings.gps_enabled", true).commit();
    }

    /** Opens the option panel unless it is open, enters the keyword and taps Search. */
    private void search(String keyword) throws Exception {
        // The "Area" text only shows while the option panel is open. If it is missing, the tile is
        // tapped to open the panel.
        if (find(host.top().getWindow().getDecorView(), "Area") == null) {
            tap("Search conditions");
        }
        // The first EditText in the top activity is taken to be the keyword field.
        Launcher.find(host.top().getWindow().getDecorView(), EditText.class).setText(keyword);
        tap("Search");
    }

    @Test
    public void storeTabTileOpensItsLink() throws Exception {
        tap("Store");
        tap("Find a store");

        assertTrue(host.top() instanceof StoreSearchActivity);
    }

    @Test
    public void checkInBannerOffersTheNearbyStoreWhenLocationIsOn() throws Exception {
        allowLocation();
        tap("Store");
        assertTrue(host.texts().contains("Are you at Madrid Gran Via?"));
        // Cancelling the offer removes the banner text.
        tap("Cancel");
        assertFalse(host.texts().contains("Are you at"));

        host.open("catalogueapp://store");
        // Opening the store link again and confirming with OK leads to the check-in greeting for
        // the nearby store.
        tap("OK");

        assertTrue(host.texts().contains("Welcome to Madrid Gran Via"));
    }

    @Test
    public void storeLocatorFindsNearbyStoresAndSearchesByKeywordAreaAndOptions() throws Exception {
        allowLocation();
        host.open("catalogueapp://storelocator");
        // With location allowed, the locator lists nearby stores with a distance.
        assertTrue(host.texts().contains("420 m"));

        search("Madrid");
        assertFalse(host.texts().contains("Valencia Colon"));
        assertTrue(host.texts().contains("Madrid La Vaguada"));
        // A keyword that matches nothing shows the empty message and clears the earlier results.
        search("Nowhere");
        assertTrue(host.texts().contains("No stores were found."));
        assertFalse(host.texts().contains("Madrid La Vaguada"));
        // The open panel's keyword field sits below the option tile, not over it.
        int[] keyword = new int[2];
        int[] tile = new int[2];
        Launcher.find(host.top().getWindow().getDecorView(), EditText.class).getLocationOnScreen(keyword);
        View tileText = find(host.top().getWindow().getDecorView(), "Search conditions");
        tileText.getLocationOnScreen(tile);
        // Compares screen positions: the keyword field's top must be at or below the bottom edge
        // of the tile text.
        assertTrue(keyword[1] >= tile[1] + tileText.getHeight());
        // An empty keyword brings back the full list.
        search("");
        assertTrue(host.texts().contains("Valencia Colon"));
        tap("Search conditions");
        tap("Area");
        tap("Madrid");
        tap("Parking");
        tap("Search");
        // Madrid Gran Via is in the Madrid area, but with Parking also selected, the stub's data
        // leaves only Madrid La Vaguada.
        assertFalse(host.texts().contains("Madrid Gran Via"));
        assertFalse(host.texts().contains("Valencia Colon"));
        assertTrue(host.texts().contains("Madrid La Vaguada"));
    }

    @Test
    public void storeMapShowsThatPlayServicesAreMissing() throws Exception {
        host.open("catalogueapp://store_search_map");

        assertTrue(host.top() instanceof StoreSearchMapActivity);
        // There are no Google Play services in the test environment, so the map screen shows its
        // fallback text.
        assertTrue(host.texts().contains("without Google Play services"));
    }

    @Test
    public void storeDetailCallsRoutesAndKeepsTheStoreAsFavourite() throws Exception {
        host.open("catalogueapp://store_detail?store_no=101");
        // The address and the phone number are one text, separated by a newline and two spaces.
        assertTrue(host.texts().contains("Gran Via 32\n  +34 910 000 101"));

        tap("Call");
        tap("OK");
        // The Call button asks for confirmation, and OK sends a tel: intent with the store's
        // number.
        assertEquals(Uri.parse("tel:+34 910 000 101"), host.sentOutside.get(0).getData());
        tap("See on map");
        tap("OK");
        // With location still off, See on map sends a geo: URI with the store's coordinates and
        // its name as the label.
        assertEquals("geo:0,0?q=40.4203,-3.7058(Madrid%20Gran%20Via)", host.sentOutside.get(1).getDataString());
        allowLocation();
        tap("See on map");
        tap("OK");
        // Once location is allowed, the same button sends a route whose destination is the store's
        // coordinates.
        assertTrue(host.sentOutside.get(2).getDataString().endsWith("&destination=40.4203,-3.7058"));
        tap("Add to favourite stores");
        assertTrue(host.texts().contains("In your favourite stores"));
        // The favourite button's label flips each time it is tapped.
        tap("In your favourite stores");
        assertTrue(host.texts().contains("Add to favourite stores"));
    }

    @Test
    public void checkInTogglesTheFavouriteAndOpensThatStoresDetails() throws Exception {
        host.open("catalogueapp://checkin?store_no=101");
        assertTrue(host.texts().contains("Welcome to Madrid Gran Via"));

        tap("Add to favourite stores");
        tap("Remove from favourite stores");
        assertTrue(host.texts().contains("Add to favourite stores"));
        // One request for adding the favourite and one for removing it.
        assertEquals(2, backend.hits("collection/stores"));
        tap("Store details");

        assertTrue(host.top() instanceof StoreDetailActivity);
        assertTrue(host.texts().contains("Gran Via 32"));
    }

    @Test
    public void checkInWithoutAStoreOpensEmpty() throws Exception {
        host.open("catalogueapp://checkin");
        // Leaving and coming back still shows the check-in screen with no store greeting.
        host.leaveAndReturn();

        assertTrue(host.top() instanceof CheckInActivity);
        assertFalse(host.texts().contains("Welcome to"));
    }

    @Test
    public void favouriteStoresListTheAddedStoresAndDropARemovedOne() throws Exception {
        host.open("catalogueapp://favorite_store");
        // With no favourites yet, the Find a store button leads to the store search.
        tap("Find a store");
        assertTrue(host.texts().contains("Search conditions"));
        host.open("catalogueapp://mystore_add?store_no=101");
        host.open("catalogueapp://mystore_add?store_no=103");

        host.open("catalogueapp://favorite_store");
        assertTrue(host.texts().contains("Madrid Gran Via"));
        // Climbs from the store's name to its row in the list, whose ImageButton removes that
        // store.
        View row = find(host.top().getWindow().getDecorView(), "Barcelona Passeig de Gracia");
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        Launcher.find(row, ImageButton.class).performClick();
        host.settle();
        // The list is opened again to read the result of the removal.
        host.open("catalogueapp://favorite_store");

        assertTrue(host.texts().contains("Madrid Gran Via"));
        assertFalse(host.texts().contains("Barcelona Passeig de Gracia"));
    }

    @Test
    public void myStoreLinksChangeTheListAndAnUnknownStoreGetsTheErrorDialog() throws Exception {
        host.open("catalogueapp://mystore_add?store_no=101");
        host.open("catalogueapp://favorite_store");
        assertTrue(host.texts().contains("Madrid Gran Via"));
        host.open("catalogueapp://mystore_delete?store_no=101");
        host.open("catalogueapp://favorite_store");
        assertTrue(host.texts().contains("No favourite stores yet"));

        // Store 999 is unknown to the stub, so adding it shows the error dialog.
        host.open("catalogueapp://mystore_add?store_no=999");

        assertTrue(host.texts().contains("The store could not be added to favourites."));
    }

    @Test
    public void flyersPageShowsTheBannersAndTheIqMessageUntilClosed() throws Exception {
        Activity flyers = host.open("catalogueapp://chirashi");
        assertTrue(flyers instanceof ChirashiActivity);
        assertTrue(host.texts().contains("Need help finding a size?"));
        // A width above zero shows the icon was laid out.
        assertTrue(flyers.findViewById(R.id.iq_icon_image).getWidth() > 0);

        // Clicking the include area brings in the flyer banners.
        Launcher.find(flyers.getWindow().getDecorView(), IncludeAreaView.class).performClick();
        host.settle();
        assertTrue(host.texts().contains("Men's flyer"));
        assertTrue(host.texts().contains("Women's flyer"));
        flyers.findViewById(R.id.iq_icon_close_button).performClick();
        host.settle();

        assertFalse(host.texts().contains("Need help finding a size?"));
    }
}
