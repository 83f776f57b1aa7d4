/*
 * Drives the app through AppHost from its start, checking the home screen's five elements and
 * tooltips, each element's timeline of seven sessions, and the element and session purchases. Each
 * test builds its own host, either with signIn and a fresh address or with AppHost.asGuest. It
 * then taps views by id and reads back text, visibility, shared preferences, toasts and the
 * progress database. Purchases go through the static BillingStandIn.store, which some tests
 * replace; the field unpaid keeps the store found when the test instance is made, and close puts
 * it back after each test so a replacement never reaches the next one.
 */
package com.weldarix.akashaapp.fragments;

import static com.weldarix.akashaapp.AppHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import billing.BillingStandIn;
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
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 (home), 10 (timeline) and 11 (buying an element), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeTimelineJobsTest {

    /**
     * Title views of the seven session rows in order, so TITLES[i] belongs to session i + 1; the
     * fire test walks it side by side with its array of expected titles.
     */
    private static final int[] TITLES = {R.id.sess1_tv, R.id.sess2_tv, R.id.sess3_tv, R.id.sess4_tv,
            R.id.sess5_tv, R.id.sess6_tv, R.id.sess7_tv};

    private AppHost host;
    /**
     * Read when JUnit creates the test instance, before any test body swaps the store, so it holds
     * the original; wrappers call unpaid.buy to keep its answers.
     */
    private final BillingStandIn.Store unpaid = BillingStandIn.store;

    @After
    public void close() {
        // Restored before the host is closed, so the store is back even if closing throws.
        BillingStandIn.store = unpaid;
        host.close();
    }

    /** Job 9: the five elements, an info tooltip, and a tap on an element opens its timeline. */
    @Test
    public void homeShowsFiveElementsWithTooltipsAndATapOpensThatTimeline() throws Exception {
        signIn();
        // describe gives the whole screen as one string, so each label is checked by containment,
        // and a failure message names the missing text along with the description.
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
        // The first tap on earth only closed water's open tooltip; this second tap is what opens
        // earth's.
        host.click(R.id.info_btn_earth);
        assertTrue(host.describe().contains("Earth: balance and peace."));

        host.openTimeline(R.id.element_water_lay);
        host.idleFor(Duration.ofSeconds(1));
        // Leaving home for the timeline must also remove the tooltip that was left open.
        assertFalse("the tooltip goes with the home screen", host.describe().contains("Earth: balance and peace."));
        assertEquals("TIMELINE", host.text(R.id.main_title_tv));
        assertEquals("Water", host.text(R.id.session_element_tv));
        assertEquals("Still Pool", host.text(R.id.sess1_tv));
        // The timeline records in the preference "from" that it was opened from home.
        assertEquals("home", prefs().getString("from", null));
    }

    /**
     * Job 10: the element's seven sessions from the server, fire session 1 open and the others
     * locked; a locked one offers its purchase, the open one starts playing.
     */
    @Test
    public void timelineShowsTheServersSevenSessionsWithFireSessionOneOpen() throws Exception {
        signIn();
        host.openTimeline(R.id.element_fire_lay);
        assertEquals("Fire", host.text(R.id.session_element_tv));
        String[] titles = {"First Spark", "Warm Heart", "Inner Flame", "Joyful Breath", "Bright Mind",
                "Sharing Warmth", "Quiet Embers"};
        // Seven rows compared pairwise with TITLES; the titles come from the server's answer for
        // fire.
        for (int i = 0; i < 7; i++) {
            assertEquals(titles[i], host.text(TITLES[i]));
        }
        assertEquals("My basic wound is the starting point for reconnecting to love", host.text(R.id.sess1_desc_tv));
        // One flag per row in order: for a new user only fire's first session is open.
        host.assertSessionsOpen(true, false, false, false, false, false, false);
        assertEquals(View.VISIBLE, host.view(R.id.buy_ele_btn).getVisibility());

        // A locked row opens the purchase dialog named after that session rather than playing it.
        host.click(R.id.sess2_lay);
        assertEquals("Warm Heart", host.text(R.id.pur_sessname_tv));
        host.click(R.id.close_dialog_btn);
        host.click(R.id.sess1_lay);
        // Starting a session completes later, so the test waits until a fragment tagged session is
        // added instead of checking at once.
        host.waitUntil(() -> main().getSupportFragmentManager().findFragmentByTag("session") != null);
    }

    /** Job 10's second source: stored sessions show with no network; an element never loaded needs it. */
    @Test
    public void storedSessionsShowOfflineAndAnElementNeverLoadedGoesBackHome() throws Exception {
        signIn();
        host.openTimeline(R.id.element_fire_lay);
        // The online visit stored fire's sessions, and seven are read back under element 2.
        assertEquals(7, new ProgressDatabaseHelper(RuntimeEnvironment.getApplication()).getSessionByEle(2).size());
        host.back();

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees itself offline for the rest of this test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.click(R.id.element_fire_lay);
        // Offline, the progress layout stays hidden and the rows come from the stored sessions, so
        // the last title and the lock pattern match the online run.
        assertEquals(View.GONE, host.view(R.id.timeline_progresslay).getVisibility());
        assertEquals("Quiet Embers", host.text(R.id.sess7_tv));
        host.assertSessionsOpen(true, false, false, false, false, false, false);

        host.back();
        host.click(R.id.element_earth_lay);
        // Earth was never loaded, so with no network the app only shows the toast and stays on
        // home, and no timeline fragment is added.
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals("ELEMENTS", host.text(R.id.main_title_tv));
        assertNull(main().getSupportFragmentManager().findFragmentByTag("timeline"));
    }

    /** Job 10's rules: other elements have no free session, and a guest's every tap asks to sign up. */
    @Test
    public void otherElementsStartLockedAndAGuestIsAskedToSignUp() throws Exception {
        host = AppHost.asGuest();
        host.openTimeline(R.id.element_wood_lay);
        assertEquals("Rooting", host.text(R.id.sess1_tv));
        // Unlike fire, wood has no free first session, so every row starts locked.
        host.assertSessionsOpen(false, false, false, false, false, false, false);
        host.click(R.id.sess1_lay);
        // For a guest even a locked row shows the sign-up alert instead of the purchase dialog.
        assertEquals("You cannot play the sessions without signing up", host.text(android.R.id.message));
        // button2 is the alert's negative button; it closes the alert and leaves the timeline
        // where it was.
        host.click(android.R.id.button2);
        assertNull(host.dialog());

        host.back();
        host.openTimeline(R.id.element_fire_lay);
        host.assertSessionsOpen(true, false, false, false, false, false, false);
        // Fire's first row shows as open to a guest too, yet tapping it still asks to sign up, and
        // so does buying the element.
        host.click(R.id.sess1_lay);
        assertEquals("You cannot play the sessions without signing up", host.text(android.R.id.message));
        host.click(android.R.id.button2);
        host.click(R.id.buy_ele_btn);
        assertEquals("You cannot play the sessions without signing up", host.text(android.R.id.message));
        // The positive button leads on to the register screen.
        host.click(android.R.id.button1);
        host.current(RegisterActivity.class);
    }

    /**
     * Job 11: buying the element and one session; the store answers unpaid and everything stays locked.
     * Paid (store set to paid here), a session opens only itself, the element opens all seven.
     */
    @Test
    public void buyingAnElementUnpaidKeepsItsSessionsLocked() throws Exception {
        // Product ids the store is asked for, in the order asked.
        final List<String> asked = new ArrayList<>();
        // Wraps the saved store so that each id is recorded and then answered exactly as the
        // original store answers.
        BillingStandIn.store = productId -> {
            asked.add(productId);
            return unpaid.buy(productId);
        };
        signIn();
        host.openTimeline(R.id.element_earth_lay);
        host.click(R.id.buy_ele_btn);
        assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());
        host.assertSessionsOpen(false, false, false, false, false, false, false);

        host.click(R.id.sess3_lay);
        assertEquals("Nourish", host.text(R.id.pur_sessname_tv));
        // Cleared so the toast read next is known to come from the session purchase and not from
        // the element purchase before it.
        ShadowToast.reset();
        host.click(R.id.pur_btn);
        assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());
        // The element purchase asks for earthElement and the purchase of session 3 asks for
        // earth_sess3.
        assertEquals(Arrays.asList("earthElement", "earth_sess3"), asked);
        host.assertSessionsOpen(false, false, false, false, false, false, false);
        // An unpaid answer writes neither preference; 0 is also the default returned when a key is
        // absent.
        assertEquals(0, prefs().getInt("earth_purshase", 0));
        assertEquals(0, prefs().getInt("earthElement_sess3", 0));

        // From here on every purchase is answered as paid.
        BillingStandIn.store = productId -> true;
        host.back();
        host.openTimeline(R.id.element_metal_lay);
        host.click(R.id.sess3_lay);
        host.click(R.id.pur_btn);
        // A paid session purchase opens only metal's session 3, and the buy-element button is
        // hidden afterwards.
        host.assertSessionsOpen(false, false, true, false, false, false, false);
        assertEquals(View.GONE, host.view(R.id.buy_ele_btn).getVisibility());

        host.back();
        host.openTimeline(R.id.element_water_lay);
        host.assertSessionsOpen(false, false, false, false, false, false, false);
        host.click(R.id.buy_ele_btn);
        // Buying water opens all seven rows and sets water_purshase to 1, while metal_purshase
        // stays 0, so a paid element counts for that element alone.
        host.assertSessionsOpen(true, true, true, true, true, true, true);
        assertEquals(1, prefs().getInt("water_purshase", 0));
        assertEquals(0, prefs().getInt("metal_purshase", 0));
    }

    private void signIn() throws Exception {
        // nanoTime makes each sign-in address different, so no two runs use the same account.
        host = AppHost.signIn("home." + System.nanoTime() + "@example.com");
    }

    private MainActivity main() {
        // Used for the fragment-manager lookups by tag.
        return host.current(MainActivity.class);
    }
}
