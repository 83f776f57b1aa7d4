package com.weldarix.akashaapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import billing.BillingStandIn;
import com.weldarix.akashaapp.Activites.AnimVideoActivity;
import com.weldarix.akashaapp.Activites.LoginActivity;
import com.weldarix.akashaapp.Activites.MainActivity;
import com.weldarix.akashaapp.Activites.PromotionActivity;
import com.weldarix.akashaapp.Activites.SettingsActivity;
import com.weldarix.akashaapp.AppHost;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.dialogs.PromoResultDialog;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15 (promotion code) and 16 (promotion share), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PromotionJobsTest {

    private static final int[] PRICES = {R.id.sess1_price, R.id.sess2_price, R.id.sess3_price, R.id.sess4_price,
            R.id.sess5_price, R.id.sess6_price, R.id.sess7_price};
    private static final int[] PLAYS = {R.id.sess1_lock, R.id.sess2_lock, R.id.sess3_lock, R.id.sess4_lock,
            R.id.sess5_lock, R.id.sess6_lock, R.id.sess7_lock};
    private static final String CHECK_THE_CODE = "An error has occurred. Please check the Code .";

    private AppHost host;
    private final BillingStandIn.Store unpaid = BillingStandIn.store;
    /** Products the store was asked for; it still answers unpaid unless a test says otherwise. */
    private final List<String> asked = new ArrayList<>();

    @After
    public void close() {
        BillingStandIn.store = unpaid;
        host.close();
    }

    /**
     * Job 15: the drawer's "Add coupon"; a bad code shows its error, a good one the result dialog
     * listing its sessions, which the timeline then opens.
     */
    @Test
    public void aCouponFromTheDrawerUnlocksItsSessionsAndTheResultListsThem() throws Exception {
        signIn();
        host.click(R.id.fabtoolbar_progress_lay);
        host.current(SettingsActivity.class);
        host.click(R.id.settings_btn);
        tapDrawerItem("Add coupon");
        enterCode("NOPE");
        host.waitUntil(() -> CHECK_THE_CODE.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        enterCode("FIREPATH");
        host.waitUntil(this::resultShown);
        assertEquals("Great ! You have unlocked 3 sessions as follows : 3 in Fire ,", text(R.id.dialog_congrats_text));
        host.click(R.id.close_btn);

        host.click(R.id.fabtoolbar_elements_lay);
        host.current(MainActivity.class);
        openTimeline(R.id.element_fire_lay);
        assertOpen(true, true, true, true, false, false, false);
    }

    /**
     * Job 15's rules, in the timeline's own promo dialog: a bad code shows its error and opens
     * nothing; a code opens exactly its sessions at once; a second code adds to the first.
     */
    @Test
    public void theTimelinesPromoDialogOpensExactlyTheCodesSessionsAndABadCodeShowsItsError() throws Exception {
        signIn();
        openTimeline(R.id.element_water_lay);
        timeline().openPromotionDialog();
        enterCode("NOPE");
        host.waitUntil(() -> CHECK_THE_CODE.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, host.view(R.id.promotion_pb_lay).getVisibility());
        assertOpen(false, false, false, false, false, false, false);

        enterCode("CALMWATER");
        host.waitUntil(this::resultShown);
        assertEquals("Great ! You have unlocked 2 sessions as follows : 2 in Water ,", text(R.id.dialog_congrats_text));
        host.click(R.id.close_btn);
        assertOpen(false, true, true, false, false, false, false);

        timeline().openPromotionDialog();
        enterCode("WELCOME");
        host.waitUntil(this::resultShown);
        assertEquals("Great ! You have unlocked 4 sessions as follows : 1 in Earth ,1 in Water ,1 in Metal ,1 in Wood ",
                text(R.id.dialog_congrats_text));
        host.click(R.id.close_btn);
        assertOpen(true, true, true, false, false, false, false);
        assertEquals("[30,31,1,15,22,29]", prefs().getString("promo_sess", null));

        host.current().onBackPressed();
        host.settle();
        openTimeline(R.id.element_wood_lay);
        assertOpen(true, false, false, false, false, false, false);
    }

    /** Job 16: the share offer, the share sheet, "shared" back to the timeline, which offers all elements. */
    @Test
    public void aShareReturnsSharedToTheTimelineWhichOffersAllElements() throws Exception {
        recordPurchases(false);
        signIn();
        openTimeline(R.id.element_earth_lay);
        timeline().openPromotionDialog();
        host.click(R.id.dialog_share_lay);
        host.current(PromotionActivity.class);
        assertEquals("SHARE AKASHA", text(R.id.promo_title_tv));
        assertEquals(View.VISIBLE, host.view(R.id.promotio_share_btn).getVisibility());
        assertEquals(View.GONE, host.view(R.id.promotio_close_btn).getVisibility());

        shareThroughTheShareSheet();
        host.current(MainActivity.class);
        assertEquals(Arrays.asList("allElements"), asked);
        assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("isShared", false));
        assertOpen(false, false, false, false, false, false, false);

        timeline().openPromotionDialog();
        host.click(R.id.dialog_share_lay);
        host.current(MainActivity.class);
        assertEquals("once shared, the offer is the purchase itself",
                Arrays.asList("allElements", "allElements"), asked);
    }

    /** Job 16's rules: closing the offer buys the element instead, and the next offer goes straight to that purchase. */
    @Test
    public void closingTheShareOfferBuysTheElementAndTheOfferIsNotShownAgain() throws Exception {
        recordPurchases(false);
        signIn();
        openTimeline(R.id.element_metal_lay);
        timeline().openPromotionDialog();
        host.click(R.id.dialog_share_lay);
        host.click(R.id.promotio_close_btn);
        host.current(MainActivity.class);
        assertEquals(Arrays.asList("metalElement"), asked);

        timeline().openPromotionDialog();
        host.click(R.id.dialog_share_lay);
        host.current(MainActivity.class);
        assertEquals(Arrays.asList("metalElement", "metalElement"), asked);
        assertOpen(false, false, false, false, false, false, false);
    }

    /** Job 16 with the store set to paid here: the all-elements purchase opens every element. */
    @Test
    public void aPaidShareOpensEveryElement() throws Exception {
        recordPurchases(true);
        signIn();
        openTimeline(R.id.element_wood_lay);
        timeline().openPromotionDialog();
        host.click(R.id.dialog_share_lay);
        shareThroughTheShareSheet();
        assertOpen(true, true, true, true, true, true, true);

        host.current().onBackPressed();
        host.settle();
        openTimeline(R.id.element_water_lay);
        assertOpen(true, true, true, true, true, true, true);
    }

    private void recordPurchases(final boolean paid) {
        BillingStandIn.store = productId -> {
            asked.add(productId);
            return paid;
        };
    }

    /** The share sheet is the system's: the harness cannot start it, so the test takes it and comes back from it. */
    private void shareThroughTheShareSheet() {
        PromotionActivity promotion = host.current(PromotionActivity.class);
        host.view(R.id.promotio_share_btn).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(promotion).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.weldarix.akashaapp"));
        shadowOf(promotion).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        host.settle();
    }

    /** Scrolls the drawer's list to the item and taps it, as a finger would. */
    private void tapDrawerItem(String title) {
        RecyclerView list = host.view(R.id.RecyclerView);
        String[] titles = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.nav_list);
        list.scrollToPosition(Arrays.asList(titles).indexOf(title) + 1);
        host.idleFor(Duration.ofMillis(500));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView rowText = row.findViewById(R.id.list_item_tv);
            if (rowText != null && title.contentEquals(rowText.getText())) {
                float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                host.settle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + title + " on " + host.describe());
    }

    private void enterCode(String code) {
        host.type(R.id.code_tv, code);
        host.<TextView>view(R.id.code_tv).onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.settle();
    }

    private boolean resultShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof PromoResultDialog && dialog.isShowing();
    }

    /** No screen of the app opens the timeline's promo dialog: the tests call its public opener. */
    private TimeLineFragment timeline() {
        return (TimeLineFragment) host.current(MainActivity.class).getSupportFragmentManager().findFragmentByTag("timeline");
    }

    private void signIn() throws Exception {
        AppHost.backend();
        String email = "promo." + System.nanoTime() + "@example.com";
        assertEquals(200, AppHost.registerUser(email, "Secret123"));
        host = AppHost.launch();
        host.idleFor(Duration.ofSeconds(8));
        host.current(AnimVideoActivity.class);
        host.click(R.id.video_close_btn);
        host.current(LoginActivity.class);
        host.type(R.id.email_et, email);
        host.type(R.id.psw_et, "Secret123");
        host.click(R.id.signin_btn);
        host.waitUntil(() -> host.current() instanceof MainActivity);
        // the progress download after a log-in replaces the stored promo sessions: let it land first
        host.waitUntil(() -> prefs().contains("promo_sess"));
    }

    private void openTimeline(int elementRow) {
        host.click(elementRow);
        host.waitUntil(() -> host.view(R.id.timeline_progresslay).getVisibility() == View.GONE);
    }

    /** Open: no price, the play icon shown; locked: the price shown, no play icon. */
    private void assertOpen(boolean... open) {
        for (int i = 0; i < 7; i++) {
            assertEquals("session " + (i + 1) + " open", open[i], host.view(PRICES[i]).getVisibility() != View.VISIBLE);
            assertEquals("session " + (i + 1) + " play icon", open[i], host.view(PLAYS[i]).getVisibility() == View.VISIBLE);
        }
    }

    private String text(int id) {
        return host.<TextView>view(id).getText().toString();
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE);
    }
}
