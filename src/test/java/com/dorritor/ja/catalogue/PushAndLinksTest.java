/*
 * Drives the app under Robolectric against a backend stub that each test starts and stops. push()
 * hands a data message to FCMMessagingService and then runs each pending FCMMessagingJobService
 * job by hand. tapNotification() takes the intent saved in the notification posted under the
 * message id and replays it through open(). Links from outside go through the same open() path,
 * which first asserts that the intent resolves. Tests then check the activity on top of the host,
 * the notifications the shadow NotificationManager holds, and how many requests the stub counted.
 */
package com.dorritor.ja.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorritor.es.catalogue.R;
import com.dorritor.ja.catalogue.components.axes.coupon.CouponActivity;
import com.dorritor.ja.catalogue.components.axes.settings.SettingsActivity;
import com.dorritor.ja.catalogue.components.fcm.FCMMessagingJobService;
import com.dorritor.ja.catalogue.components.fcm.FCMMessagingService;
import com.dorritor.ja.catalogue.components.generic_webview.WebViewContainerActivity;
import com.dorritor.ja.catalogue.models.api.mobileapp.MobileAppModel;
import com.dorritor.ja.catalogue.models.schemes.UrlSchemeHandler;
import com.dorritor.ja.catalogue.tabs.MenuTabView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJobService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendStub;

/** Pushes, their notifications' taps and links from outside, through the host part of {@link Launcher}. */
@RunWith(RobolectricTestRunner.class)
public class PushAndLinksTest {

    private final Launcher host = new Launcher();
    /**
     * The shadow of this manager keeps the notifications that are posted; getAllNotifications()
     * and getNotification(tag, id) read them back.
     */
    private final NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    private BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        // A new stub is started for each test and stopped in stopBackend(), so the hit counts a
        // test asserts come from its own stub.
        backend = Launcher.startBackend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** FCM hands a data message (m, message, t) to the app's messaging service; the system runs the job it schedules. */
    private void push(String id, String message) throws Exception {
        Map<String, String> data = new HashMap<>();
        // A null id leaves out the "m" key, which is how pushGivesOneNotificationPerMessageId
        // sends a message with no id.
        if (id != null) {
            data.put("m", id);
        }
        data.put("message", message);
        data.put("t", "1");
        // setupService creates the service before the message is delivered; the loop below then
        // runs any job the service scheduled.
        Robolectric.setupService(FCMMessagingService.class).onMessageReceived(new RemoteMessage.Builder("sender@fcm").setData(data).build());
        JobScheduler jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        for (JobInfo job : jobs.getAllPendingJobs()) {
            // Only jobs for FCMMessagingJobService are run; any other pending job is left alone.
            if (job.getService().getClassName().equals(FCMMessagingJobService.class.getName())) {
                FCMMessagingJobService service = Robolectric.setupService(FCMMessagingJobService.class);
                // These parameters stand in for the system starting the job: only the job's id and
                // extras are passed, and the remaining arguments are null, 0 or false.
                service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
                ShadowJobService shadow = Shadow.extract(service);
                // Polls for up to 500 × 10 ms = 5 s for jobFinished. If the job never finishes,
                // the loop simply stops and the test goes on.
                for (int i = 0; i < 500 && !shadow.getIsJobFinished(); i++) {
                    Thread.sleep(10);
                }
                // The job is cancelled so that it no longer shows in getAllPendingJobs and a later
                // push() does not run it a second time.
                jobs.cancel(job.getId());
            }
        }
    }

    /** The system opens an intent from outside the app (a notification's, a link's) as the manifest resolves it. */
    private Activity open(Intent intent) throws Exception {
        // The intent is the assertion message, so a failure names the intent that nothing in the
        // manifest takes.
        assertTrue(intent.toString(), host.resolve(intent));
        host.start(intent, -1);
        host.settle();
        return host.top();
    }

    /** A push arrives and the user taps its notification. */
    private Activity pushAndTap(String id) throws Exception {
        push(id, "Message " + id);
        return tapNotification(id);
    }

    private Activity tapNotification(String id) throws Exception {
        // Looks up the notification by tag (the message id) and id 0, then reads the intent saved
        // in its PendingIntent and opens that intent, rather than sending the PendingIntent.
        return open(shadowOf(shadowOf(notifications).getNotification(id, 0).contentIntent).getSavedIntent());
    }

    private void back() throws Exception {
        // Finishing the top activity stands in for pressing Back.
        host.top().finish();
        host.settle();
    }

