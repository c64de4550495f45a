package com.dorritor.ja.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.dialog.CommonDialog;
import com.dorritor.ja.catalogue.features.dialog.SimpleMessageDialog;
import com.dorritor.ja.catalogue.models.api.mobileapp.SideLayout;
import com.dorritor.ja.catalogue.models.error_handler.ForceUpdateDialog;
import com.dorritor.ja.catalogue.models.error_handler.MaintenanceDialog;
import com.dorritor.ja.catalogue.startup.StartupController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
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
            titles.add(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.textView)).getText().toString());
        }
        return titles;
    }

    private static boolean splashShown(MainActivity main) {
        return main.findViewById(R.id.relativeLayoutSplash).getVisibility() == View.VISIBLE;
    }

    /** The user leaves and the app starts over, as a new process would, from its launcher activity. */
    private MainActivity launchAgain() throws Exception {
        host.closeAll();
        host.steps.clear();
        MainApplication.getInstance().getStartupSequence().reset();
        return (MainActivity) host.launchApp();
    }

    @Test
    public void launchPassesTheGatesAndShowsTheTabsStartNames() throws Exception {
        MainActivity main = (MainActivity) host.launchApp();

        assertTrue(host.steps.toString(), host.steps.get(1).endsWith("TutorialActivity"));
        assertTrue(host.steps.get(2).startsWith("[user] Skip"));
        assertTrue(host.steps.get(3).startsWith("[user] agree"));
        assertFalse(splashShown(main));
        assertEquals(Arrays.asList("News", "Membership", "Store", "Search"), tabTitles(main));
        ExpandableListView drawer = main.findViewById(R.id.expandableListView);
        assertEquals("Store locator", ((SideLayout.Result) drawer.getExpandableListAdapter().getGroup(0)).label_detail[0].name);
        assertNotNull(main.getMessageView().findDialog(CommonDialog.class));
    }

    @Test
    public void secondLaunchTakesTheNormalLaunchWithItsFetches() throws Exception {
        host.launchApp();
        StartupController startup = MainApplication.getInstance().getStartupSequence();
        assertEquals(StartupController.LaunchState.FirstLaunch, startup.getLaunchState());
        int settingsLayouts = backend.hits("ma/layout/settings");

        MainActivity main = launchAgain();

        assertEquals(StartupController.LaunchState.NormalLaunch, startup.getLaunchState());
        assertEquals(1, backend.hits("ma/mobileauth/channeluid"));
        assertEquals(settingsLayouts + 1, backend.hits("ma/layout/settings"));
        assertEquals(1, host.steps.size());
        assertEquals(4, tabTitles(main).size());
        assertFalse(splashShown(main));
    }

    @Test
    public void forcedUpdateAnswerKeepsTheSplashWithItsDialog() throws Exception {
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
    public void deletedAccountGetsOnlyItsNotice() throws Exception {
        host.launchApp();
        HttpURLConnection delete = (HttpURLConnection) new URL(backend.origin() + "/v1/uq/es/identity/account?accesstoken="
                + new AppPreferences(MainApplication.getInstance()).getAccessToken()).openConnection();
        delete.setRequestMethod("DELETE");
        assertEquals(200, delete.getResponseCode());

        MainActivity main = launchAgain();

        assertEquals(409, backend.lastStatus("ma/status"));
        assertTrue(new AppPreferences(main).isAccountDeleted());
        assertNotNull(main.getMessageView().findDialog(SimpleMessageDialog.class));
        assertTrue(splashShown(main));
        int statusPosts = backend.hits("ma/status");

        main = launchAgain();

        assertNotNull(main.getMessageView().findDialog(SimpleMessageDialog.class));
        assertEquals(statusPosts, backend.hits("ma/status"));
    }
}
