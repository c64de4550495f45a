/*
 * Holds three lookup tables for deep-link routing. One maps activity classes to integer codes, one
 * maps URL scheme handler classes to the activity each opens, and one maps a URI host string to a
 * fragment class. The shared instance comes from the application's getSingleton registry, and the
 * tables exist only after initMaps has run on it; before that every getter returns null. The
 * getters hand out the stored map objects themselves, so a change made through one caller is seen
 * by every other. Several handlers and hosts are stored with a null value, so containsKey and get
 * answer different questions on those maps.
 */
package com.dorritor.ja.catalogue.deeplink;

import android.app.Activity;
import android.net.Uri;

import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.axes.chirashi.ChirashiActivity;
import com.dorritor.ja.catalogue.components.axes.chirashi.ChirashiFragment;
import com.dorritor.ja.catalogue.components.axes.coupon.CouponActivity;
import com.dorritor.ja.catalogue.components.axes.coupon.CouponBarcodeActivity;
import com.dorritor.ja.catalogue.components.axes.coupon.CouponBarcodeFragment;
import com.dorritor.ja.catalogue.components.axes.coupon.CouponDetailsActivity;
import com.dorritor.ja.catalogue.components.axes.coupon.CouponDetailsFragment;
import com.dorritor.ja.catalogue.components.axes.coupon.CouponHostFragment;
import com.dorritor.ja.catalogue.components.axes.message.MessageActivity;
import com.dorritor.ja.catalogue.components.axes.message.MessageFragment;
import com.dorritor.ja.catalogue.components.axes.order_history.OrderHistoryActivity;
import com.dorritor.ja.catalogue.components.axes.order_history.OrderHistoryFragment;
import com.dorritor.ja.catalogue.components.axes.settings.AccountSettingsActivity;
import com.dorritor.ja.catalogue.components.axes.settings.AccountSettingsDeleteActivity;
import com.dorritor.ja.catalogue.components.axes.settings.AccountSettingsDeleteFragment;
import com.dorritor.ja.catalogue.components.axes.settings.AccountSettingsFragment;
import com.dorritor.ja.catalogue.components.axes.settings.AccountSettingsUnlinkActivity;
import com.dorritor.ja.catalogue.components.axes.settings.AccountSettingsUnlinkFragment;
import com.dorritor.ja.catalogue.components.axes.settings.SettingsActivity;
import com.dorritor.ja.catalogue.components.axes.settings.SettingsFragment;
import com.dorritor.ja.catalogue.components.axes.story.StoryActivity;
import com.dorritor.ja.catalogue.components.axes.story.StoryFragment;
import com.dorritor.ja.catalogue.components.check_in.CheckInActivity;
import com.dorritor.ja.catalogue.components.check_in.CheckInFragment;
import com.dorritor.ja.catalogue.components.collection.FavoriteActivity;
import com.dorritor.ja.catalogue.components.collection.favorite_item.FavoriteItemActivity;
import com.dorritor.ja.catalogue.components.collection.favorite_item.FavoriteItemFragment;
import com.dorritor.ja.catalogue.components.collection.favorite_store.FavoriteStoreActivity;
import com.dorritor.ja.catalogue.components.collection.favorite_store.FavoriteStoreFragment;
import com.dorritor.ja.catalogue.components.collection.favorite_style.FavoriteStyleActivity;
import com.dorritor.ja.catalogue.components.collection.favorite_style.FavoriteStyleFragment;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewContainerActivity;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.components.limited_webview.agreement.AgreementActivity;
import com.dorritor.ja.catalogue.components.limited_webview.agreement.AgreementFragment;
import com.dorritor.ja.catalogue.components.limited_webview.login.LoginActivity;
import com.dorritor.ja.catalogue.components.limited_webview.tutorial.TutorialActivity;
import com.dorritor.ja.catalogue.components.re_agreement.ReAgreementActivity;
import com.dorritor.ja.catalogue.components.search.barcode.BarcodeScanActivity;
import com.dorritor.ja.catalogue.components.search.barcode.BarcodeScanFragment;
import com.dorritor.ja.catalogue.components.search.items.ItemSearchActivity;
import com.dorritor.ja.catalogue.components.search.items.filter.ItemFilterActivity;
import com.dorritor.ja.catalogue.components.search.items.fragments.FirstSearchFragment;
import com.dorritor.ja.catalogue.components.search.stockpiles.StockpileSearchActivity;
import com.dorritor.ja.catalogue.components.search.stockpiles.StockpileSearchFragment;
import com.dorritor.ja.catalogue.components.search.stockpiles.StockpileStoreSearchActivity;
import com.dorritor.ja.catalogue.components.search.stockpiles.StockpileStoreSearchFragment;
import com.dorritor.ja.catalogue.components.search.store.StoreSearchActivity;
import com.dorritor.ja.catalogue.components.search.store.StoreSearchFragment;
import com.dorritor.ja.catalogue.components.search.store.StoreSearchMapActivity;
import com.dorritor.ja.catalogue.components.search.store.StoreSearchMapFragment;
import com.dorritor.ja.catalogue.components.store_detail.StoreDetailActivity;
import com.dorritor.ja.catalogue.components.store_detail.StoreDetailFragment;
import com.dorritor.ja.catalogue.components.tabs.store.StoreActivity;
import com.dorritor.ja.catalogue.components.tabs.store.StoreFragment;
import com.dorritor.ja.catalogue.models.schemes.AccountSettingsDeleteSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.AccountSettingsSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.AccountSettingsUnlinkSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.AgreementSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.BarcodeScanSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.CatalogTabSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.CheckInSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.ChirashiSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.CloseModalSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.CouponBarcodeSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.CouponDetailsSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.CouponSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.FavoriteItemSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.FavoriteStoreSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.FavoriteStyleSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.FavoriteTabSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.ItemSearchSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.JumpToSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.MemberSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.MessageSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.MyStoreAddSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.MyStoreDeleteSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.OrderHistorySchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.SettingsSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.StockpileSearchSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.StockpileStoreSearchSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.StoreDetailSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.StoreLocatorSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.StoreSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.StoreSearchMapSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.StorySchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.Tab1SchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.Tab2SchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.Tab3SchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.Tab4SchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.TimelineSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;
import com.dorritor.ja.catalogue.models.schemes.WebSchemeHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * There is no constructor logic; all state is set by initMaps, and calling initMaps again builds
 * three fresh maps and assigns them over the old ones rather than adding to them.
 */
