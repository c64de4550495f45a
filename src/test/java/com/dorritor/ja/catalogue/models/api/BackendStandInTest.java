/*
 * Runs the app's data-layer models against a local BackendStub. Each test checks what the models
 * return and what BackendStub recorded per route, as hits and last status. Every request goes
 * through call, which waits on the main looper. Each test gets a new BackendStub read from the
 * data file, so changed settings, devices and tokens never reach the next test.
 */
package com.dorritor.ja.catalogue.models.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.ja.catalogue.MainApplication;
import com.dorritor.ja.catalogue.components.common.AppPreferences;
import com.dorritor.ja.catalogue.core.api.ApiRequest;
import com.dorritor.ja.catalogue.models.api.account.Account;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;
import com.dorritor.ja.catalogue.models.api.account.Tokens;
import com.dorritor.ja.catalogue.models.api.collection.CollectionApiStatus;
import com.dorritor.ja.catalogue.models.api.collection.CollectionModel;
import com.dorritor.ja.catalogue.models.api.collection.Summary;
import com.dorritor.ja.catalogue.models.api.message.MessageModel;
import com.dorritor.ja.catalogue.models.api.message.NotificationSettings;
import com.dorritor.ja.catalogue.models.api.mobile_auth.ChannelUid;
import com.dorritor.ja.catalogue.models.api.mobile_auth.MobileAuthModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppApiStatus;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.SideLayout;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Paths;
import java.util.function.Consumer;

import backend.BackendStub;

/** The data layer against the backend stand-in, on the address the app's settings name. */
@RunWith(RobolectricTestRunner.class)
public class BackendStandInTest {

    private BackendStub backend;

    /** A callback that records what arrives; get() runs the main looper until it does. */
    private static class Answer<T> implements ResponseCallback<T> {
        T body;
        /**
         * -1 means no answer yet. call stops waiting once this changes, and a call that timed out
         * returns an Answer still holding -1.
         */
        int code = -1;

        @Override
        public void onSuccess(@NonNull T body) {
            this.body = body;
            // onSuccess carries no status, so 200 stands for every success.
            code = 200;
        }

        @Override
        public void onFailure(int code, @Nullable T body) {
            this.body = body;
            this.code = code;
        }
    }

