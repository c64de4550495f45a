/*
 * Drives the app's JavaScript bridge against a local BackendStub. The test first signs the app in
 * with start, channel uid and access token. It then opens the web container on a stub page and
 * sends bridge calls as a page would, checking the JSON each one answers. The ask helper needs the
 * page field, which the test sets before its first ask.
 */
package com.dorritor.ja.catalogue.i.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewContainerActivity;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewFragment;
import com.dorritor.ja.catalogue.models.api.ResponseCallback;
import com.dorritor.ja.catalogue.models.api.account.AccountModel;
import com.dorritor.ja.catalogue.models.api.account.Tokens;
import com.dorritor.ja.catalogue.models.api.mobile_auth.ChannelUid;
import com.dorritor.ja.catalogue.models.api.mobile_auth.MobileAuthModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.api.mobileapp.Start;
import com.dorritor.ja.catalogue.permission.LocationPermission;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import backend.BackendStub;

/** A web page reads back through the bridge what it set through it: a wish-list item and its cart. */
@RunWith(RobolectricTestRunner.class)
public class JsApiActionsTest {

    private BackendStub backend;
    private final ApiRouter router = new ApiRouter();
    private WebViewFragment page;

    @Before
    public void startBackend() throws Exception {
        // Port 18080 is fixed, so stopBackend must free it before the next test binds it. The data
        // file is read anew here, so each test starts from its contents.
        backend = new BackendStub(18080, Paths.get("stubs/backend/data.json")).start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the request has answered. */
    private <T> void call(Consumer<ResponseCallback<T>> request) throws InterruptedException {
        // A one-element array, because the anonymous callback may only capture effectively final
        // locals but must still flag completion.
        final boolean[] done = {false};
        request.accept(new ResponseCallback<T>() {
            @Override
            public void onSuccess(@NonNull T body) {
                done[0] = true;
            }

            @Override
            public void onFailure(int code, @Nullable T body) {
                // Failure also ends the wait. Setup calls are not checked here, so a failed one
                // only shows in the later assertions.
                done[0] = true;
            }
        });
        // At most 1000 passes of idle plus a 10 ms sleep, about ten seconds. On timeout it returns
        // without failing. Idling runs work posted to Robolectric's main looper.
        for (int i = 0; i < 1000 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Sends one bridge call as the page would and returns what it answers. */
    private JsonObject ask(String query) throws InterruptedException {
        // The query is appended raw, so each & in it starts a separate parameter.
        // "setCart&cart_no=C7&token=T7" gives apiName setCart, cart_no C7 and token T7.
        Uri uri = Uri.parse("app://api?apiName=" + query);
        List<JsonObject> answers = new ArrayList<>();
        router.route(uri).handle(page, new WebView(page.getContext()), uri.getQueryParameter("apiName"), uri, answers::add);
        for (int i = 0; i < 1000 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If nothing answered within the wait, get(0) throws IndexOutOfBoundsException and fails
        // the test.
        return answers.get(0);
    }

    @Test
    public void pageReadsBackWhatItSet() throws InterruptedException {
        // Order matters: BackendStub grants a channel uid only for the channel key that Start
        // carries, and a token only for a channel uid it has registered.
        this.<Start>call(MobileAppModel.getInstance()::start);
        this.<ChannelUid>call(cb -> MobileAuthModel.getInstance().takeChannelUid("device-1", "login-1", cb));
        this.<Tokens>call(AccountModel.getInstance()::takeAccessToken);
        Intent intent = new Intent().putExtra("url", backend.origin() + "/web/page");
        WebViewContainerActivity activity = Robolectric.buildActivity(WebViewContainerActivity.class, intent).setup().get();
        page = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainContents);
        new JsApiBridge(activity, router, new LocationPermission(page));

        assertEquals(200, ask("setWishListItem&item_code=400001&color_code=09&collectioned=true").get("status").getAsInt());
        assertTrue(ask("getWishListItem&item_code=400001&color_code=09").get("collectioned").getAsBoolean());
        // The id joins item_code and color_code with a hyphen, so 400001 and 09 read back as
        // 400001-09.
        assertEquals("400001-09", ask("getWishListItems").getAsJsonArray("itemIds").get(0).getAsJsonObject().get("Id").getAsString());
        // A wish-list call without its colour is refused.
        assertEquals(400, ask("getWishListItem&item_code=400001").get("status").getAsInt());

        assertEquals(200, ask("setCart&cart_no=C7&token=T7").get("status").getAsInt());
        // Without a token the cart is refused with 400, and the next read still gives the C7 set
        // before.
        assertEquals(400, ask("setCart&cart_no=C8").get("status").getAsInt());
        assertEquals("C7", ask("getCart").get("cart_no").getAsString());
    }
}
