/*
 * Checks promotion codes and the share offer through AppHost, starting from a signed-in user.
 * Codes are typed into the code field and sent with the keyboard's done action. The test then
 * waits for either the error toast or a PromoResultDialog and checks which timeline rows are open.
 * The share tests replace BillingStandIn.store with a recorder that logs each requested product id
 * into asked and answers a fixed paid value; close restores the original store after every test.
 * Sharing is driven as far as the system chooser intent and then returned as cancelled, so what
 * follows shows how the app reacts to that return.
 */
package com.weldarix.akashaapp.fragments;

import static com.weldarix.akashaapp.AppHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import billing.BillingStandIn;
import com.weldarix.akashaapp.Activites.MainActivity;
import com.weldarix.akashaapp.Activites.PromotionActivity;
import com.weldarix.akashaapp.AppHost;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.dialogs.PromoResultDialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15 (promotion code) and 16 (promotion share), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PromotionJobsTest {

    /**
     * Toast text for a rejected code; the tests poll for it because the check finishes later.
     */
    private static final String CHECK_THE_CODE = "An error has occurred. Please check the Code .";

    private AppHost host;
    /**
     * Read when the test instance is made, before any test swaps the store.
     */
    private final BillingStandIn.Store unpaid = BillingStandIn.store;
    /** Products the store was asked for; it still answers unpaid unless a test says otherwise. */
    private final List<String> asked = new ArrayList<>();

    @After
    public void close() {
        // Put back before closing the host so the next test starts with the original store.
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
        host.openSettings();
        host.drawerRow("Add coupon");
        enterCode("NOPE");
        // The code check finishes later, so the test polls for the toast; the dialog stays open
        // for another try.
        host.waitUntil(() -> CHECK_THE_CODE.equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(host.dialog());
        enterCode("FIREPATH");
        host.waitUntil(() -> host.dialog() instanceof PromoResultDialog);
        // The message counts the unlocked sessions per element; FIREPATH gives three in Fire.
        assertEquals("Great ! You have unlocked 3 sessions as follows : 3 in Fire ,", host.text(R.id.dialog_congrats_text));
        host.click(R.id.close_btn);

        host.barItem(R.id.fabtoolbar_elements_lay);
        host.current(MainActivity.class);
        host.openTimeline(R.id.element_fire_lay);
        // Fire's free first session plus the code's three make the first four rows open.
        host.assertSessionsOpen(true, true, true, true, false, false, false);
    }

    /**
     * Job 15's rules, in the timeline's own promo dialog: a bad code shows its error and opens
     * nothing; a code opens exactly its sessions at once; a second code adds to the first.
     */
    @Test
    public void theTimelinesPromoDialogOpensExactlyTheCodesSessionsAndABadCodeShowsItsError() throws Exception {
        signIn();
        host.openTimeline(R.id.element_water_lay);
        host.click(R.id.main_promo_btn);
        enterCode("NOPE");
        host.waitUntil(() -> CHECK_THE_CODE.equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(host.dialog());
        // After a rejected code the progress overlay is hidden again and no row opens.
        assertEquals(View.GONE, host.view(R.id.promotion_pb_lay).getVisibility());
        host.assertSessionsOpen(false, false, false, false, false, false, false);

        enterCode("CALMWATER");
        host.waitUntil(() -> host.dialog() instanceof PromoResultDialog);
        assertEquals("Great ! You have unlocked 2 sessions as follows : 2 in Water ,", host.text(R.id.dialog_congrats_text));
        host.click(R.id.close_btn);
        // CALMWATER opens water's sessions 2 and 3 straight away, without the timeline being
        // reopened.
        host.assertSessionsOpen(false, true, true, false, false, false, false);

        host.click(R.id.main_promo_btn);
        enterCode("WELCOME");
        host.waitUntil(() -> host.dialog() instanceof PromoResultDialog);
        assertEquals("Great ! You have unlocked 4 sessions as follows : 1 in Earth ,1 in Water ,1 in Metal ,1 in Wood ",
                host.text(R.id.dialog_congrats_text));
        host.click(R.id.close_btn);
        // Water's row 1 opens as well and the two from before stay open, so the second code adds
        // to the first.
        host.assertSessionsOpen(true, true, true, false, false, false, false);
        // promo_sess holds every unlocked session id as an array: CALMWATER's two ids first, then
        // WELCOME's four appended after them.
        assertEquals("[30,31,1,15,22,29]", prefs().getString("promo_sess", null));

        host.back();
        host.openTimeline(R.id.element_wood_lay);
        // Wood's first session is open through WELCOME, and the rest stay locked.
        host.assertSessionsOpen(true, false, false, false, false, false, false);
    }

    /** Job 16: the share offer, the share sheet, "shared" back to the timeline, which offers all elements. */
    @Test
    public void aShareReturnsSharedToTheTimelineWhichOffersAllElements() throws Exception {
        // Every purchase is recorded and answered unpaid.
        recordPurchases(false);
        signIn();
        host.openTimeline(R.id.element_earth_lay);
        host.click(R.id.main_promo_btn);
        host.click(R.id.dialog_share_lay);
        host.current(PromotionActivity.class);
        assertEquals("SHARE AKASHA", host.text(R.id.promo_title_tv));
        assertEquals(View.VISIBLE, host.view(R.id.promotio_share_btn).getVisibility());
        // Before sharing, only the share button shows, not the close button.
        assertEquals(View.GONE, host.view(R.id.promotio_close_btn).getVisibility());

        shareThroughTheShareSheet();
        host.current(MainActivity.class);
        // Coming back from the share sheet asks the store for allElements once; unpaid, it ends
        // with the failure toast.
        assertEquals(Arrays.asList("allElements"), asked);
        assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());
        // isShared is set even though the share sheet came back cancelled.
        assertTrue(prefs().getBoolean("isShared", false));
        host.assertSessionsOpen(false, false, false, false, false, false, false);

        host.click(R.id.main_promo_btn);
        host.click(R.id.dialog_share_lay);
        host.current(MainActivity.class);
        // With isShared set, the offer goes straight to the allElements purchase instead of
        // opening the promotion screen.
        assertEquals("once shared, the offer is the purchase itself",
                Arrays.asList("allElements", "allElements"), asked);
    }

    /** Job 16's rules: closing the offer buys the element instead, and the next offer goes straight to that purchase. */
    @Test
    public void closingTheShareOfferBuysTheElementAndTheOfferIsNotShownAgain() throws Exception {
        recordPurchases(false);
        signIn();
        host.openTimeline(R.id.element_metal_lay);
        host.click(R.id.main_promo_btn);
        host.click(R.id.dialog_share_lay);
        // Back leaves the promotion screen without sharing, and the app then asks for this
        // element's own product, metalElement.
        host.back();
        host.current(MainActivity.class);
        assertEquals(Arrays.asList("metalElement"), asked);

        host.click(R.id.main_promo_btn);
        host.click(R.id.dialog_share_lay);
        host.current(MainActivity.class);
        // The second offer skips the promotion screen and asks for metalElement again.
        assertEquals(Arrays.asList("metalElement", "metalElement"), asked);
        host.assertSessionsOpen(false, false, false, false, false, false, false);
    }

    /** Job 16 with the store set to paid here: the all-elements purchase opens every element. */
    @Test
    public void aPaidShareOpensEveryElement() throws Exception {
        recordPurchases(true);
        signIn();
        host.openTimeline(R.id.element_wood_lay);
        host.click(R.id.main_promo_btn);
        host.click(R.id.dialog_share_lay);
        shareThroughTheShareSheet();
        // Paid, allElements opens every row here, and water's too after going back.
        host.assertSessionsOpen(true, true, true, true, true, true, true);

        host.back();
        host.openTimeline(R.id.element_water_lay);
        host.assertSessionsOpen(true, true, true, true, true, true, true);
    }

    /**
     * Installs a store that logs each product id into asked and gives the same answer, paid or
     * not, to every request.
     */
    private void recordPurchases(final boolean paid) {
        BillingStandIn.store = productId -> {
            asked.add(productId);
            return paid;
        };
    }

    /** Shares through the share sheet (another app's), which comes back cancelled, as it does. */
    private void shareThroughTheShareSheet() {
        host.current(PromotionActivity.class);
        host.click(R.id.promotio_share_btn);
        // lastOutside is the last intent sent to another app; it must be a chooser that wraps the
        // send intent.
        Intent chooser = host.lastOutside();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text carries the app's package id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.weldarix.akashaapp"));
        // The share sheet comes back cancelled with no data.
        host.returnFromOutside(Activity.RESULT_CANCELED, null);
    }

    private void enterCode(String code) {
        host.type(R.id.code_tv, code);
        // Sends the done action as the keyboard would, which submits the code; settle lets the
        // work it starts run.
        host.<TextView>view(R.id.code_tv).onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.settle();
    }

    private void signIn() throws Exception {
        // A fresh address per test gives each test its own account.
        host = AppHost.signIn("promo." + System.nanoTime() + "@example.com");
    }
}