    private <T> Answer<T> call(Consumer<ResponseCallback<T>> request) throws InterruptedException {
        Answer<T> answer = new Answer<>();
        request.accept(answer);
        // At most about ten seconds: 1000 passes of main-looper idle plus a 10 ms sleep.
        for (int i = 0; i < 1000 && answer.code == -1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer;
    }

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStub(18080, Paths.get("stubs/backend/data.json")).start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private AppPreferences prefs() {
        return new AppPreferences(MainApplication.getInstance());
    }

    /** Start, a channel uid for this device and an access token, as the app's first launch takes them. */
    private void signIn() throws InterruptedException {
        // BackendStub issues a channel uid only for the channel key Start carries, and a token
        // only for a registered channel uid, so this order is required.
        this.<Start>call(MobileAppModel.getInstance()::start);
        this.<ChannelUid>call(cb -> MobileAuthModel.getInstance().takeChannelUid("device-1", "login-1", cb));
        this.<Tokens>call(AccountModel.getInstance()::takeAccessToken);
    }

    @Test
    public void startupCallsFillMobileAppModel() throws InterruptedException {
        // status and device time report most failures as success, so the answers on the wire are checked
        this.<MobileAppApiStatus>call(MobileAppModel.getInstance()::postStatus);
        this.<MobileAppApiStatus>call(MobileAppModel.getInstance()::postDeviceTime);
        assertEquals(200, this.<Start>call(MobileAppModel.getInstance()::start).code);

        assertEquals(200, backend.lastStatus("ma/status"));
        assertEquals(200, backend.lastStatus("ma/device_time"));
        // BackendStub writes its own origin in place of {origin} in each JSON reply, which is how
        // a Start value carries this port's address.
        assertEquals(backend.origin() + "/collection/", MobileAppModel.getInstance().getCachedStart().get("collection_api_url"));
        assertEquals(20, MobileAppModel.getInstance().getCachedStart().getInt("api_limit_count"));
    }

    @Test
    public void favouriteItemShowsInSummary() throws InterruptedException {
        signIn();
        // BackendStub accepts an item favourite only when its Id starts with a known onlineID and
        // a hyphen; otherwise it answers 400.
        assertEquals(200, this.<CollectionApiStatus>call(cb -> CollectionModel.getInstance().createFavoriteItem("400001-09", cb)).code);

        Summary summary = this.<Summary>call(cb ->
                CollectionModel.getInstance().readSummary(CollectionModel.SummaryType.ITEM, cb)).body;
        assertEquals("400001-09", summary.item.onlineStore[0].Id);
    }

    @Test
    public void missingTokenIsFetchedBeforeTheCall() throws InterruptedException {
        this.<Start>call(MobileAppModel.getInstance()::start);
        this.<ChannelUid>call(cb -> MobileAuthModel.getInstance().takeChannelUid("device-1", "login-1", cb));

        // No token was taken, and ma/message/setting is not among BackendStub's open routes, so it
        // answers 401 to any call without one.
        Answer<NotificationSettings> setting = this.<NotificationSettings>call(MessageModel.getInstance()::readNotificationSetting);

        assertEquals(200, setting.code);
        assertEquals(1, setting.body.push_status);
        // One hit each: the token was fetched once, and the setting request reached BackendStub
        // only once, already carrying it.
        assertEquals(1, backend.hits("ma/identity/accesstoken"));
        assertEquals(1, backend.hits("ma/message/setting"));
        assertFalse(prefs().isAccessTokenExpired());
    }

    @Test
    public void serverErrorIsRetriedApiRetryCountTimes() throws InterruptedException {
        ApiRequest.retryCount = 0; // static: an earlier test's start may have set it
        this.<Start>call(MobileAppModel.getInstance()::start);
        // Set after start, so start itself succeeds. From here every ma/ route answers 503 before
        // routing.
        backend.settings().addProperty("maintenance", true);

        assertEquals(503, this.<SideLayout>call(MobileAppModel.getInstance()::getSideLayout).code);
        assertEquals(1 + 2, backend.hits("ma/layout/side"));
    }

    @Test
    public void blockingAnswersReachTheirHandling() throws Exception {
        backend.settings().addProperty("min_app_version", "99.0");
        // BackendStub answers start with 403 when the app_version sent is below min_app_version.
        // It compares dot-separated parts as numbers, so 99.0 is above any version whose first
        // part is under 99.
        assertEquals(403, this.<Start>call(MobileAppModel.getInstance()::start).code);
        assertTrue(MobileAppModel.getInstance().isShownForceVersionUpDialog());

        // settings() is the live JSON object, so lowering the value lets the start inside signIn
        // succeed at once.
        backend.settings().addProperty("min_app_version", "1.0");
        signIn();
        this.<Account>call(AccountModel.getInstance()::getAccount);
        // the member deletes the account elsewhere (member site), so the app still holds its member id
        HttpURLConnection delete = (HttpURLConnection) new URL(backend.origin() + "/v1/uq/es/identity/account?accesstoken="
                + prefs().getAccessToken()).openConnection();
        // The path matches BackendStub's mobile-app pattern, so it becomes ma/identity/account.
        // DELETE marks the user deleted, then falls through to the GET case and answers 200.
        delete.setRequestMethod("DELETE");
        assertEquals(200, delete.getResponseCode());
        // status sends the member id in a header, and BackendStub answers 409 when a deleted user
        // has that id.
        assertEquals(409, this.<MobileAppApiStatus>call(MobileAppModel.getInstance()::postStatus).code);
        assertTrue(prefs().isAccountDeleted());
        assertTrue(MobileAppModel.getInstance().isUserDeleteDialog());

        backend.settings().addProperty("maintenance", true);
        // Maintenance is checked before any route, so status now gives 503 instead of 409.
        assertEquals(503, this.<MobileAppApiStatus>call(MobileAppModel.getInstance()::postStatus).code);
        assertTrue(MobileAppModel.getInstance().isShownMaintenanceDialog());
    }

    @Test
    public void notModifiedLayoutComesFromTheCache() throws InterruptedException {
        this.<Start>call(MobileAppModel.getInstance()::start);
        SideLayout first = this.<SideLayout>call(MobileAppModel.getInstance()::getSideLayout).body;

        Answer<SideLayout> second = this.<SideLayout>call(MobileAppModel.getInstance()::getSideLayout);

        // The ETag is a hash of the reply bytes. The unchanged layout gives the same tag, so the
        // second GET got 304, while the model still reports 200 with the first body's content.
        assertEquals(304, backend.lastStatus("ma/layout/side"));
        assertEquals(200, second.code);
        assertEquals(first.results.length, second.body.results.length);
        assertEquals(first.results[0].label_detail[0].link, second.body.results[0].label_detail[0].link);
    }
}
