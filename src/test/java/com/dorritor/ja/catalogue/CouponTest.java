/*
 * Drives the coupon screens end to end against a stub backend. Each test opens a catalogueapp link
 * through a Launcher host, finds and taps views by their visible text, and then checks the top
 * activity and the screen's text dump. It also checks the backend's hit counts and last statuses
 * per path. The backend is started fresh before each test and stopped after it, and every tap is
 * followed by a settle before the next lookup.
 */
package com.dorritor.ja.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritor.ja.catalogue.components.axes.coupon.CouponActivity;
import com.dorritor.ja.catalogue.components.axes.coupon.CouponBarcodeActivity;
import com.dorritor.ja.catalogue.components.axes.coupon.CouponDataRO;
import com.dorritor.ja.catalogue.components.axes.coupon.CouponDetailsActivity;
import com.dorritor.ja.catalogue.components.member_id.MemberIdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import backend.BackendStub;

/** The coupon jobs, from a coupons link, through the host part of {@link Launcher}. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CouponTest {

    /**
     * Backend paths of the store-use calls for the two store coupons; the tests read their hit
     * counts and last statuses.
     */
    private static final String GIFT_WRAPPING_USE = "ma/coupon/100000000104/consume/store";
    private static final String ALTERATIONS_USE = "ma/coupon/100000000102/consume/store";

    /**
     * JUnit creates a new instance for each test, so each test gets its own Launcher.
     */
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

    /**
     * Each link is opened into a freshly launched app.
     */
    private void open(String link) throws Exception {
        host.launchApp();
        host.open(link);
    }

    private static View findText(View view, String text) {
        // A hidden view ends the search for its whole subtree; a shown TextView whose text matches
        // is returned.
        if (!view.isShown() || view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown() ? view : null;
        }
        // Children are searched depth first in child order, so the first match in layout order
        // wins; a view that is not a ViewGroup skips the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The user taps the first view that shows the text (or its clickable parent). */
    private void tap(String text) throws Exception {
        View view = findText(host.top().getWindow().getDecorView(), text);
        // Climbs to the nearest clickable ancestor, for example from a label inside a clickable
        // row to the row itself.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        host.settle();
    }

    /** Selects the two combinable store coupons, confirms and shows their barcodes. */
    private void selectTwoAndConfirm() throws Exception {
        open("catalogueapp://coupons");
        // Both taps look for the first shown "Select"; the second one reaches the next coupon
        // because the first row then reads "Deselect", as the detail test checks.
        tap("Select");
        tap("Select");
        tap("Confirm");
    }

    /** Use without scanning, then Use and Mark as used on the first row (free gift wrapping). */
    private void useFirst() throws Exception {
        // Used after selectTwoAndConfirm, on its barcode screen.
        tap("Use without scanning");
        tap("Use");
        tap("Mark as used");
    }

    @Test
    public void listShowsBothSegmentsAndTheEcLinkOpensOnline() throws Exception {
        open("catalogueapp://coupons?type=ec");

        assertTrue(host.top() instanceof CouponActivity);
        TabHost tabs = Launcher.find(host.top().getWindow().getDecorView(), TabHost.class);
        // Tab index 1 is the Online tab, chosen by type=ec, and the tab strip itself is not shown.
        assertEquals(1, tabs.getCurrentTab());
        assertFalse(tabs.getTabWidget().isShown());
        // startsWith pins both the order and the content of the first texts: the header, the close
        // button, the two tabs and the first online coupon.
        assertTrue(host.texts(), host.texts().startsWith("\n  Coupons\n  Close\n  In store\n  Online\n  10% off outerwear\n  Valid until 01/01/2030 00:00"));
        assertTrue(host.texts().contains("5 EUR off online orders"));
        tap("In store");
        assertTrue(host.texts(), host.texts().contains("Free gift wrapping") && host.texts().contains("Free alterations"));
    }

    @Test
    public void selectedCouponsAreUsedOnceEachWithoutScanning() throws Exception {
        selectTwoAndConfirm();
        assertTrue(host.top() instanceof CouponBarcodeActivity);
        assertTrue(host.texts(), host.texts().contains("4000 0000 0001") && host.texts().contains("1000 0000 0104") && host.texts().contains("1000 0000 0102"));

        // The user scrolls to the button as the screen lays it out and taps it where it is drawn.
        host.swipeUp();
        host.tap(findText(host.top().getWindow().getDecorView(), "Use without scanning"));
        tap("Use");
        tap("Mark as used");

        assertEquals(200, backend.lastStatus(GIFT_WRAPPING_USE));
        // After the first use the gift wrapping row is gone, and the remaining row reads 01
        // followed by Free alterations.
        assertTrue(host.texts(), host.texts().contains("01\n  Free alterations") && !host.texts().contains("Free gift wrapping"));
        tap("Use");
        tap("Mark as used");
        assertEquals(200, backend.lastStatus(ALTERATIONS_USE));
        assertTrue(host.texts(), host.texts().contains("All coupons have been used."));
        tap("Close");
        assertTrue(host.top() instanceof CouponActivity);
        // Back on the list, the used coupon's row ends in "-" where a selectable row shows its
        // selection label.
        assertTrue(host.texts(), host.texts().contains("Free gift wrapping\n  Valid until 01/01/2030 00:00\n  -"));
        // Each use path is hit exactly once, so confirming, using and closing never sent a use
        // twice.
        assertEquals(1, backend.hits(GIFT_WRAPPING_USE));
        assertEquals(1, backend.hits(ALTERATIONS_USE));
    }

    @Test
    public void detailUseReturnsToTheListWithTheCouponSelected() throws Exception {
        open("catalogueapp://coupons");
        // Tapping the coupon's title opens its detail screen; Use there returns to the list with
        // that coupon selected and the confirmation prompt at the end.
        tap("Free alterations");
        assertTrue(host.top() instanceof CouponDetailsActivity);

        tap("Use");

        assertTrue(host.top() instanceof CouponActivity);
        assertTrue(host.texts(), host.texts().contains("Free alterations\n  Valid until 01/01/2030 00:00\n  Deselect"));
        assertTrue(host.texts().endsWith("Use the selected coupons?\n  Cancel\n  Confirm"));
    }

    @Test
    public void theBarcodeLinkWithoutTheCouponListOpensEmptyAndBackReturns() throws Exception {
        // The link names a member coupon id pair and a coupon type directly, without going through
        // the list screen, so the barcode screen shows no coupon row text.
        open("catalogueapp://coupon_barcode?member_coupon_id_list=400000000001-100000000102&coupon_type=1");
        assertTrue(host.top() instanceof CouponBarcodeActivity);
        assertFalse(host.texts(), host.texts().contains("Free alterations"));

        host.top().onBackPressed();
        host.settle();
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void aRefreshThatFailedIsTriedAgainOnTheNextPull() throws Exception {
        open("catalogueapp://coupons");
        SwipeRefreshLayout list = Launcher.find(host.top().getWindow().getDecorView(), SwipeRefreshLayout.class);
        // mListener is private in SwipeRefreshLayout, so reflection fires the refresh without a
        // swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Maintenance mode makes this first refresh fail; the hit count is read only after
        // maintenance is turned off again.
        backend.settings().addProperty("maintenance", true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list)).onRefresh();
        host.settle();
        backend.settings().addProperty("maintenance", false);
        int loads = backend.hits("ma/coupon/user");
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list)).onRefresh();
        host.settle();

        // Exactly one more coupon list load shows that the failed refresh did not block the next
        // pull.
        assertEquals(loads + 1, backend.hits("ma/coupon/user"));
    }

    @Test
    public void tappingTheMemberBarcodeRaisesTheBrightness() throws Exception {
        selectTwoAndConfirm();

        Launcher.find(host.top().getWindow().getDecorView(), MemberIdView.class).performClick();

        // 1f is full brightness for WindowManager.LayoutParams.screenBrightness, checked with zero
        // tolerance.
        assertEquals(1f, host.top().getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void aUseMadeInMaintenanceIsSentAgainOnTheNextLaunch() throws Exception {
        selectTwoAndConfirm();
        backend.settings().addProperty("maintenance", true);
        useFirst();
        // The use sent during maintenance is kept as exactly one failed transaction in
        // CouponDataRO.
        List<CouponDataRO.FailedTransaction> failed = CouponDataRO.findFailedTransactions();
        assertEquals(1, failed.size());
        backend.settings().addProperty("maintenance", false);

        // Closing every activity and resetting the startup sequence makes launchApp run startup
        // again, and that startup must resend the stored use.
        host.closeAll();
        MainApplication.getInstance().getStartupSequence().reset();
        host.launchApp();

        assertEquals(200, backend.lastStatus("ma/coupon/" + failed.get(0).memberCouponId + "/consume/store"));
        // A successful resend leaves no failed transactions behind.
        assertTrue(CouponDataRO.findFailedTransactions().isEmpty());
    }
}
