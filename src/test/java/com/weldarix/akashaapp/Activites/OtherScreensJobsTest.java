package com.weldarix.akashaapp.Activites;

import static com.weldarix.akashaapp.AppHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ToggleButton;
import backend.BackendServer;
import com.weldarix.akashaapp.AppHost;
import com.weldarix.akashaapp.R;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 24, 27 and 28: the inspirits setting, About Dr Tina with the bottom bar, and the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensJobsTest {

    private AppHost host;

    @After
    public void close() {
        host.close();
    }

    // ---- 24: push-notification setting

    /** The reminders screen's inspirits switch turns push messages off and on, saved on the server; reopened, it shows the saved state. */
    @Test
    public void inspiritsSwitchIsSavedOnTheServer() throws Exception {
        launchSignedIn("inspirits.ok@example.com");
        host.openReminders();
        assertTrue(host.<ToggleButton>view(R.id.reminder_inspir_togbtn).isChecked());

        host.click(R.id.reminder_inspir_togbtn);
        host.waitUntil(() -> "Push Notification is now OFF".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(host.<ToggleButton>view(R.id.reminder_inspir_togbtn).isChecked());
        assertEquals("off", prefs().getString("notifStatus", null));
        assertFalse(serverInspirits("inspirits.ok@example.com"));

        // reopened, the screen shows the stored status and sends nothing
        ShadowToast.reset();
        host.back();
        host.openReminders();
        assertFalse(host.<ToggleButton>view(R.id.reminder_inspir_togbtn).isChecked());
        assertEquals(null, host.dialog());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        host.click(R.id.reminder_inspir_togbtn);
        host.waitUntil(() -> "Push Notification is now ON".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("on", prefs().getString("notifStatus", null));
        assertTrue(serverInspirits("inspirits.ok@example.com"));
    }

    /** An ended session (401) and no network show their messages and change nothing stored. */
    @Test
    public void inspiritsErrorsChangeNothing() throws Exception {
        launchSignedIn("inspirits.errors@example.com");
        host.openReminders();

        AppHost.endSessionElsewhere();
        host.click(R.id.reminder_inspir_togbtn);
        host.waitUntil(() -> "Error : Unauthorized User".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(serverInspirits("inspirits.errors@example.com"));
        assertEquals("on", prefs().getString("notifStatus", "on"));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShadowToast.reset();
        host.click(R.id.reminder_inspir_togbtn);
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals("on", prefs().getString("notifStatus", "on"));
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }

    // ---- 27: About Dr Tina

    /** The bottom bar's Dr. Tina item shows her page with that item marked, and the bar leads on to progress. */
    @Test
    public void aboutDrTinaShowsHerPageWithTheBottomBar() throws Exception {
        launchSignedIn("drtina.page@example.com");
        host.barItem(R.id.fabtoolbar_drtina_lay);
        host.current(AboutDrTinaActivity.class);

        assertEquals("DR. TINA", host.text(R.id.about_drtina_title_tv));
        assertTrue(host.text(R.id.drtina_info_tv).startsWith("Mara is a practicing therapist"));
        assertEquals(Color.parseColor("#47A89A"), ((ColorDrawable) host.view(R.id.fabtoolbar_drtina_lay).getBackground()).getColor());
        assertEquals(Color.parseColor("#62C2B8"), ((ColorDrawable) host.view(R.id.fabtoolbar_progress_lay).getBackground()).getColor());

        host.openSettings();
    }

    /** Back first folds the open bar; reminders open on top; elements clear the screens below; the close button returns. */
    @Test
    public void aboutDrTinasBottomBarAndCloseButton() throws Exception {
        launchSignedIn("drtina.bar@example.com");
        host.barItem(R.id.fabtoolbar_drtina_lay);

        host.click(R.id.fabbtn);
        host.back();
        host.current(AboutDrTinaActivity.class);
        host.back();
        host.current(MainActivity.class);

        host.barItem(R.id.fabtoolbar_drtina_lay);
        host.openReminders();
        host.back();
        host.click(R.id.about_drtina_close_btn);
        host.current(MainActivity.class);

        host.barItem(R.id.fabtoolbar_drtina_lay);
        host.barItem(R.id.fabtoolbar_elements_lay);
        host.current(MainActivity.class);
        host.back();
        assertEquals(null, host.current());
    }

    // ---- 28: rate the app

    /** The fifth start of the app asks for a rating; Later starts the count again; Rate on a phone with no store keeps the answer. */
    @Test
    public void fifthStartAsksForARatingAndLaterAsksAgainLater() throws Exception {
        for (int start = 1; start <= 4; start++) {
            launchSignedIn("rate.later@example.com");
            assertFalse(rateDialogShown());
            host.close();
        }
        launchSignedIn("rate.later@example.com");
        assertTrue(rateDialogShown());
        assertTrue(host.describe().contains("Enjoying Akasha? Please take a moment to rate it."));
        host.click(R.id.later_btn);
        assertFalse(rateDialogShown());
        assertEquals(0, prefs().getInt("ratedaysCounter", -1));
        host.close();

        for (int start = 1; start <= 4; start++) {
            launchSignedIn("rate.later@example.com");
            assertFalse(rateDialogShown());
            host.close();
        }
        launchSignedIn("rate.later@example.com");
        assertTrue(rateDialogShown());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        host.click(R.id.rate_btn);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertFalse(rateDialogShown());
        assertEquals(44, prefs().getInt("ratedaysCounter", -1));
    }

    /** Rate opens the app's store page and the question never comes back; closing the dialog asks again at the next start, not before. */
    @Test
    public void rateOpensTheStoreAndIsNotAskedAgain() throws Exception {
        for (int start = 1; start <= 5; start++) {
            launchSignedIn("rate.now@example.com");
            host.close();
        }
        launchSignedIn("rate.now@example.com");
        assertTrue(rateDialogShown());
        host.click(R.id.close_dialog_btn);
        assertFalse(rateDialogShown());
        host.openSettings();
        host.barItem(R.id.fabtoolbar_elements_lay);
        host.current(MainActivity.class);
        assertFalse(rateDialogShown());
        host.close();

        launchSignedIn("rate.now@example.com");
        assertTrue(rateDialogShown());
        host.click(R.id.rate_btn);
        Intent store = host.lastOutside();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.weldarix.akashaapp", store.getDataString());
        assertFalse(rateDialogShown());
        host.close();

        for (int start = 1; start <= 6; start++) {
            launchSignedIn("rate.now@example.com");
            assertFalse(rateDialogShown());
            host.close();
        }
    }

    // ---- helpers

    private boolean rateDialogShown() {
        return host.dialog() != null && host.dialog().findViewById(R.id.rate_btn) != null;
    }

    /** Starts the app as that user: signed in the first time, still signed in at each start after it. */
    private void launchSignedIn(String email) throws IOException {
        if (!"loggedIn".equals(prefs().getString("curLoginStatus", null))) {
            host = AppHost.signIn(email);
            return;
        }
        prefs().edit().remove("syncStatus").commit();
        host = AppHost.start();
        host.current(MainActivity.class);
        host.waitUntil(() -> prefs().getString("syncStatus", null) != null);
    }

    /** The inspirits setting the backend keeps for the user (it offers no call to read it back). */
    private static boolean serverInspirits(String email) throws Exception {
        Field users = BackendServer.class.getDeclaredField("users");
        users.setAccessible(true);
        Object user = ((Map<?, ?>) users.get(AppHost.backend())).get(email);
        Field inspirits = user.getClass().getDeclaredField("inspirits");
        inspirits.setAccessible(true);
        return inspirits.getBoolean(user);
    }
}