public class DeepLinkRouter {

    /**
     * Keys are activity classes and values are their integer codes; null until initMaps runs.
     */
    private Map<Class<? extends Activity>, Integer> activityCodes;

    /**
     * Maps each handler class to the activity it opens. A key with a null value is still
     * registered, so a null from get means either a known handler without an activity or an
     * unknown handler, and only containsKey tells the two apart.
     */
    private Map<Class<? extends UrlSchemeHandler>, Class<? extends CatalogueBaseActivity>> schemeHandlerActivities;

    /**
     * Keyed by the host part of a URI only, so any URI whose getHost equals a key reaches the same
     * entry whatever its scheme, path or query. Values are fragment classes, and a null value
     * marks a host that is known but has no fragment.
     */
    private Map<String, Class<? extends BaseFragment>> hostActivities;

    /**
     * Does not construct a router; it asks MainApplication's getSingleton for the instance
     * registered under this class, so every caller works with that instance and whatever its
     * initMaps has set.
     */
    public static DeepLinkRouter getInstance() {
        return MainApplication.getInstance().getSingleton(DeepLinkRouter.class);
    }


    /**
     * Returns the stored map, not a copy, and null if initMaps has not run yet; the two getters
     * below behave the same way for their maps.
     */
    public Map<Class<? extends Activity>, Integer> getActivityCodes() {
        return activityCodes;
    }

    public Map<Class<? extends UrlSchemeHandler>, Class<? extends CatalogueBaseActivity>> getSchemeHandlerActivities() {
        return schemeHandlerActivities;
    }

    public Map<String, Class<? extends BaseFragment>> getHostActivities() {
        return hostActivities;
    }

