/*
 * Runs the launch path of the app through the Launcher host against a local backend, whose
 * settings JSON a test edits before launching to choose a branch. The branches are first launch
 * with its gates, normal relaunch, forced update, maintenance, empty start answer, deleted
 * account, location opt-in, re-agreement, leaving the login page and return to the foreground.
 * Checks read host.steps, the backend's hit counts and last status per path, dialogs in the
 * activity's message view and whether the splash is still visible. Relaunch helpers close every
 * activity, clear the steps and reset the startup sequence kept by MainApplication, so a relaunch
 * is judged on its own.
 */
package com.dorritor.ja.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.binding.AbstractLoadingBinding;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.components.limited_webview.login.LoginActivity;
import com.dorritor.ja.catalogue.components.re_agreement.ReAgreementActivity;
import com.dorritor.ja.catalogue.dialog.CommonDialog;
import com.dorritor.ja.catalogue.features.dialog.SimpleMessageDialog;
import com.dorritor.ja.catalogue.models.api.mobileapp.SideLayout;
import com.dorritor.ja.catalogue.models.error_handler.ForceUpdateDialog;
import com.dorritor.ja.catalogue.models.error_handler.MaintenanceDialog;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;
import com.dorritor.ja.catalogue.startup.StartupController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendStub;

/** The start job: the launcher activity against the backend stand-in, through the host part of {@link Launcher}. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private final Launcher host = new Launcher();
    private BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = Launcher.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static List<String> tabTitles(MainActivity main) {
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab view holds its title in R.id.textView, so the list follows tab order.
            titles.add(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.textView)).getText().toString());
        }
        return titles;
    }

    private static boolean splashShown(MainActivity main) {
        // A visible splash means startup stopped before the main content was shown.
        return main.findViewById(R.id.relativeLayoutSplash).getVisibility() == View.VISIBLE;
    }

    /** The user leaves and the app starts over, as a new process would, from its launcher activity. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T launchAgain() throws Exception {
        // Activities are closed before the steps are cleared, so the list holds only the new
        // launch's steps.
        host.closeAll();
        host.steps.clear();
        // The application object outlives the closed activities, so its startup sequence is reset
        // by hand, as a new process would start it.
        MainApplication.getInstance().getStartupSequence().reset();
        return (T) host.launchApp();
    }

    /** As launchAgain, but the user takes the gates themselves. */
    private Activity startOver() throws Exception {
        host.closeAll();
        host.steps.clear();
        MainApplication.getInstance().getStartupSequence().reset();
        Application app = RuntimeEnvironment.getApplication();
        // The package's own launch intent starts the app as the home screen would, without the
        // gates being passed for the user.
        host.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        host.settle();
        return host.top();
    }

    @Test
    public void launchPassesTheGatesAndShowsTheTabsStartNames() throws Exception {
        // With linked false the first launch also passes the login gate, which step 4 checks.
        backend.settings().addProperty("linked", false);

        MainActivity main = (MainActivity) host.launchApp();

        // The steps list is the failure message, so a wrong order prints every recorded step.
        assertTrue(host.steps.toString(), host.steps.get(1).endsWith("TutorialActivity"));
        assertTrue(host.steps.get(2).startsWith("[user] Skip"));
        assertTrue(host.steps.get(3).startsWith("[user] agree"));
        assertEquals("[user] Skip on LoginFragment", host.steps.get(4));
        assertFalse(splashShown(main));
        assertEquals(Arrays.asList("News", "Membership", "Store", "Search"), tabTitles(main));
        ExpandableListView drawer = main.findViewById(R.id.expandableListView);
        // The drawer's first group comes from the side layout, and its first detail label is
        // checked.
        assertEquals("Store locator", ((SideLayout.Result) drawer.getExpandableListAdapter().getGroup(0)).label_detail[0].name);
        assertNotNull(main.getMessageView().findDialog(CommonDialog.class));
    }

    @Test
    public void secondLaunchTakesTheNormalLaunchWithItsFetches() throws Exception {
        host.launchApp();
        StartupController startup = MainApplication.getInstance().getStartupSequence();
        assertEquals(StartupController.LaunchState.FirstLaunch, startup.getLaunchState());
        // Settings layout fetches are counted after the first launch so the relaunch's own fetch
        // can be isolated.
        int settingsLayouts = backend.hits("ma/layout/settings");

        MainActivity main = launchAgain();

        assertEquals(StartupController.LaunchState.NormalLaunch, startup.getLaunchState());
        // Hits count since the backend started, so exactly one channel id fetch over both launches
        // means the relaunch fetched none.
        assertEquals(1, backend.hits("ma/mobileauth/channeluid"));
        assertEquals(settingsLayouts + 1, backend.hits("ma/layout/settings"));
        // One step on the relaunch means no gate was shown.
        assertEquals(1, host.steps.size());
        assertEquals(4, tabTitles(main).size());
        assertFalse(splashShown(main));
    }

    @Test
    public void forcedUpdateAnswerKeepsTheSplashWithItsDialog() throws Exception {
        // A minimum version far above the app's makes the start call answer 403.
        backend.settings().addProperty("min_app_version", "99.0");

        MainActivity main = (MainActivity) host.launchApp();

        assertEquals(403, backend.lastStatus("ma/start"));
        assertNotNull(main.getMessageView().findDialog(ForceUpdateDialog.class));
        assertTrue(splashShown(main));
    }

    @Test
    public void maintenanceAnswerKeepsTheSplashWithItsDialog() throws Exception {
        backend.settings().addProperty("maintenance", true);

        MainActivity main = (MainActivity) host.launchApp();

        assertEquals(503, backend.lastStatus("ma/status"));
        assertNotNull(main.getMessageView().findDialog(MaintenanceDialog.class));
        assertTrue(splashShown(main));
    }

    @Test
    public void startAnswerWithoutResultsKeepsTheSplashWithAnErrorDialog() throws Exception {
        // The start call succeeds with 200 but carries no results, so the error text keeps the
        // splash up.
        backend.settings().addProperty("start_empty", true);

        MainActivity main = (MainActivity) host.launchApp();

        assertEquals(200, backend.lastStatus("ma/start"));
        assertTrue(host.texts(), host.texts().contains("The app could not start. Please try again."));
        assertTrue(splashShown(main));
    }

    @Test
    public void deletedAccountGetsOnlyItsNotice() throws Exception {
        host.launchApp();
        // The account is deleted over HTTP outside the app, with the access token the first launch
        // saved.
        HttpURLConnection delete = (HttpURLConnection) new URL(backend.origin() + "/v1/uq/es/identity/account?accesstoken="
                + new AppPreferences(MainApplication.getInstance()).getAccessToken()).openConnection();
        delete.setRequestMethod("DELETE");
        assertEquals(200, delete.getResponseCode());

        MainActivity main = launchAgain();

        assertEquals(409, backend.lastStatus("ma/status"));
        assertTrue(new AppPreferences(main).isAccountDeleted());
        assertNotNull(main.getMessageView().findDialog(SimpleMessageDialog.class));
        assertTrue(splashShown(main));
        // Status calls are counted so the third launch can be shown to make none.
        int statusPosts = backend.hits("ma/status");

        main = launchAgain();

        assertNotNull(main.getMessageView().findDialog(SimpleMessageDialog.class));
        // The stored deleted flag alone brings the notice back, with no new status call.
        assertEquals(statusPosts, backend.hits("ma/status"));
    }

    @Test
    public void firstLaunchWithoutAgreementUrlsAsksForLocationThenGoesOn() throws Exception {
        // An empty agreement URL skips the agreement page, so the first dialog is the location
        // opt-in.
        backend.settings().getAsJsonObject("start").addProperty("agreement_url", "");
        Application app = host.launchApp().getApplication();

        CommonDialog optIn = (CommonDialog) ((CatalogueBaseActivity) host.top()).getMessageView().findDialog(CommonDialog.class);
        optIn.requireView().findViewById(R.id.positive_button).performClick();
        host.settle();
        ShadowActivity.PermissionsRequest request = shadowOf(host.top()).getLastRequestedPermission();
        // A device grants only what the manifest declares.
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).containsAll(Arrays.asList(request.requestedPermissions)));
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // The result array holds two grants, matching a request of two permissions.
        host.top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        host.settle();

        assertEquals(1, backend.hits("ma/mobileauth/channeluid"));
        assertEquals(4, tabTitles((MainActivity) host.top()).size());
    }

    @Test
    public void reAgreementIsAskedUntilAgreedAndDisagreeUnlinks() throws Exception {
        backend.settings().getAsJsonObject("start").addProperty("re_agreement_ec_version", "1");
        // A re-agreement version on the start answer sends the launch to ReAgreementActivity.
        AbstractLoadingBinding page = reAgreementPage(host.launchApp());
        assertTrue(page.rightButton.isShown() && page.rightButton.isEnabled());
        page.rightButton.performClick();
        host.settle();

        // Agreeing stores the accepted version, so a relaunch at the same version goes straight to
        // MainActivity.
        assertEquals(1, new AppPreferences(host.top()).getInt("re_agreement_ec_version", -1));
        assertTrue(launchAgain() instanceof MainActivity);

        // Raising the version to 2 asks again although version 1 was agreed.
        backend.settings().getAsJsonObject("start").addProperty("re_agreement_ec_version", "2");
        page = reAgreementPage(launchAgain());
        page.leftButton.performClick();
        host.settle();
        // Idling the main looper two seconds runs delayed tasks that follow the disagree choice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        host.settle();

        assertTrue(host.top() instanceof MainActivity);
        HttpURLConnection unlink = (HttpURLConnection) new URL(backend.origin() + "/v1/uq/es/identity/linkage?accesstoken="
                + new AppPreferences(host.top()).getAccessToken()).openConnection();
        unlink.setRequestMethod("DELETE");
        // A 404 on unlinking shows the disagree choice already removed the linkage.
        assertEquals(404, unlink.getResponseCode());
    }

    private static AbstractLoadingBinding reAgreementPage(Activity gate) {
        assertTrue(gate instanceof ReAgreementActivity);
        // getBinding returns the data binding of the fragment shown in mainContents, or null when
        // its view has none.
        return DataBindingUtil.getBinding(((ReAgreementActivity) gate).getSupportFragmentManager().findFragmentById(R.id.mainContents).getView());
    }

    /** The login page ends its gate whether it is left by back (tutorial) or by its page's closeModal call (LoginActivity). */
    @Test
    public void leavingTheLoginPageEndsItsGate() throws Exception {
        backend.settings().addProperty("linked", false);
        AppPreferences prefs = new AppPreferences(host.launchApp());
        // Clearing the three shown flags makes the next start show all gates again.
        prefs.edit().putBoolean("tutorial.shown", false).putBoolean("agreement.shown", false).putBoolean("login.shown", false).apply();
        startOver();
        // The two passes take the tutorial and agreement gates, leaving the login page in front.
        host.passGate();
        host.settle();
        host.passGate();
        host.settle();

        host.top().onBackPressed();
        host.settle();
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(LoginActivity.isLoginShown(host.top()));

        // Only the login flag is cleared, so the next start opens the login page alone.
        prefs.edit().putBoolean("login.shown", false).apply();
        WebView web = Launcher.find(startOver().getWindow().getDecorView(), WebView.class);
        // The app's URL scheme is read from the page URL so the closeModal call is built as the
        // page would send it.
        String scheme = new UrlSchemeHandler.SchemeUrlBuilder(web.getUrl()).build().getScheme();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, scheme + "://api?apiName=closeModal");
        host.settle();

        assertTrue(host.top() instanceof MainActivity);
        // Steps count from the last startOver, so three steps cover the login page and its close.
        assertEquals(host.steps.toString(), 3, host.steps.size());
    }

    /** Back from the home screen: Start is fetched once, its version-up dialog and terms popup show once, no gate starts. */
    @Test
    public void returnToTheForegroundRefreshesStartOnce() throws Exception {
        host.launchApp();
        int starts = backend.hits("ma/start");
        // Newer version and terms values are set only after launch, so only the return can show
        // their messages.
        backend.settings().addProperty("latest_app_version", "2.1.0");
        backend.settings().getAsJsonObject("start").addProperty("terms_of_service_version", "2");
        host.steps.clear();

        host.leaveAndReturn();
        host.settle();

        // Exactly one more start fetch proves the return refreshed Start once.
        assertEquals(starts + 1, backend.hits("ma/start"));
        assertEquals(host.steps.toString(), 1, host.steps.size());
        StringBuilder texts = new StringBuilder();
        for (View window : host.windows()) {
            // Texts are gathered over every window, so a dialog and the screen under it both
            // count.
            Launcher.collectTexts(window, texts);
        }
        assertTrue(texts.toString(), shownOnce(texts.toString(), "Version 2.1.0 is available.") && shownOnce(texts.toString(), "The terms of service have changed."));
    }

    private static boolean shownOnce(String texts, String text) {
        // The first and last positions match only when the text occurs once, so a message shown
        // twice fails.
        return texts.contains(text) && texts.indexOf(text) == texts.lastIndexOf(text);
    }
}
