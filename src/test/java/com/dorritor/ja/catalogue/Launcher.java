package com.dorritor.ja.catalogue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.limited_webview.agreement.AgreementFragment;
import com.dorritor.ja.catalogue.core.webview.BaseActivity;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendStub;

/**
 * The README's start command: the host's part of running the app under Robolectric against the backend
 * stand-in. Starts the stand-in, launches the manifest's launcher activity (the application, LocalApplication,
 * comes from the manifest), runs the main looper while the app's background work goes on, starts the activities
 * the app asks for (resolved through the manifests, as the system does) and hands their results back, delivers
 * -Duri to SchemeReceiverActivity as a VIEW intent, then prints the foreground activity and the texts its windows
 * show and saves a PNG of the screen. At the start gates it does what a new user does (passGate). Its name keeps
 * it out of `mvn test`; the tests use its host part.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    /**
     * Robolectric's TabHost and TabSpec shadows fake the tabs (no TabWidget, no tab content); these empty
     * shadows, named in robolectric.properties, let the real ones run.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /**
     * Empty on purpose, so TabSpec runs its real code.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Started activities, foreground last, and the request codes they were started with. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * A request code of -1 means the activity was started without expecting a result.
     */
    private final Map<ActivityController<? extends Activity>, Integer> requestCodes = new HashMap<>();
    /** What the host and the user did, in order. */
    final List<String> steps = new ArrayList<>();
    /** Started intents that no activity of this app takes. */
    final List<Intent> sentOutside = new ArrayList<>();

    @Test
    public void launch() throws Exception {
        BackendStub backend = startBackend();
        try {
            // -Dsettings={"name":value,...} changes the stand-in's settings (e.g. catalog_tab_slot) before the start.
            for (Map.Entry<String, JsonElement> setting : JsonParser.parseString(System.getProperty("settings", "{}")).getAsJsonObject().entrySet()) {
                backend.settings().add(setting.getKey(), setting.getValue());
            }
            launchApp();
            String uri = System.getProperty("uri", "");
            if (!uri.isEmpty()) {
                open(uri);
            }
            System.out.println("Foreground activity: " + top().getClass().getName());
            System.out.println("Texts shown:" + texts());
            System.out.println("Screen saved to " + savePng(new File("target/screen.png").getAbsoluteFile()));
        } finally {
            backend.stop();
        }
    }

    /** The backend stand-in on the port the app's settings name; waits while another run holds the port. */
    static BackendStub startBackend() throws Exception {
        // Retries every 200 ms. After 601 tries, about two minutes, the BindException is thrown.
        for (int i = 0; ; i++) {
            try {
                return new BackendStub(18080, Paths.get("stubs/backend/data.json")).start();
            } catch (BindException e) {
                if (i == 600) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /** This device's id, then the launcher activity from the manifest, run until the app settles, gates passed. */
    Activity launchApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID gives the app the same device id on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "6f1d2c3b4a596877");
        // The device's dialer, which takes ACTION_DIAL with or without a tel: number.
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity");
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addDataScheme("tel");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialer);
        // The bare ACTION_DIAL filter and the tel: filter let dial intents with or without a
        // number resolve outside the app.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, new IntentFilter(Intent.ACTION_DIAL));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, dial);
        // The native graphics set up their JNI class references on first use; that must not be one of the
        // app's image threads.
        File warmUp = File.createTempFile("warm-up", ".png");
        try (OutputStream out = new FileOutputStream(warmUp)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapFactory.decodeFile(warmUp.getPath());
        warmUp.delete();
        // -1: the launcher activity returns no result.
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle();
        // Each gate passed may lead to another, so this repeats until none is left.
        while (passGate()) {
            settle();
        }
        return top();
    }

    private void step(String step) {
        steps.add(step);
        System.out.println(step);
    }

    /** The user leaves the app: its activities end, front first. */
    void closeAll() {
        while (!stack.isEmpty()) {
            // Each activity goes through pause, stop and destroy, then posted work runs on the
            // main looper.
            stack.pollLast().pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user leaves the app for the home screen and comes back to it: the activity in front stops and starts again. */
    void leaveAndReturn() {
        step("[user] leaves the app and returns");
        ActivityController<? extends Activity> front = stack.peekLast();
        front.pause().stop();
        front.restart().resume().postResume();
    }

    Activity top() {
        return stack.peekLast().get();
    }

    /** Starts an activity as the system would: its window takes the focus, the one in front pauses and stops. */
    Activity start(Intent intent, int requestCode) throws ClassNotFoundException {
        step("[host] start " + intent.getComponent().getShortClassName() + (intent.getData() == null ? "" : " " + intent.getData()));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> below = stack.peekLast();
        // CLEAR_TASK destroys the whole stack first, so there is no activity below to pause or
        // stop.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.pollLast().pause().stop().destroy();
            }
        } else if (below != null) {
            // The activity in front pauses before the new one is created, as the system orders it.
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.addLast(controller);
        requestCodes.put(controller, requestCode);
        // The new window takes the focus, so code that waits for focus runs.
        controller.setup().windowFocusChanged(true);
        // Stopped only if CLEAR_TASK has not already destroyed it.
        if (below != null && stack.contains(below)) {
            below.stop();
        }
        return controller.get();
    }

    /**
     * Runs the main looper, starts what the app asks to start and closes what finishes, until nothing has
     * happened for two seconds (at most a minute).
     */
    void settle() throws Exception {
        // Gives up after a minute even if the app never goes quiet. Otherwise it ends after two
        // seconds with nothing done.
        long deadline = System.currentTimeMillis() + 60_000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 2000) {
            boolean busy = false;
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                busy = true;
            }
            // Only the foreground activity's started intents are read, one per pass.
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null) {
                // An intent sent outside is not started, but it still counts as activity.
                if (resolve(next.intent)) {
                    start(next.intent, next.requestCode);
                }
                busy = true;
            } else if (top().isFinishing() && stack.size() > 1) {
                finishTop();
                busy = true;
            }
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else {
                // The short sleep lets the app's background threads move on between passes.
                Thread.sleep(10);
            }
        }
    }

    /**
     * As the system does: an intent without a component goes to the activity the manifests resolve it to. One of
     * this app's is started; any other (browser, mail, dialer, market) is recorded as sent outside.
     */
    boolean resolve(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // An explicit component is kept as given. Only an intent without one is resolved.
        ResolveInfo resolved = intent.getComponent() != null ? null : app.getPackageManager().resolveActivity(intent, 0);
        if (resolved != null && resolved.activityInfo.packageName.equals(app.getPackageName())) {
            intent.setClassName(app, resolved.activityInfo.name);
        } else if (intent.getComponent() == null) {
            sentOutside.add(intent);
            step("[host] sent outside " + intent.getAction() + " " + intent.getData());
        }
        // True only when there is a component of this app to start.
        return intent.getComponent() != null;
    }

    /** The finished activity in front goes; the one below gets its result and resumes. */
    private void finishTop() {
        ActivityController<? extends Activity> done = stack.pollLast();
        ActivityController<? extends Activity> below = stack.peekLast();
        step("[host] finished " + done.get().getClass().getSimpleName());
        done.pause();
        Integer requestCode = requestCodes.remove(done);
        // A result goes back only to an activity started with a request code of 0 or more.
        if (requestCode != null && requestCode >= 0) {
            ShadowActivity finished = shadowOf(done.get());
            shadowOf(below.get()).callOnActivityResult(requestCode, finished.getResultCode(), finished.getResultIntent());
        }
        // The activity below resumes before the finished one stops and is destroyed, as on a
        // device.
        below.restart().resume().postResume();
        done.stop().destroy();
    }

    /**
     * A new user's part at a start gate (a full-screen web page of the stand-in): taps the skip or close item
     * the page offers, or agrees on the agreement page, whose page calls the app's agreementComplete API.
     */
    boolean passGate() {
        // Only BaseActivity screens are treated as gates.
        if (!(top() instanceof BaseActivity)) {
            return false;
        }
        BaseActivity gate = (BaseActivity) top();
        Fragment page = gate.getSupportFragmentManager().findFragmentById(R.id.mainContents);
        Menu menu = gate.getToolbar().getMenu();
        // The first of the two menu item ids present is used.
        for (int item : new int[] {100, 101}) {
            if (menu.findItem(item) != null) {
                step("[user] " + menu.findItem(item).getTitle() + " on " + page.getClass().getSimpleName());
                return menu.performIdentifierAction(item, 0);
            }
        }
        if (page instanceof AgreementFragment) {
            WebView web = find(page.getView(), WebView.class);
            // The agreement link is built on the page's own scheme and handed to the WebViewClient
            // as if the page had navigated.
            String scheme = new UrlSchemeHandler.SchemeUrlBuilder(web.getUrl()).build().getScheme();
            step("[user] agree on " + web.getUrl());
            return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, scheme + "://api?apiName=agreementComplete");
        }
        return false;
    }

    /** A finger on the middle of the drawn view: its window hands the touch to whatever is drawn there. */
    void tap(View view) throws Exception {
        // Lets posted work run first, so the view's position is current.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates: a view at (0,100) sized 360x48 is touched at
        // (180,124).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share one time, so the window sees a tap and not a long press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // A list performs its item click once the pressed state has shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 100));
        settle();
    }

    /** A finger drags the front window's content up by most of its height and rests before it lifts, so nothing flings. */
    void swipeUp() throws Exception {
        View root = windows().get(windows().size() - 1);
        long now = SystemClock.uptimeMillis();
        // Eleven events 50 ms apart. y moves from 0.9 to 0.1 of the height and stays at 0.1 for
        // the last move and the lift. The lift comes 550 ms after the last move, so the velocity
        // is near zero. At 1280 px high the drag is 1024 px.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50 + (i == 10 ? 500 : 0), action, root.getWidth() / 2f, root.getHeight() * (0.9f - 0.1f * Math.min(i, 8)), 0));
        }
        settle();
    }

    /** A link delivered to SchemeReceiverActivity as a VIEW intent, as from outside; the activity then in front. */
    Activity open(String link) throws Exception {
        // -1: an outside link expects no result.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), SchemeReceiverActivity.class), -1);
        settle();
        return top();
    }

    /** The texts that the windows in front show, each on its own line. */
    String texts() {
        StringBuilder texts = new StringBuilder();
        for (View window : windows()) {
            collectTexts(window, texts);
        }
        return texts.toString();
    }

    /** The foreground activity's window and the windows above it (dialogs), bottom first. */
    List<View> windows() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        // Windows of activities below the foreground one are left out.
        return views.subList(views.indexOf(top().getWindow().getDecorView()), views.size());
    }

    /** Draws the windows as the screen shows them, dimming behind a window that asks for it. */
    File savePng(File png) throws Exception {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[] at = new int[2];
        for (View window : windows()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // The dim covers everything drawn so far: a dimAmount of 0.6 gives alpha 153.
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            window.getLocationOnScreen(at);
            if (params.height == WindowManager.LayoutParams.WRAP_CONTENT && (params.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
                // The host lays a dialog's window out from the top left of the display; the system centres it.
                at[1] = (decor.getHeight() - window.getHeight()) / 2;
            }
            // The same centring, applied to the horizontal position.
            if (params.width == WindowManager.LayoutParams.WRAP_CONTENT && (params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                at[0] = (decor.getWidth() - window.getWidth()) / 2;
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Returns the first match depth first, hidden views included.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void collectTexts(View view, StringBuilder out) {
        // Hidden views and everything under them are skipped, and so are empty texts.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
