package com.dorritor.ja.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dorritor.ja.catalogue.features.dialog.SimpleMessageDialog;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.account.Account;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;
import com.dorritor.ja.catalogue.models.error_handler.ForceUpdateDialog;
import com.dorritor.ja.catalogue.models.error_handler.MaintenanceDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendStub;

/** The start job: the launcher activity against the backend stand-in, through the host part of {@link Launcher}. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private BackendStub backend;
    private Launcher host;

    @Before
    public void startBackend() throws Exception {
        backend = Launcher.startBackend();
        host = new Launcher();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private String texts() {
        StringBuilder texts = new StringBuilder();
        for (View window : host.windows()) {
            Launcher.collectTexts(window, texts);
        }
        return texts.toString();
    }

    private boolean shows(Class<? extends Fragment> dialog) {
        for (Fragment fragment : ((AppCompatActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (dialog.isInstance(fragment)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstLaunchPassesTheGatesToTheTabsThatStartNames() throws Exception {
        assertTrue(host.launchApp() instanceof MainActivity);
        String texts = texts();
        for (String tab : new String[] {"News", "Membership", "Store", "Search"}) {
            assertTrue(tab + " in " + texts, texts.contains("\n  " + tab));
        }
        assertEquals(1, backend.hits("ma/mobileauth/channeluid"));
        assertTrue(backend.hits("ma/identity/accesstoken") > 0);
        int settingsLayouts = backend.hits("ma/layout/settings");

        // A second launch takes the normal path: no new channel uid, the layouts fetched in parallel.
        host.start(host.top().getPackageManager().getLaunchIntentForPackage(host.top().getPackageName())
                .addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK), -1);
        host.settle();
        assertTrue(host.top() instanceof MainActivity);
        assertEquals(1, backend.hits("ma/mobileauth/channeluid"));
        assertTrue(backend.hits("ma/layout/settings") > settingsLayouts);
    }

    @Test
    public void blockingAnswersStopTheStartWithTheirDialogs() throws Exception {
        backend.settings().addProperty("min_app_version", "99.0.0");
        host.launchApp();
        assertTrue(shows(ForceUpdateDialog.class));

        backend.settings().addProperty("min_app_version", "0.0.1");
        backend.settings().addProperty("maintenance", true);
        host.start(host.top().getIntent().addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK), -1);
        host.settle();
        assertTrue(shows(MaintenanceDialog.class));
        assertFalse(shows(ForceUpdateDialog.class));
    }

    @Test
    public void deletedAccountIsLockedOut() throws Exception {
        host.launchApp();
        final boolean[] deleted = {false};
        AccountModel.getInstance().deleteAccount(new ResponseCallback<Account>() {
            @Override
            public void onSuccess(@NonNull Account body) {
                deleted[0] = true;
            }

            @Override
            public void onFailure(int code, @Nullable Account body) {
            }
        });
        host.settle();
        assertTrue(deleted[0]);
        host.start(host.top().getIntent().addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK), -1);
        host.settle();
        assertTrue(shows(SimpleMessageDialog.class));
    }
}
