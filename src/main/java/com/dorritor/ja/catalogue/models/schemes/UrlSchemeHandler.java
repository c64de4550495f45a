/*
 * Routes an in-app scheme URI to a screen through the hosting activity's transition manager,
 * choosing tab, push, modal or modal-with-push-animation from the URI's "transition" query. Each
 * subclass supplies the target host. Before routing, transition() records the side effects asked
 * for in "on_destroy": it clears the order-history cache or saves pending refresh actions in app
 * preferences, which popPendingAction later consumes. A close-modal check can then end routing
 * early. Query parameters reach target screens as a Bundle with keys prefixed "scheme:". Static
 * helpers check URLs against an allow-list from the cached start data and strip query parameters,
 * and SchemeUrlBuilder turns http(s) links into web or agreement scheme URIs.
 */
package com.dorritor.ja.catalogue.models.schemes;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.dorritor.ja.catalogue.BaseFragment;
import com.dorritor.ja.catalogue.CatalogueBaseActivity;
import com.dorritor.ja.catalogue.components.api_clients.platforms.order.ReadOrderHistoryClient;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.common.StringUtils;
import com.dorritor.ja.catalogue.core.api.ApiCache;
import com.dorritor.ja.catalogue.deeplink.MessageViewProvider;
import com.dorritor.ja.catalogue.deeplink.TransitionManager;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class UrlSchemeHandler {

    /**
     * Keys written to the stored pending-action set by processOnDestroyOrders; a screen passes one
     * to popPendingAction to learn whether a refresh was requested.
     */
    public static final String PENDING_ACTION_REFRESH_STORE_SUMMARY = "PENDING_ACTION_REFRESH_STORE_SUMMARY";
    public static final String PENDING_ACTION_REFRESH_STORE_ENTRY = "PENDING_ACTION_REFRESH_STORE_ENTRY";
    public static final String PENDING_ACTION_REFRESH_ITEM_SUMMARY = "PENDING_ACTION_REFRESH_ITEM_SUMMARY";
    public static final String PENDING_ACTION_REFRESH_STYLE_SUMMARY = "PENDING_ACTION_REFRESH_STYLE_SUMMARY";

    /**
     * A weak reference does not stop the activity from being collected, so getActivity() may
     * return null.
     */
    private final WeakReference<Activity> mActivity;

    public UrlSchemeHandler(@NonNull Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    /**
     * True only when the start data's "webview_access_allow_domain" entry, split into lines with
     * LF or CRLF endings, has a trimmed non-blank line that matchesAllowedPrefix accepts; missing
     * start data, an empty entry or an empty url all give false.
     */
    public static boolean isValidDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Start start = MobileAppModel.getInstance().getCachedStart();
        String str = start == null ? null : start.get("webview_access_allow_domain");
        if (!TextUtils.isEmpty(str)) {
            String[] allowDomain = str.split("\r?\n");
            for (String domain : allowDomain) {
                domain = domain.trim();
                if (!TextUtils.isEmpty(domain) && matchesAllowedPrefix(url, domain)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean matchesAllowedPrefix(@NonNull String url, @NonNull String prefix) {
        if (!url.startsWith(prefix)) {
            return false;
        }
        if (url.length() == prefix.length()) {
            return true;
        }
        Uri prefixUri = Uri.parse(prefix);
        if (!TextUtils.isEmpty(prefixUri.getEncodedPath())
                || prefixUri.getEncodedQuery() != null
                || prefixUri.getEncodedFragment() != null) {
            return true;
        }
        // The index is in range because url starts with prefix and is strictly longer at this
        // point.
        char next = url.charAt(prefix.length());
        return next == '/' || next == '?' || next == '#';
    }

    /**
     * Host naming the target screen; passed to the transition manager and used for the tab lookup.
     */
    public abstract String getHost();

    @Nullable
    public Activity getActivity() {
        return mActivity.get();
    }

    @Nullable
    protected TransitionManager getTransitionManager() {
        // The cast expects the hosting activity to implement MessageViewProvider; its message view
        // serves as the transition manager.
        MessageViewProvider activity = (MessageViewProvider) getActivity();
        return activity == null ? null : activity.getMessageView();
    }

    /**
     * Checks the URL carried in the "url" query parameter, so a URI without one is rejected.
     */
    protected boolean isValidDomain(Uri uri) {
        return isValidDomain(uri.getQueryParameter("url"));
    }

    public boolean enableStartActivityForResult(Activity activity) {
        return true;
    }

    /**
     * Order matters: on_destroy side effects are recorded even when the URI only closes a modal,
     * while broadcast is skipped when a close has already handled the URI.
     */
    public void transition(@NonNull Uri uri) {
        processOnDestroyOrders(uri);

        if (closeModalIfNeeded(uri)) {
            return;
        }

        String transition = StringUtils.nullToEmpty(uri.getQueryParameter("transition"));
        Activity activity = getActivity();
        // A push is downgraded to modal when the activity reports that startup should not be
        // shown; other activity types keep push.
        if ("push".equals(transition) && activity instanceof CatalogueBaseActivity) {
            if (!((CatalogueBaseActivity)activity).shouldShowStartup()) {
                transition = "modal";
            }
        }

        // Unknown or missing transition values reach the default modal branch.
        switch (transition) {
            case "tab":
                transitionTab(uri);
                break;
            case "push":
                transitionPush(uri);
                break;
            case "modal_with_push_animation":
                transitionModalWithPushAnimation(uri);
                break;
            case "modal":
            default:
                transitionModal(uri);
                break;
        }

        if (this instanceof UriBroadcaster) {
            ((UriBroadcaster) this).broadcast(uri);
        }
    }

    /**
     * Reads a comma-separated "on_destroy" list; for example
     * "update_order_history,update_collection_item" clears the cached order history and saves
     * PENDING_ACTION_REFRESH_ITEM_SUMMARY. Names are matched exactly and are not trimmed, so "
     * update_collection_item" with a leading space is ignored.
     */
    private void processOnDestroyOrders(@NonNull Uri uri) {
        String selectOrders = uri.getQueryParameter("on_destroy");
        if (selectOrders == null) {
            return;
        }

        List<String> orders = Arrays.asList(TextUtils.split(selectOrders, ","));
        if (orders.contains("update_order_history")) {
            ApiCache cache = new ApiCache(getActivity());
            cache.clearCache(ReadOrderHistoryClient.class);
        }

        if (orders.contains("update_collection_store")) {
            savePendingAction(PENDING_ACTION_REFRESH_STORE_SUMMARY);
        }

        if (orders.contains("update_collection_store_entry")) {
            savePendingAction(PENDING_ACTION_REFRESH_STORE_ENTRY);
        }

        if (orders.contains("update_collection_item")) {
            savePendingAction(PENDING_ACTION_REFRESH_ITEM_SUMMARY);
        }

        if (orders.contains("update_collection_style")) {
            savePendingAction(PENDING_ACTION_REFRESH_STYLE_SUMMARY);
        }
    }

    /**
     * Rebuilds the URI without the named parameters; if none of them is present, the same Uri is
     * returned unchanged. A kept name retains only its first value, because getQueryParameter
     * returns one value.
     */
    @NonNull
    public static Uri removeQueries(@NonNull Uri uri, @NonNull String... removeQueries) {
        List<Pair<String, String>> queries = new ArrayList<>();
        boolean found = false;

        for (String name : uri.getQueryParameterNames()) {
            boolean remove = false;
            for (String query : removeQueries) {
                if (name.equals(query)) {
                    found = true;
                    remove = true;
                    break;
                }
            }
            if (!remove) {
                queries.add(Pair.create(name, uri.getQueryParameter(name)));
            }
        }

        if (found) {
            Uri.Builder builder = uri.buildUpon();
            builder.clearQuery();
            for (Pair<String, String> query : queries) {
                builder.appendQueryParameter(query.first, query.second);
            }
            uri = builder.build();
        }

        return uri;
    }

    /**
     * Merges the action into the stored set rather than replacing it, so several pending refreshes
     * can wait together; does nothing once the activity is gone.
     */
    private void savePendingAction(@NonNull String action) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }


        Set<String> actions = new HashSet<>();
        actions.add(action);
        AppPreferences preferences = new AppPreferences(activity);
        Set<String> previousActions = preferences.getStringSet("web_scheme_handler.pending_actions", null);
        if (previousActions != null) {
            actions.addAll(previousActions);
        }
        preferences.edit().putStringSet("web_scheme_handler.pending_actions", actions).apply();
    }

    /**
     * Returns true once per saved action: a hit writes back a copy of the set without that action,
     * so the next call for it returns false until it is saved again.
     */
    public static boolean popPendingAction(@NonNull Context context, @NonNull String action) {
        AppPreferences preferences = new AppPreferences(context);
        Set<String> actions = preferences.getStringSet("web_scheme_handler.pending_actions", null);
        if (actions == null) {
            return false;
        }

        if (!actions.contains(action)) {
            return false;
        }

        Set<String> newActions = new HashSet<>();
        newActions.addAll(actions);
        newActions.remove(action);
        preferences.edit().putStringSet("web_scheme_handler.pending_actions", newActions).apply();
        return true;
    }

    /**
     * Subclasses return true so that every URI they handle tries to close the current modal
     * instead of routing.
     */
    protected boolean isCloseModalScheme() {
        return false;
    }

    /**
     * Returns true only when the manager actually closed something, which stops transition(). A
     * close is tried for hosts starting with "tab", for close-modal handlers, for a "tab"
     * transition whose host has a tab index, or when close_modal=1.
     */
    protected boolean closeModalIfNeeded(@NonNull Uri uri) {
        TransitionManager manager = getTransitionManager();
        if (manager == null) {
            return false;
        }

        if (uri.getHost().startsWith("tab") || isCloseModalScheme()) {
            return manager.closeWithScheme(uri);
        }

        String transition = uri.getQueryParameter("transition");
        if (TextUtils.equals(transition, "tab") && TransitionManager.findTabIndices(getHost()).first >= 0) {
            return manager.closeWithScheme(uri);
        }

        return TextUtils.equals(uri.getQueryParameter("close_modal"), "1") && manager.closeWithScheme(uri);
    }

    /**
     * Rewrites the URI into the app's tab scheme: tab index 0 becomes "tab1", Integer.MAX_VALUE
     * selects the favorite tab, and a menu index adds a one-based "menu" parameter. Example:
     * indices (1, 2) with ?a=b&transition=tab give "//tab2?menu=3&a=b". A host with no tab (-1) is
     * not routed.
     */
    private void transitionTab(@NonNull Uri uri) {
        TransitionManager manager = getTransitionManager();
        if (manager == null) {
            return;
        }

        Pair<Integer, Integer> indices = TransitionManager.findTabIndices(getHost());
        if (indices.first != -1) {
            StringBuilder sb;
            if (indices.first == Integer.MAX_VALUE) {
                sb = new StringBuilder("uniqloapp://favorite_tab");
            } else {
                sb = new StringBuilder("uniqloapp://tab");
                sb.append(indices.first + 1);
            }
            // Tracks whether the next parameter opens the query or joins it.
            char firstQueryChar = '?';
            if (indices.second != -1) {
                sb.append("?menu=");
                sb.append(indices.second + 1);
                firstQueryChar = '&';
            }

            // Names and values are encoded again when appended, and "transition" is dropped so the
            // rebuilt URI is not routed as a tab again.
            for (String queryName : uri.getQueryParameterNames()) {
                if (!TextUtils.equals(queryName, "transition")) {
                    sb.append(firstQueryChar);
                    sb.append(Uri.encode(queryName));
                    sb.append("=");
                    sb.append(Uri.encode(uri.getQueryParameter(queryName)));
                    firstQueryChar = '&';
                }
            }
            manager.routeUri(Uri.parse(sb.toString()));
        }
    }

    private void transitionModal(@NonNull Uri uri) {
        TransitionManager manager = getTransitionManager();
        if (manager == null) {
            return;
        }
        manager.navigateTo(getHost(), convertSchemeQueryToBundle(uri));
    }

    private void transitionModalWithPushAnimation(@NonNull Uri uri) {
        TransitionManager manager = getTransitionManager();
        if (manager == null) {
            return;
        }
        manager.launchActivity(getHost(), convertSchemeQueryToBundle(uri), true);
    }

    /**
     * Push goes through routeToScheme with the same scheme-prefixed arguments that the modal paths
     * use.
     */
    private void transitionPush(@NonNull Uri uri) {
        TransitionManager manager = getTransitionManager();
        if (manager == null) {
            return;
        }
        manager.routeToScheme(getHost(), convertSchemeQueryToBundle(uri));
    }

    /**
     * Example: ?url=x&title=y becomes {"scheme:url": "x", "scheme:title": "y"}; a repeated name
     * keeps only its first value.
     */
    protected Bundle convertSchemeQueryToBundle(@NonNull Uri uri) {
        final String PREFIX = "scheme:";
        Bundle args = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            args.putString(PREFIX + name, uri.getQueryParameter(name));
        }
        return args;
    }

    /**
     * If a screen is on top, pops it and calls itself again once that screen is gone; otherwise
     * selects the menu page within tabPosition. This repeats until no current screen remains or
     * popBackStack returns false.
     */
    protected void transitionMenu(@NonNull final Uri uri, final int tabPosition) {
        final TransitionManager manager = getTransitionManager();
        if (manager == null) {
            return;
        }

        final BaseFragment currentScreen = manager.getCurrentScreen();

        if (currentScreen != null) {
            final FragmentManager.OnBackStackChangedListener listener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    // Removed at once so that later back-stack changes do not start more waiting
                    // threads.
                    manager.removeBackStackListener(this);

                    new Thread() {
                        @Override
                        public void run() {
                            // Polls every 50 ms off the main thread until the popped screen is no
                            // longer current, then posts the retry back to the main thread.
                            while (currentScreen == manager.getCurrentScreen()) {
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    // ignore
                                }
                            }

                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    transitionMenu(uri, tabPosition);
                                }
                            });
                        }
                    }.start();
                }
            };

            manager.addBackStackListener(listener);
            // If nothing was popped, the listener would never fire, so it is removed and the call
            // ends without selecting a page.
            if (!manager.popBackStack()) {
                manager.removeBackStackListener(listener);
            }
            return;
        }

        String menu = uri.getQueryParameter("menu");

        if (menu != null) {
            // menu is one-based in the URI. A non-numeric value is ignored.
            int menuIndex;
            try {
                menuIndex = Integer.valueOf(menu) - 1;
            } catch (NumberFormatException e) {
                return;
            }
            // Selects only when the page differs, so a repeated URI does not reload the current
            // page.
            if (manager.getTabCurrentItem(tabPosition) != menuIndex) {
                manager.selectPage(tabPosition, menuIndex, convertSchemeQueryToBundle(uri));
            }
        }
    }

    /**
     * Turns an http(s) link that is not meant for an external browser into an in-app web scheme
     * URI, or into the agreement scheme when it equals one of the start data's agreement URLs,
     * carrying the cleaned link in "url". Other URIs are kept as they are for later query edits.
     */
    public static class SchemeUrlBuilder {

        private Uri.Builder builder;

        public SchemeUrlBuilder(@NonNull String urlString) {
            Uri url = Uri.parse(urlString);

            if (("http".equals(url.getScheme()) || "https".equals(url.getScheme())) &&
                    !TransitionManager.isExternalBrowserUri(url)) {
                String scheme;

                Start start = MobileAppModel.getInstance().getCachedStart();
                if (start != null &&
                        (TextUtils.equals(urlString, start.get("agreement_push_set_url")) ||
                                TextUtils.equals(urlString, start.get("agreement_location_url")) ||
                                TextUtils.equals(urlString, start.get("agreement_url")))) {
                    scheme = "uniqloapp://agreement";
                } else {
                    scheme = "uniqloapp://web";
                }
                builder = Uri.parse(scheme).buildUpon();

                // copy the original queries except the app-specific ones
                Uri.Builder urlBuilder = url.buildUpon();
                urlBuilder.clearQuery();
                for (String name : url.getQueryParameterNames()) {
                    if ("uqapp_title".equals(name) ||
                            "uniqloapp_title".equals(name) ||
                            "uqapp_on_destroy".equals(name)) {
                        // ignore
                    } else {
                        urlBuilder.appendQueryParameter(name, url.getQueryParameter(name));
                    }
                }

                addQuery("url", urlBuilder.build().toString());
                // Only uqapp_transition=push selects push; any other or missing value opens as a
                // modal with push animation.
                if ("push".equals(StringUtils.nullToEmpty(url.getQueryParameter("uqapp_transition")))) {
                    addQuery("transition", "push");
                } else {
                    addQuery("transition", "modal_with_push_animation");
                }

                String[] keys = {"uqapp_title", "uniqloapp_title"};
                for (String key : keys) {
                    if (url.getQueryParameterNames().contains(key)) {
                        addQuery(key, url.getQueryParameter(key));
                    }
                }

                if (url.getQueryParameterNames().contains("uqapp_on_destroy")) {
                    addQuery("on_destroy", url.getQueryParameter("uqapp_on_destroy"));
                }
            } else {
                builder = url.buildUpon();
            }
        }

        public Uri build() {
            return builder.build();
        }

        /**
         * Drops every occurrence of key; each other name keeps only its first value, because
         * getQueryParameter returns one.
         */
        public SchemeUrlBuilder removeQuery(String key) {
            Uri uri = builder.build();
            Uri.Builder builder = uri.buildUpon();
            builder.clearQuery();
            for (String name : uri.getQueryParameterNames()) {
                if (name.equals(key)) {
                    continue;
                }
                builder.appendQueryParameter(name, uri.getQueryParameter(name));
            }
            this.builder = builder;

            return this;
        }

        /**
         * Appends, so an existing key gains a second value; replaceQuery overwrites instead.
         */
        public SchemeUrlBuilder addQuery(String key, int value) {
            builder.appendQueryParameter(key, String.valueOf(value));
            return this;
        }

        public SchemeUrlBuilder addQuery(String key, String value) {
            builder.appendQueryParameter(key, value);
            return this;
        }

        /**
         * Removes all values of key, then appends the new one, so the key moves to the end of the
         * query.
         */
        public SchemeUrlBuilder replaceQuery(String key, String value) {
            removeQuery(key);
            addQuery(key, value);
            return this;
        }
    }
}