    /**
     * Builds each table with double-brace initialization. Each new HashMap is an anonymous
     * subclass whose instance initializer runs the put calls, so each map is an instance of an
     * anonymous class rather than HashMap itself, and each keeps a reference to this router.
     * HashMap.put overwrites on a repeated key, so a duplicate would silently keep only the later
     * value. The three tables are filled independently, and nothing here checks that they agree
     * with each other.
     */
    public void initMaps() {
        // Each activity gets a distinct integer from 0 to 29. Codes must stay unique, because two
        // activities sharing one code could no longer be told apart by it. Activities not listed
        // here have no code, and get returns null for them.
        activityCodes = new HashMap<Class<? extends Activity>, Integer>() {{
            // Codes mostly follow class-name order, from AccountSettingsActivity at 0 to
            // WebViewContainerActivity at 28; for example get(CouponActivity.class) gives 6.
            put(AccountSettingsActivity.class, 0);
            put(AccountSettingsDeleteActivity.class, 1);
            put(AccountSettingsUnlinkActivity.class, 2);
            put(AgreementActivity.class, 3);
            put(CheckInActivity.class, 4);
            put(ChirashiActivity.class, 5);
            put(CouponActivity.class, 6);
            put(CouponBarcodeActivity.class, 7);
            put(CouponDetailsActivity.class, 8);
            put(FavoriteActivity.class, 9);
            put(FavoriteItemActivity.class, 10);
            put(FavoriteStoreActivity.class, 11);
            put(FavoriteStyleActivity.class, 12);
            put(ItemFilterActivity.class, 13);
            put(ItemSearchActivity.class, 14);
            // ReAgreementActivity sits at 15, between ItemSearchActivity and LoginActivity. It is
            // one of four activities here, with ItemFilterActivity, LoginActivity and
            // TutorialActivity, that have a code but are the target of no scheme handler below.
            put(ReAgreementActivity.class, 15);
            put(LoginActivity.class, 16);
            put(MessageActivity.class, 17);
            put(OrderHistoryActivity.class, 18);
            put(SettingsActivity.class, 19);
            put(StockpileSearchActivity.class, 20);
            put(StockpileStoreSearchActivity.class, 21);
            put(StoreActivity.class, 22);
            put(StoreDetailActivity.class, 23);
            put(StoreSearchActivity.class, 24);
            put(StoreSearchMapActivity.class, 25);
            put(StoryActivity.class, 26);
            put(TutorialActivity.class, 27);
            put(WebViewContainerActivity.class, 28);
            // BarcodeScanActivity is listed last, out of name order, at 29, the highest code in
            // use. The codes 0 through 29 have no gaps, so the next free value is 30.
            put(BarcodeScanActivity.class, 29);
        }};

        // Values are CatalogueBaseActivity subclasses, and each of the 26 non-null values also has
        // an entry in activityCodes. The other 11 of the 37 handlers map to null.
        schemeHandlerActivities = new HashMap<Class<? extends UrlSchemeHandler>, Class<? extends CatalogueBaseActivity>>() {{
            put(AccountSettingsSchemeHandler.class, AccountSettingsActivity.class);
            put(AccountSettingsUnlinkSchemeHandler.class, AccountSettingsUnlinkActivity.class);
            put(AccountSettingsDeleteSchemeHandler.class, AccountSettingsDeleteActivity.class);
            put(AgreementSchemeHandler.class, AgreementActivity.class);
            put(BarcodeScanSchemeHandler.class, BarcodeScanActivity.class);
            put(CheckInSchemeHandler.class, CheckInActivity.class);
            put(ChirashiSchemeHandler.class, ChirashiActivity.class);
            // Null value: the handler is registered but names no activity. JumpTo, Member,
            // MyStoreDelete, MyStoreAdd, Tab1 to Tab4, Timeline and CatalogTab are stored the same
            // way.
            put(CloseModalSchemeHandler.class, null);
            put(CouponSchemeHandler.class, CouponActivity.class);
            put(CouponBarcodeSchemeHandler.class, CouponBarcodeActivity.class);
            put(CouponDetailsSchemeHandler.class, CouponDetailsActivity.class);
            // This handler opens FavoriteActivity, while the favorite_tab host in hostActivities
            // maps to null, so the two tables do not pair up entry for entry.
            put(FavoriteTabSchemeHandler.class, FavoriteActivity.class);
            put(FavoriteItemSchemeHandler.class, FavoriteItemActivity.class);
            put(FavoriteStoreSchemeHandler.class, FavoriteStoreActivity.class);
            put(FavoriteStyleSchemeHandler.class, FavoriteStyleActivity.class);
            put(ItemSearchSchemeHandler.class, ItemSearchActivity.class);
            put(JumpToSchemeHandler.class, null);
            put(MemberSchemeHandler.class, null);
            put(MessageSchemeHandler.class, MessageActivity.class);
            put(MyStoreDeleteSchemeHandler.class, null);
            put(MyStoreAddSchemeHandler.class, null);
            put(OrderHistorySchemeHandler.class, OrderHistoryActivity.class);
            put(SettingsSchemeHandler.class, SettingsActivity.class);
            put(StockpileSearchSchemeHandler.class, StockpileSearchActivity.class);
            put(StockpileStoreSearchSchemeHandler.class, StockpileStoreSearchActivity.class);
            put(StoreSchemeHandler.class, StoreActivity.class);
            put(StoreDetailSchemeHandler.class, StoreDetailActivity.class);
            // StoreLocatorSchemeHandler opens StoreSearchActivity; the storelocator host below
            // maps to the matching StoreSearchFragment.
            put(StoreLocatorSchemeHandler.class, StoreSearchActivity.class);
            put(StoreSearchMapSchemeHandler.class, StoreSearchMapActivity.class);
            put(StorySchemeHandler.class, StoryActivity.class);
            put(Tab1SchemeHandler.class, null);
            put(Tab2SchemeHandler.class, null);
            put(Tab3SchemeHandler.class, null);
            put(Tab4SchemeHandler.class, null);
            put(TimelineSchemeHandler.class, null);
            put(CatalogTabSchemeHandler.class, null);
            put(WebSchemeHandler.class, WebViewContainerActivity.class);
        }};

        hostActivities = new HashMap<String, Class<? extends BaseFragment>>() {{
            put(Uri.parse("catalogueapp://account_delete").getHost(), AccountSettingsDeleteFragment.class);
            put(Uri.parse("catalogueapp://account_settings").getHost(), AccountSettingsFragment.class);
            put(Uri.parse("catalogueapp://agreement").getHost(), AgreementFragment.class);
            put(Uri.parse("catalogueapp://barcode_scan").getHost(), BarcodeScanFragment.class);
            put(Uri.parse("catalogueapp://checkin").getHost(), CheckInFragment.class);
            put(Uri.parse("catalogueapp://chirashi").getHost(), ChirashiFragment.class);
            // Null marks a host that is recognised but shows no fragment, and get alone cannot
            // tell it from a host that is absent. favorite_tab, jump_to, member, mystore_delete,
            // mystore_add, tab1 to tab5 and timeline are stored the same way.
            put(Uri.parse("catalogueapp://close_modal").getHost(), null);
            put(Uri.parse("catalogueapp://coupons").getHost(), CouponHostFragment.class);
            put(Uri.parse("catalogueapp://coupon_detail").getHost(), CouponDetailsFragment.class);
            put(Uri.parse("catalogueapp://coupon_barcode").getHost(), CouponBarcodeFragment.class);
            put(Uri.parse("catalogueapp://favorite_tab").getHost(), null);
            put(Uri.parse("catalogueapp://favorite_item").getHost(), FavoriteItemFragment.class);
            put(Uri.parse("catalogueapp://favorite_store").getHost(), FavoriteStoreFragment.class);
            put(Uri.parse("catalogueapp://favorite_style").getHost(), FavoriteStyleFragment.class);
            // Lookups are exact string matches, so "inventory" and "inventory_store" are separate
            // keys and neither matches the other by prefix.
            put(Uri.parse("catalogueapp://inventory").getHost(), StockpileSearchFragment.class);
            put(Uri.parse("catalogueapp://inventory_store").getHost(), StockpileStoreSearchFragment.class);
            put(Uri.parse("catalogueapp://itemsearch").getHost(), FirstSearchFragment.class);
            put(Uri.parse("catalogueapp://jump_to").getHost(), null);
            put(Uri.parse("catalogueapp://member").getHost(), null);
            put(Uri.parse("catalogueapp://message").getHost(), MessageFragment.class);
            put(Uri.parse("catalogueapp://mystore_delete").getHost(), null);
            put(Uri.parse("catalogueapp://mystore_add").getHost(), null);
            put(Uri.parse("catalogueapp://orderhistory").getHost(), OrderHistoryFragment.class);
            put(Uri.parse("catalogueapp://settings").getHost(), SettingsFragment.class);
            put(Uri.parse("catalogueapp://store").getHost(), StoreFragment.class);
            put(Uri.parse("catalogueapp://store_detail").getHost(), StoreDetailFragment.class);
            put(Uri.parse("catalogueapp://storelocator").getHost(), StoreSearchFragment.class);
            put(Uri.parse("catalogueapp://store_search_map").getHost(), StoreSearchMapFragment.class);
            put(Uri.parse("catalogueapp://story").getHost(), StoryFragment.class);
            put(Uri.parse("catalogueapp://tab1").getHost(), null);
            put(Uri.parse("catalogueapp://tab2").getHost(), null);
            put(Uri.parse("catalogueapp://tab3").getHost(), null);
            put(Uri.parse("catalogueapp://tab4").getHost(), null);
            // tab5 has a host entry, while the handler table above lists only Tab1 to Tab4; every
            // tab entry in both tables is null-valued.
            put(Uri.parse("catalogueapp://tab5").getHost(), null);
            put(Uri.parse("catalogueapp://timeline").getHost(), null);
            // The unlinkage host maps to AccountSettingsUnlinkFragment, the fragment for the
            // screen that AccountSettingsUnlinkSchemeHandler opens as
            // AccountSettingsUnlinkActivity.
            put(Uri.parse("catalogueapp://unlinkage").getHost(), AccountSettingsUnlinkFragment.class);
            put(Uri.parse("catalogueapp://web").getHost(), WebViewFragment.class);
        }};
    }
}