    /**
     * A depth-first search that returns the first MenuTabView whose text equals the given text, or
     * null if there is none.
     */
    private static MenuTabView menuTab(View view, String text) {
        if (view instanceof MenuTabView && ((MenuTabView) view).getText().equals(text)) {
            return (MenuTabView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            MenuTabView found = menuTab(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void pushGivesOneNotificationPerMessageId() throws Exception {
        host.launchApp();

        push("3", "Winter lookbook");
        push("3", "Winter lookbook again");
        push(null, "No id");

        // The two pushes with id "3" and the push with no id leave exactly one notification. Its
        // text is the first message, so the repeated id does not change what is shown.
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("channel_news", shown.get(0).getChannelId());
        // contentView is applied to inflate the notification's own layout, so that its R.id.text
        // view can be read.
        View content = shown.get(0).contentView.apply(RuntimeEnvironment.getApplication(), null);
        assertEquals("Winter lookbook", ((TextView) content.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void tappedPushOpensTheFetchedTargetFromClosedAndRunning() throws Exception {
        host.launchApp();
        // Closing every activity and resetting the startup sequence puts the app in the closed
        // state, so the first tap has to go through startup.
        host.closeAll();
        MainApplication.getInstance().getStartupSequence().reset();

        Activity web = pushAndTap("3");

        assertTrue(web instanceof WebViewContainerActivity);
        // The URL is the backend's target for message 3, not anything carried in the push data.
        assertEquals(backend.origin() + "/web/story/winter", Launcher.find(web.getWindow().getDecorView(), WebView.class).getUrl());
        back();
        assertTrue(pushAndTap("4") instanceof CouponActivity);
        back();
        assertTrue(pushAndTap("3") instanceof WebViewContainerActivity);
        // Message 3 is tapped twice, so there are two hits: the target is fetched again on each
        // tap.
        assertEquals(2, backend.hits("ma/message/transition/3"));
    }

    @Test
    public void theOlderOfTwoNotificationsOpensItsOwnMessagesTarget() throws Exception {
        host.launchApp();
        push("4", "New coupon");
        push("3", "Winter lookbook");

        // Message 4 was posted before 3, and its notification still opens 4's target, which is the
        // coupon screen.
        assertTrue(tapNotification("4") instanceof CouponActivity);
    }

    @Test
    public void outsideLinksInEitherSchemeOpenTheirScreens() throws Exception {
        host.launchApp();
        // The app's own scheme comes from the builder for the backend origin; catalogueapp is the
        // other scheme that is tested.
        String own = new UrlSchemeHandler.SchemeUrlBuilder(backend.origin()).build().getScheme();

        assertTrue(open(new Intent(Intent.ACTION_VIEW, Uri.parse("catalogueapp://coupons"))) instanceof CouponActivity);
        back();
        assertTrue(open(new Intent(Intent.ACTION_VIEW, Uri.parse(own + "://settings"))) instanceof SettingsActivity);
        back();
        // The target URL is encoded, so its "://" and slashes survive as a single url query value.
        Activity web = open(new Intent(Intent.ACTION_VIEW, Uri.parse(own + "://web?url=" + Uri.encode(backend.origin() + "/web/member"))));
        assertEquals(backend.origin() + "/web/member", Launcher.find(web.getWindow().getDecorView(), WebView.class).getUrl());
        back();
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(own + "://contact_email")));

        // The mail link leaves the app, so the test checks the last intent that host.sentOutside
        // recorded.
        Intent mail = host.sentOutside.get(host.sentOutside.size() - 1);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The recipient address is the "contact_mail" entry in the cached start data.
        assertEquals(MobileAppModel.getInstance().getCachedStart().get("contact_mail"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void unreadBadgeShowsOnMessagesAfterAPushAndClearsWhenItIsOpened() throws Exception {
        MainActivity main = (MainActivity) host.launchApp();

        push("3", "Winter lookbook");
        host.settle();

        View badge = menuTab(main.getWindow().getDecorView(), "Messages").findViewById(R.id.badgeView);
        assertTrue(badge.isShown());
        // A width above zero shows the badge was laid out, and not only marked visible.
        assertTrue(badge.getWidth() > 0);
        ((View) menuTab(main.getWindow().getDecorView(), "Messages").getParent()).performClick();
        host.settle();
        // The tab is looked up again after the click, rather than reusing the earlier reference.
        assertFalse(menuTab(main.getWindow().getDecorView(), "Messages").findViewById(R.id.badgeView).isShown());
    }
}
