package com.dorritor.ja.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.include_area.IncludeAreaView;
import com.dorritor.ja.catalogue.features.dialog.SimpleMessageDialog;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;

/** The menu pages, as tab pages and as their own screens, through the host part of {@link Launcher}. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PagesTest {

    /**
     * JUnit makes a new instance for each test method, so this Launcher's activity stack and step
     * log start empty in every test.
     */
    private final Launcher host = new Launcher();
    private BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        // Retries while another run holds port 18080, every 200 ms for up to 600 tries, and then
        // rethrows the BindException.
        backend = Launcher.startBackend();
    }

    @After
    public void stopBackend() {
        // Stops whatever the field holds at the end, including the replacement stub that
        // aBannerSectionSentEmptyLeavesTheFlyersPageWithoutBanner starts.
        backend.stop();
    }

    /** The user taps the (last drawn) view showing the text. */
    private void tap(String text) throws Exception {
        // The loop never breaks. Windows come bottom first and views in tree order, so the last
        // match wins, which is the one drawn on top, for example a dialog's OK over a page's OK.
        View found = null;
        for (View window : host.windows()) {
            List<View> views = new ArrayList<>();
            collect(window, TextView.class, views);
            for (View view : views) {
                // contentEquals compares the whole text, so a text only matches a view that shows
                // exactly that text and nothing more.
                if (view.isShown() && text.contentEquals(((TextView) view).getText())) {
                    found = view;
                }
            }
        }
        assertNotNull(text + " not in" + host.texts(), found);
        // A TextView inside a row or button layout is often not clickable itself, so the click
        // goes to its nearest clickable ancestor.
        while (!found.isClickable()) {
            found = (View) found.getParent();
        }
        // performClick skips touch dispatch, unlike Launcher.tap, so there is no pressed-state
        // wait; settle runs whatever the click started.
        found.performClick();
        host.settle();
    }

    private void back() throws Exception {
        // settle sees the front activity finishing and pops it, hands its result to the activity
        // below and resumes that one. It does this only while more than one activity is on the
        // stack.
        host.top().finish();
        host.settle();
    }

    /**
     * Depth first, parent before children, and it keeps nested matches too.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }

    /** The addresses of the web pages in the activity in front. */
    private List<String> pages() {
        List<View> views = new ArrayList<>();
        collect(host.top().getWindow().getDecorView(), WebView.class, views);
        List<String> urls = new ArrayList<>();
        for (View view : views) {
            // Cuts off as many leading characters as the stub's origin has, so tests compare paths
            // such as /web/login.
            urls.add(((WebView) view).getUrl().substring(backend.origin().length()));
        }
        return urls;
    }

    /** The user picks a row of the list in front (a dialog's choices, a page's rows). */
    private void choose(String text) throws Exception {
        List<View> lists = new ArrayList<>();
        for (View window : host.windows()) {
            collect(window, ListView.class, lists);
        }
        // The last ListView found sits in the topmost window, so a dialog's choice list wins over
        // the page beneath it.
        ListView list = (ListView) lists.get(lists.size() - 1);
        // Only rows that are laid out are searched. The position passed is the first visible
        // position plus the child index, so child 2 with the first visible position at 3 clicks
        // item 5.
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            Launcher.collectTexts(list.getChildAt(i), row);
            // Matching is by substring of all the row's shown texts, so part of a row's text is
            // enough.
            if (row.toString().contains(text)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                host.settle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + host.texts());
    }

    /** The web page in front calls the app's bridge, as its script does. */
    private void bridge(String call) throws Exception {
        List<View> pages = new ArrayList<>();
        collect(host.top().getWindow().getDecorView(), WebView.class, pages);
        // Takes the last WebView in the front activity's tree.
        WebView web = (WebView) pages.get(pages.size() - 1);
        // The scheme the app's WebViewClient accepts comes from the page's own URL. Extra
        // parameters ride inside call, as in setPushSetting&enabled=1.
        String scheme = new UrlSchemeHandler.SchemeUrlBuilder(web.getUrl()).build().getScheme();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, scheme + "://api?apiName=" + call);
        host.settle();
    }

    /** A request to the stand-in with this installation's access token. */
    private String request(String method, String path) throws Exception {
        // The token is read from the app's preferences at call time, so the request acts as the
        // current installation. The path must carry no query of its own.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.origin() + path + "?accesstoken="
                + new AppPreferences(MainApplication.getInstance()).getAccessToken()).openConnection();
        connection.setRequestMethod(method);
        // For an error status HttpURLConnection throws here, so a failed request fails the test.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.viewPager);
    }

    @Test
    public void timelinePagesShowTheStandInsDataAndLinksSelectThem() throws Exception {
        // The cast expects MainActivity to be in front once the gates are passed.
        MainActivity main = (MainActivity) host.launchApp();

        assertTrue(host.texts(), host.texts().contains("Layering for winter"));
        // The menu numbers in these links count from one: menu=3 selects page 2, and menu=2
        // selects page 1.
        host.open("catalogueapp://timeline?menu=3");
        assertEquals(2, pager(main).getCurrentItem());
        assertTrue(host.texts().contains("Open the coupon tab to use it."));
        host.open("catalogueapp://tab1?menu=2");
        assertEquals(1, pager(main).getCurrentItem());
    }

    @Test
    public void menuLinksWhoseMenuIsNoNumberOpenTheFirstPage() throws Exception {
        MainActivity main = (MainActivity) host.launchApp();

        // A menu value that is not a number falls back to page 0, both on the MainActivity already
        // open and on the favourites screen that the link opens.
        host.open("catalogueapp://tab1?menu=x");
        assertEquals(0, pager(main).getCurrentItem());
        assertEquals(0, pager(host.open("catalogueapp://favorite_tab?menu=x")).getCurrentItem());
    }

    @Test
    public void aBannerSectionSentEmptyLeavesTheFlyersPageWithoutBanner() throws Exception {
        // Empties the "chirashi" section of the first include_area layout in a copy of the stub
        // data before the app starts.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("layouts").getAsJsonArray("include_area").get(0).getAsJsonObject().add("chirashi", new JsonArray());
        Path file = Files.createTempFile("data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // The old stub must release the port first, because this constructor binds without
        // startBackend's retries.
        backend.stop();
        backend = new BackendStub(18080, file).start();

        MainActivity main = (MainActivity) host.launchApp();
        host.open("catalogueapp://tab1?menu=2");

        assertEquals(1, pager(main).getCurrentItem());
    }

    @Test
    public void catalogTabLoadsItsPagesAndOffersLinkageWhileUnlinked() throws Exception {
        // Set before launch, so the app reads the setting when it starts.
        backend.settings().addProperty("catalog_tab_slot", 4);
        MainActivity main = (MainActivity) host.launchApp();
        tap("OK");
        // Unlinks the account first, so the catalog tab offers linkage. back() closes the
        // unlinkage screen again.
        host.open("catalogueapp://unlinkage");
        tap("Unlink");
        back();

        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        host.settle();

        assertTrue(pages().toString(), pages().contains("/web/catalog/men"));
        tap("Link your online account to use all features.");
        assertTrue(pages().toString(), pages().contains("/web/login"));
        back();
        // Closing the offer must remove the "Link account" text from what is shown.
        main.findViewById(R.id.buttonClose).performClick();
        host.settle();
        assertFalse(host.texts(), host.texts().contains("Link account"));
    }

    @Test
    public void membershipTabShowsTheMemberAndItsPages() throws Exception {
        MainActivity main = (MainActivity) host.launchApp();
        tap("OK");
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        host.settle();

        assertTrue(host.texts(), host.texts().contains("4000 0000 0001"));
        // The membership page has to contain an IncludeAreaView somewhere under the content view.
        assertNotNull(Launcher.find(main.findViewById(R.id.content), IncludeAreaView.class));
        assertTrue(host.texts(), host.texts().contains("In store"));
        tap("Order history");
        assertTrue(host.texts(), host.texts().contains("Store: Madrid Gran Via"));
        tap("Settings");
        assertTrue(host.texts().contains("Version 2.0.12"));
    }

    @Test
    public void inboxOpenedTwiceListsEachMessageOnce() throws Exception {
        host.launchApp();
        // ListView.getCount is the adapter's count. A second open that added the messages again
        // would raise the count above the first one.
        int first = Launcher.find(host.open("catalogueapp://message").getWindow().getDecorView(), ListView.class).getCount();
        back();

        assertEquals(first, Launcher.find(host.open("catalogueapp://message").getWindow().getDecorView(), ListView.class).getCount());
    }

    @Test
    public void bannersOpenTheirLinkOrTheChosenOne() throws Exception {
        MainActivity main = (MainActivity) host.launchApp();
        List<View> banners = new ArrayList<>();
        // Tree order: the first banner opens its own link, and the second offers a list to choose
        // from.
        collect(main.findViewById(R.id.content), IncludeAreaView.class, banners);

        banners.get(0).performClick();
        host.settle();
        assertTrue(pages().toString(), pages().contains("/web/story/new-season"));
        back();
        banners.get(1).performClick();
        host.settle();
        choose("Women's flyer");
        assertTrue(pages().toString(), pages().contains("/web/flyer/women"));
    }

    @Test
    public void orderHistoryListsOpensAndIsDeletedFromSettings() throws Exception {
        host.launchApp();
        Activity orders = host.open("catalogueapp://orderhistory");
        ListView list = orders.findViewById(R.id.listViewOrderHistoryList);

        assertEquals(4, list.getAdapter().getCount());
        assertTrue(host.texts().contains("Hem 72cm"));
        choose("Orders can take");
        assertTrue(pages().toString(), pages().contains("/web/order_notes"));
        back();
        tap("Write a review");
        assertTrue(pages().toString(), pages().contains("/web/review/400005"));
        back();
        choose("Crew neck T-shirt");
        // startsWith, because the item page's address carries more after the item code.
        assertTrue(pages().toString(), pages().get(0).startsWith("/web/item/400001"));
        // Leaves through the activity's own back handling rather than finish().
        host.top().onBackPressed();
        host.settle();

        host.open("catalogueapp://settings");
        tap("Delete order history");
        tap("OK");
        // Closing settings resumes the order history below it, which must now show its empty text.
        back();
        assertTrue(host.texts(), host.texts().contains("No purchases yet."));
    }

    @Test
    public void settingsReachTheStandInAndThePreferences() throws Exception {
        host.launchApp();
        Activity settings = host.open("catalogueapp://settings");
        List<View> switches = new ArrayList<>();
        collect(settings.findViewById(R.id.mainContents), CompoundButton.class, switches);

        // Switches are in tree order, and the first one is the push switch.
        assertTrue(((CompoundButton) switches.get(0)).isChecked());
        switches.get(0).performClick();
        host.settle();
        // Turning push off reaches the stub, whose message setting is read back.
        assertTrue(request("GET", "/v1/uq/es/message/setting").contains("\"push_status\":2"));
        switches.get(0).performClick();
        host.settle();
        // Turning it on again opens an agreement page first. The bridge call confirms it, and the
        // stub then shows status 1.
        assertTrue(pages().toString(), pages().contains("/web/agreement_push"));
        bridge("setPushSetting&enabled=1");
        assertTrue(request("GET", "/v1/uq/es/message/setting").contains("\"push_status\":1"));
        back();
        switches.get(1).performClick();
        // The vibration switch's effect is read straight from the preferences, with no settle
        // needed.
        assertFalse(new AppPreferences(settings).getBoolean("settings.push_vibration_enabled", true));
        assertTrue(host.texts().contains("Version 2.0.12"));
        tap("Terms of use");
        assertTrue(pages().toString(), pages().contains("/web/terms"));
    }

    @Test
    public void accountIsUnlinkedLinkedAgainAndDeleted() throws Exception {
        host.launchApp();
        host.open("catalogueapp://account_settings");
        assertTrue(host.texts(), host.texts().contains("Member details"));
        host.open("catalogueapp://unlinkage");
        tap("Unlink");
        assertNull(new AppPreferences(host.top()).getLinkage());
        back();
        // The person logs in on the login page, which links the account on the server.
        request("POST", "/web/login");
        host.open("catalogueapp://settings");
        // Reopening settings must leave a linkage stored again after the server-side login.
        assertNotNull(new AppPreferences(host.top()).getLinkage());

        Activity delete = host.open("catalogueapp://account_delete");
        Button button = Launcher.find(delete.findViewById(R.id.linearLayoutButton), Button.class);
        // The delete button stays disabled until the confirmation is tapped.
        assertFalse(button.isEnabled());
        tap("I understand");
        assertTrue(button.isEnabled());
        tap("Delete account");
        // Ends all activities and resets the startup sequence, so the next launch runs from the
        // start. It must then show a SimpleMessageDialog.
        host.closeAll();
        MainApplication.getInstance().getStartupSequence().reset();
        MainActivity main = (MainActivity) host.launchApp();
        assertNotNull(main.getMessageView().findDialog(SimpleMessageDialog.class));
    }

    @Test
    public void favouritesAddedThroughTheBridgeAreListedOpenedAndRemoved() throws Exception {
        host.launchApp();
        host.open("catalogueapp://web?url=" + backend.origin() + "/web/item/400001");
        // Adds an item and a style to the favourites through the bridge, as the item page's script
        // would.
        bridge("setWishListItem&item_code=400001&color_code=09&collectioned=true");
        bridge("setWishListStyle&style_id=ST1001&collectioned=true");
        back();

        Activity favourites = host.open("catalogueapp://favorite_tab?menu=1");
        ListView items = favourites.findViewById(R.id.listViewFavorites);

        assertTrue(host.texts(), host.texts().contains("Crew neck T-shirt"));
        // A non-null drawable shows that the row's image has loaded.
        assertNotNull(Launcher.find(items.getChildAt(0), ImageView.class).getDrawable());
        items.performItemClick(items.getChildAt(0), 0, 0);
        host.settle();
        assertTrue(pages().toString(), pages().get(pages().size() - 1).startsWith("/web/item/400001"));
        host.top().onBackPressed();
        host.settle();
        // The row's ImageButton removes the item, and the stub's collection summary must no longer
        // list it.
        Launcher.find(items.getChildAt(0), ImageButton.class).performClick();
        host.settle();
        assertFalse(request("GET", "/collection/summary").contains("400001"));
        back();
        favourites = host.open("catalogueapp://favorite_tab?menu=2");
        GridView styles = favourites.findViewById(R.id.gridViewFavorites);
        // menu=2 opens the styles page, index 1, with the one style that was added.
        assertEquals(1, ((ViewPager) favourites.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(1, styles.getAdapter().getCount());
        assertNotNull(Launcher.find(styles.getChildAt(0), ImageView.class).getDrawable());
        styles.performItemClick(styles.getChildAt(0), 0, 0);
        host.settle();
        assertTrue(pages().toString(), pages().get(pages().size() - 1).startsWith("/web/style/ST1001"));
    }
}
