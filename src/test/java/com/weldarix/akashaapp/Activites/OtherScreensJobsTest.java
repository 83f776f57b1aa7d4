package com.weldarix.akashaapp.Activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;
import backend.BackendServer;
import com.weldarix.akashaapp.AppHost;
import com.weldarix.akashaapp.R;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 24, 27 and 28: the inspirits setting, About Dr Tina with the bottom bar, and the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensJobsTest {

    private static final String PASSWORD = "Secret123";

    private AppHost host;

    @After
    public void close() {
        if (host != null) {
            host.close();
        }
    }

    // ---- 24: push-notification setting

    /** The reminders screen's inspirits switch turns push messages off and on, saved on the server. */
    @Test
    public void inspiritsSwitchIsSavedOnTheServer() throws Exception {
        launchSignedIn("inspirits.ok@example.com");
        tap(R.id.fabbtn);
        tap(R.id.fabtoolbar_reminders_lay);
        host.current(RemindersActivity.class);
        assertTrue(this.<ToggleButton>view(R.id.reminder_inspir_togbtn).isChecked());

        tap(R.id.reminder_inspir_togbtn);
        host.waitUntil(() -> "Push Notification is now OFF".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(this.<ToggleButton>view(R.id.reminder_inspir_togbtn).isChecked());
        assertEquals("off", prefs().getString("notifStatus", null));
        assertFalse(serverInspirits("inspirits.ok@example.com"));

        tap(R.id.reminder_inspir_togbtn);
        host.waitUntil(() -> "Push Notification is now ON".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("on", prefs().getString("notifStatus", null));
        assertTrue(serverInspirits("inspirits.ok@example.com"));
    }

    /** An ended session (401) and no network show their messages and change nothing stored. */
    @Test
    public void inspiritsErrorsChangeNothing() throws Exception {
        launchSignedIn("inspirits.errors@example.com");
        tap(R.id.fabbtn);
        tap(R.id.fabtoolbar_reminders_lay);

        assertEquals(200, get("api/v1/auth/sign_out", appHeaders()));
        tap(R.id.reminder_inspir_togbtn);
        host.waitUntil(() -> "Error : Unauthorized User".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(serverInspirits("inspirits.errors@example.com"));
        assertEquals("on", prefs().getString("notifStatus", "on"));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShadowToast.reset();
        tap(R.id.reminder_inspir_togbtn);
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals("on", prefs().getString("notifStatus", "on"));
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }

    // ---- 27: About Dr Tina

    /** The bottom bar's Dr. Tina item shows her page with that item marked, and the bar leads on to progress. */
    @Test
    public void aboutDrTinaShowsHerPageWithTheBottomBar() throws Exception {
        launchSignedIn("drtina.page@example.com");
        tap(R.id.fabbtn);
        tap(R.id.fabtoolbar_drtina_lay);
        host.current(AboutDrTinaActivity.class);

        assertEquals("DR. TINA", text(R.id.about_drtina_title_tv));
        assertTrue(text(R.id.drtina_info_tv).startsWith("Mara is a practicing therapist"));
        assertEquals(Color.parseColor("#47A89A"), ((ColorDrawable) host.view(R.id.fabtoolbar_drtina_lay).getBackground()).getColor());
        assertEquals(Color.parseColor("#62C2B8"), ((ColorDrawable) host.view(R.id.fabtoolbar_progress_lay).getBackground()).getColor());

        tap(R.id.fabbtn);
        tap(R.id.fabtoolbar_progress_lay);
        host.current(SettingsActivity.class);
    }

    /** Back first folds the open bar; reminders open on top; elements clear the screens below; the close button returns. */
    @Test
    public void aboutDrTinasBottomBarAndCloseButton() throws Exception {
        launchSignedIn("drtina.bar@example.com");
        tap(R.id.fabbtn);
        tap(R.id.fabtoolbar_drtina_lay);

        tap(R.id.fabbtn);
        host.current().onBackPressed();
        host.settle();
        host.current(AboutDrTinaActivity.class);
        host.current().onBackPressed();
        host.settle();
        host.current(MainActivity.class);

        tap(R.id.fabbtn);
        tap(R.id.fabtoolbar_drtina_lay);
        tap(R.id.fabbtn);
        tap(R.id.fabtoolbar_reminders_lay);
        host.current(RemindersActivity.class);
        host.current().onBackPressed();
        host.settle();
        tap(R.id.about_drtina_close_btn);
        host.current(MainActivity.class);

        tap(R.id.fabbtn);
        tap(R.id.fabtoolbar_drtina_lay);
        tap(R.id.fabbtn);
        tap(R.id.fabtoolbar_elements_lay);
        host.current(MainActivity.class);
        host.current().onBackPressed();
        host.settle();
        assertEquals(null, host.current());
    }

    // ---- 28: rate the app

    /** The fifth start of the app asks for a rating; Later starts the count again. */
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

        launchSignedIn("rate.later@example.com");
        assertFalse(rateDialogShown());
    }

    /** Rate opens the app's store page and the question never comes back; closing the dialog asks again at the next start. */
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
        host.close();

        launchSignedIn("rate.now@example.com");
        assertTrue(rateDialogShown());
        host.view(R.id.rate_btn).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(host.current()).getNextStartedActivityForResult();
        host.settle();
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
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rate_btn) != null;
    }

    /** Starts the app and, unless the user is still signed in, logs in (registering the user once). */
    private void launchSignedIn(String email) throws IOException {
        AppHost.backend();
        if (!"loggedIn".equals(prefs().getString("curLoginStatus", null))) {
            AppHost.registerUser(email, PASSWORD);
        }
        host = AppHost.launch();
        host.idleFor(Duration.ofSeconds(8));
        if (host.current() instanceof AnimVideoActivity) {
            host.click(R.id.video_close_btn);
        }
        if (host.current() instanceof LoginActivity) {
            host.type(R.id.email_et, email);
            host.type(R.id.psw_et, PASSWORD);
            host.click(R.id.signin_btn);
        }
        host.waitUntil(() -> host.current() instanceof MainActivity);
        host.waitUntil(() -> prefs().getString("syncStatus", null) != null);
        prefs().edit().remove("syncStatus").commit();
    }

    /** A click as a finger gives it: only on a control that shows and is enabled. */
    private void tap(int id) {
        View view = host.view(id);
        assertTrue(view.getResources().getResourceEntryName(id) + " is not tappable on " + host.describe(),
                view.isShown() && view.isEnabled());
        host.click(id);
    }

    private <T extends View> T view(int id) {
        return host.view(id);
    }

    private String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE);
    }

    private static Map<String, String> appHeaders() {
        Map<String, String> headers = new java.util.HashMap<>();
        headers.put("access-token", prefs().getString("Access-Token", ""));
        headers.put("client", prefs().getString("Client", ""));
        headers.put("uid", prefs().getString("Uid", ""));
        return headers;
    }

    private static int get(String path, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("akasha.backend") + path).openConnection();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        return connection.getResponseCode();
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
