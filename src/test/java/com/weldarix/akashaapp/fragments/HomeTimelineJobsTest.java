package com.weldarix.akashaapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;
import billing.BillingStandIn;
import com.weldarix.akashaapp.Activites.AnimVideoActivity;
import com.weldarix.akashaapp.Activites.LoginActivity;
import com.weldarix.akashaapp.Activites.MainActivity;
import com.weldarix.akashaapp.Activites.RegisterActivity;
import com.weldarix.akashaapp.AppHost;
import com.weldarix.akashaapp.DataBases.ProgressDatabaseHelper;
import com.weldarix.akashaapp.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 (home), 10 (timeline) and 11 (buying an element), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeTimelineJobsTest {

    private static final int[] PRICES = {R.id.sess1_price, R.id.sess2_price, R.id.sess3_price, R.id.sess4_price,
            R.id.sess5_price, R.id.sess6_price, R.id.sess7_price};
    private static final int[] PLAYS = {R.id.sess1_lock, R.id.sess2_lock, R.id.sess3_lock, R.id.sess4_lock,
            R.id.sess5_lock, R.id.sess6_lock, R.id.sess7_lock};
    private static final int[] TITLES = {R.id.sess1_tv, R.id.sess2_tv, R.id.sess3_tv, R.id.sess4_tv,
            R.id.sess5_tv, R.id.sess6_tv, R.id.sess7_tv};

    private AppHost host;
    private final BillingStandIn.Store unpaid = BillingStandIn.store;

    @After
    public void close() {
        BillingStandIn.store = unpaid;
        host.close();
    }

    /** Job 9: the five elements, an info tooltip, and a tap on an element opens its timeline. */
    @Test
    public void homeShowsFiveElementsWithTooltipsAndATapOpensThatTimeline() throws Exception {
        signIn();
        String home = host.describe();
        for (String text : new String[]{"ELEMENTS", "WOOD", "FIRE", "EARTH", "METAL", "WATER",
                "Creativity", "Love", "Peace", "Success", "Flow"}) {
            assertTrue(text + " in " + home, home.contains(text));
        }
        host.click(R.id.info_btn_water);
        assertTrue(host.describe().contains("Water: calm and flow."));
        host.click(R.id.info_btn_earth);
        host.idleFor(Duration.ofSeconds(1));
        assertFalse("a second info tap closes the open tooltip", host.describe().contains("Water: calm and flow."));
        host.click(R.id.info_btn_earth);
        assertTrue(host.describe().contains("Earth: balance and peace."));

        openTimeline(R.id.element_water_lay);
        host.idleFor(Duration.ofSeconds(1));
        assertFalse("the tooltip goes with the home screen", host.describe().contains("Earth: balance and peace."));
        assertEquals("TIMELINE", text(R.id.main_title_tv));
        assertEquals("Water", text(R.id.session_element_tv));
        assertEquals("Still Pool", text(R.id.sess1_tv));
        assertEquals("home", prefs().getString("from", null));
    }

    /**
     * Job 10: the element's seven sessions from the server, fire session 1 open and the others
     * locked; a locked one offers its purchase, the open one starts playing.
     */
    @Test
    public void timelineShowsTheServersSevenSessionsWithFireSessionOneOpen() throws Exception {
        signIn();
        openTimeline(R.id.element_fire_lay);
        assertEquals("Fire", text(R.id.session_element_tv));
        String[] titles = {"First Spark", "Warm Heart", "Inner Flame", "Joyful Breath", "Bright Mind",
                "Sharing Warmth", "Quiet Embers"};
        for (int i = 0; i < 7; i++) {
            assertEquals(titles[i], text(TITLES[i]));
        }
        assertEquals("My basic wound is the starting point for reconnecting to love", text(R.id.sess1_desc_tv));
        assertOpen(true, false, false, false, false, false, false);
        assertEquals(View.VISIBLE, host.view(R.id.buy_ele_btn).getVisibility());

        host.click(R.id.sess2_lay);
        assertEquals("Warm Heart", text(R.id.pur_sessname_tv));
        host.click(R.id.close_dialog_btn);
        host.click(R.id.sess1_lay);
        host.waitUntil(() -> main().getSupportFragmentManager().findFragmentByTag("session") != null);
    }

    /** Job 10's second source: stored sessions show with no network; an element never loaded needs it. */
    @Test
    public void storedSessionsShowOfflineAndAnElementNeverLoadedGoesBackHome() throws Exception {
        signIn();
        openTimeline(R.id.element_fire_lay);
        assertEquals(7, new ProgressDatabaseHelper(RuntimeEnvironment.getApplication()).getSessionByEle(2).size());
        host.current().onBackPressed();
        host.settle();

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.click(R.id.element_fire_lay);
        assertEquals(View.GONE, host.view(R.id.timeline_progresslay).getVisibility());
        assertEquals("Quiet Embers", text(R.id.sess7_tv));
        assertOpen(true, false, false, false, false, false, false);

        host.current().onBackPressed();
        host.settle();
        host.click(R.id.element_earth_lay);
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals("ELEMENTS", text(R.id.main_title_tv));
        assertNull(main().getSupportFragmentManager().findFragmentByTag("timeline"));
    }

    /** Job 10's rules: other elements have no free session, and a guest's every tap asks to sign up. */
    @Test
    public void otherElementsStartLockedAndAGuestIsAskedToSignUp() throws Exception {
        guest();
        openTimeline(R.id.element_wood_lay);
        assertEquals("Rooting", text(R.id.sess1_tv));
        assertOpen(false, false, false, false, false, false, false);
        host.click(R.id.sess1_lay);
        assertEquals("You cannot play the sessions without signing up", dialogMessage());
        host.click(android.R.id.button2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        host.current().onBackPressed();
        host.settle();
        openTimeline(R.id.element_fire_lay);
        assertOpen(true, false, false, false, false, false, false);
        host.click(R.id.sess1_lay);
        assertEquals("You cannot play the sessions without signing up", dialogMessage());
        host.click(android.R.id.button2);
        host.click(R.id.buy_ele_btn);
        assertEquals("You cannot play the sessions without signing up", dialogMessage());
        host.click(android.R.id.button1);
        host.current(RegisterActivity.class);
    }

    /** Job 11: buying the element and one session; the store answers unpaid and everything stays locked. */
    @Test
    public void buyingAnElementUnpaidKeepsItsSessionsLocked() throws Exception {
        final List<String> asked = new ArrayList<>();
        BillingStandIn.store = productId -> {
            asked.add(productId);
            return unpaid.buy(productId);
        };
        signIn();
        openTimeline(R.id.element_earth_lay);
        host.click(R.id.buy_ele_btn);
        assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());
        assertOpen(false, false, false, false, false, false, false);

        host.click(R.id.sess3_lay);
        assertEquals("Nourish", text(R.id.pur_sessname_tv));
        ShadowToast.reset();
        host.click(R.id.pur_btn);
        assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("earthElement", "earth_sess3"), asked);
        assertOpen(false, false, false, false, false, false, false);
        assertEquals(0, prefs().getInt("earth_purshase", 0));
        assertEquals(0, prefs().getInt("earthElement_sess3", 0));
    }

    /** Job 11's paid path (store set to paid here): a session opens only itself, the element opens all seven. */
    @Test
    public void aPaidSessionOpensOnlyItselfAndAPaidElementOpensAllSeven() throws Exception {
        BillingStandIn.store = productId -> true;
        signIn();
        openTimeline(R.id.element_metal_lay);
        host.click(R.id.sess3_lay);
        host.click(R.id.pur_btn);
        assertOpen(false, false, true, false, false, false, false);
        assertEquals(View.GONE, host.view(R.id.buy_ele_btn).getVisibility());

        host.current().onBackPressed();
        host.settle();
        openTimeline(R.id.element_water_lay);
        assertOpen(false, false, false, false, false, false, false);
        host.click(R.id.buy_ele_btn);
        assertOpen(true, true, true, true, true, true, true);
        assertEquals(1, prefs().getInt("water_purshase", 0));
        assertEquals(0, prefs().getInt("metal_purshase", 0));
    }

    private void signIn() throws Exception {
        AppHost.backend();
        String email = "home." + System.nanoTime() + "@example.com";
        assertEquals(200, AppHost.registerUser(email, "Secret123"));
        toLogin();
        host.type(R.id.email_et, email);
        host.type(R.id.psw_et, "Secret123");
        host.click(R.id.signin_btn);
        host.waitUntil(() -> host.current() instanceof MainActivity);
    }

    private void guest() throws Exception {
        toLogin();
        host.click(R.id.login_skip_btn);
        host.current(MainActivity.class);
    }

    private void toLogin() throws Exception {
        host = AppHost.launch();
        host.idleFor(Duration.ofSeconds(8));
        host.current(AnimVideoActivity.class);
        host.click(R.id.video_close_btn);
        host.current(LoginActivity.class);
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

    private MainActivity main() {
        return host.current(MainActivity.class);
    }

    private String text(int id) {
        return host.<TextView>view(id).getText().toString();
    }

    private String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE);
    }
}
