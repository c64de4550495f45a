/*
 * Drives the app inside Robolectric through the Launcher host, with native graphics on a fixed
 * 360x640 dp screen and a backend started before and stopped after each test. The helpers walk
 * every window the host reports, keep the visible views that match, and act on the last match,
 * which is the one drawn in front. A test chains taps, typing and deep links, then checks the
 * visible texts, the top activity or the URL of the page's WebView. One test also renders a window
 * to a bitmap to prove a screen covers another.
 */
package com.dorritor.ja.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewContainerActivity;
import com.dorritor.ja.catalogue.components.search.barcode.BarcodeScanActivity;
import com.dorritor.ja.catalogue.components.search.items.filter.ItemFilterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import backend.BackendStub;

/** The search jobs: item search, results, barcode lookup and stock search, through the host part of {@link Launcher}. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ItemSearchTest {

    private final Launcher host = new Launcher();
    private BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        // @After runs even when a test fails, so the backend started here is always stopped.
        backend = Launcher.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The shown views that match, in drawing order. */
    private List<View> shown(Predicate<View> which) {
        // Each window tree is walked depth first, a parent before its children, so later entries
        // lie further in front.
        List<View> found = new ArrayList<>();
        for (View window : host.windows()) {
            collect(window, which, found);
        }
        return found;
    }

    private static void collect(View view, Predicate<View> which, List<View> out) {
        // isShown already fails for a view under a hidden ancestor, and the loop below stops at a
        // hidden group, so a hidden subtree is never entered.
        if (view.isShown() && which.test(view)) {
            out.add(view);
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), which, out);
        }
    }

    /** The shown texts (or hints of empty fields) that read so. */
    private List<View> shown(String text) {
        // An empty field is matched by its hint; String.valueOf turns a missing hint into "null",
        // so such a field matches only that literal.
        return shown(v -> v instanceof TextView && text.contentEquals(((TextView) v).length() > 0 ? ((TextView) v).getText() : String.valueOf(((TextView) v).getHint())));
    }

    private void tap(String text) throws Exception {
        List<View> found = shown(text);
        // An empty match list makes get(-1) throw, which fails the test at the tap that found
        // nothing.
        host.tap(found.get(found.size() - 1));
    }

    /** Types into the field in front and presses Enter. */
    private void type(String text) throws Exception {
        List<View> fields = shown(v -> v instanceof EditText);
        // The last EditText in drawing order is the field on the frontmost screen.
        EditText field = (EditText) fields.get(fields.size() - 1);
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        host.settle();
    }

    /** The colours the screen shows where the view lies, drawn as its window draws them. */
    private static Set<Integer> coloursDrawnOver(View view) {
        View root = view.getRootView();
        // The whole window is drawn at its origin, so the window coordinates from
        // getLocationInWindow index the bitmap directly; a 100x40 view yields 4000 sampled pixels.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Set<Integer> colours = new HashSet<>();
        for (int x = at[0]; x < at[0] + view.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + view.getHeight(); y++) {
                colours.add(screen.getPixel(x, y));
            }
        }
        return colours;
    }


    /** Launched, the welcome message closed, the Search tab chosen. */
    private void launchToSearchTab() throws Exception {
        Activity main = host.launchApp();
        tap("OK");
        // Tab index 3 is the fourth tab, which StartupTest shows to be Search.
        host.tap(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(3));
    }

    private String pageShown() {
        // Reads the URL of the first WebView found under the top activity's decor view.
        return Launcher.find(host.top().getWindow().getDecorView(), WebView.class).getUrl();
    }

    @Test
    public void keywordAndCategorySearchesOfTheSearchTabLeadToResultsDrawnOverTheFirstScreen() throws Exception {
        launchToSearchTab();
        // The second visible "Women" view is taken as the category row, kept to be checked later.
        View womenRow = shown("Women").get(1);
        tap("Search products");
        // A single colour over the row's whole area means the opened search screen covers it
        // completely.
        assertEquals(1, coloursDrawnOver(womenRow).size());
        type("shirt");
        assertEquals(1, shown("3 results").size());

        // Two backs leave the results and the search screen, returning to the Search tab for the
        // category path.
        host.top().onBackPressed();
        host.top().onBackPressed();
        host.settle();
        host.tap(shown("Men").get(1));
        tap("Tops");
        tap("T-shirts");
        assertEquals(1, shown("1 results").size());
        assertEquals(1, shown("Crew neck T-shirt").size());
    }

    @Test
    public void linkOpenedResultsAreFilteredByColourAndAnItemIsFavourited() throws Exception {
        host.launchApp();
        host.open("catalogueapp://itemsearch?categoryIds=men");
        assertEquals(1, shown("Oxford shirt").size());

        tap("Filter");
        assertTrue(host.top() instanceof ItemFilterActivity);
        tap("Colour");
        tap("BLACK");
        tap("Confirm");
        tap("Show results");

        // The colour filter has removed this item from the results.
        assertTrue(shown("Oxford shirt").isEmpty());
        // findViewById returns the first favourite button in the hierarchy, so the first listed
        // result is favourited.
        host.tap(host.top().findViewById(R.id.imageButtonFavorite));
        host.open("catalogueapp://favorite_item");
        assertEquals(1, shown("Crew neck T-shirt").size());
    }

    @Test
    public void linkOpenedResultsTakeTheFirstSortChoiceAndKeepTheLinksCategoryWhenFiltered() throws Exception {
        host.launchApp();
        host.open("catalogueapp://itemsearch?categoryIds=women&title=Women");
        tap("Sort");
        tap("Price: low to high");
        assertTrue(host.texts().indexOf("Pocket T-shirt") < host.texts().indexOf("Cashmere sweater"));

        tap("Filter");
        tap("Colour");
        tap("BLACK");
        tap("Confirm");
        tap("Show results");

        assertTrue(shown("Crew neck T-shirt").isEmpty());
        assertTrue(host.texts().indexOf("Wide trousers") < host.texts().indexOf("Cashmere sweater"));
    }

    @Test
    public void barcodeNumberOpensItsItemPageAndAnUnknownOneIsNotFound() throws Exception {
        launchToSearchTab();
        host.tap(host.top().findViewById(R.id.barcodeScanButton));
        assertTrue(host.top() instanceof BarcodeScanActivity);

        // Enter submits the number typed in the scan screen's field.
        type("2000000400011");
        assertTrue(host.top() instanceof WebViewContainerActivity);
        // The URL is passed as the message so a failure shows what page opened.
        assertTrue(pageShown(), pageShown().endsWith("/web/item/400001"));
        host.top().onBackPressed();
        host.settle();

        // Back on the scan screen, an unknown number stays there with a not-found notice.
        type("123");
        assertEquals(1, shown("No product was found for this barcode.").size());
    }

    @Test
    public void stockSearchOfAStoreOpensTheItemPageForThatStore() throws Exception {
        host.launchApp();
        host.open("catalogueapp://inventory?store_no=101&g1_ims_store_id_6=000101&store_name=Madrid%20Gran%20Via");
        tap("Men");
        tap("Tops");
        tap("T-shirts");
        assertTrue(host.texts(), host.texts().contains("Limited offer until Sunday"));
        tap("Crew neck T-shirt");

        // The page gets the six-digit store id from the link, 000101, not store_no 101.
        assertTrue(pageShown(), pageShown().endsWith("/web/item/400001?inventory_store=000101"));
    }
}
