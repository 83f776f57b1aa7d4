/*
 * Tests the progress download that follows a log-in. Each test seeds the backend replacement
 * through AppHost with a user and its uploaded progress, then starts the app or logs into it. It
 * waits for the syncStatus preference and compares the local progress rows, meditation totals and
 * promotion sessions with what was seeded. storedSessions renders the rows as short strings, so a
 * whole table is compared in one assertion. Every test assigns host, and the @After method closes
 * it.
 */
package com.weldarix.akashaapp.Services;

import static com.weldarix.akashaapp.AppHost.prefs;
import static com.weldarix.akashaapp.fragments.audioplayer.SessionPlayerJobsTest.openFireSessionOne;
import static com.weldarix.akashaapp.fragments.audioplayer.SessionPlayerJobsTest.touchRing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.ToggleButton;
import com.weldarix.akashaapp.Activites.LoginActivity;
import com.weldarix.akashaapp.Activites.MainActivity;
import com.weldarix.akashaapp.AppHost;
import com.weldarix.akashaapp.DataBases.ProgressDatabaseHelper;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.fragments.audioplayer.SessionPlayerJobsTest;
import com.weldarix.akashaapp.models.DBSessionModel;
import com.weldarix.akashaapp.utilites.MediationTime;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 22: after a log-in MainActivity starts DownloadProgDataService, which brings the server's progress into the app. */
@RunWith(RobolectricTestRunner.class)
public class ProgressDownloadJobTest {

    private AppHost host;

    @After
    public void close() {
        host.close();
    }

    /** Completed sessions, meditation time and unlocked promotion sessions come back with the log-in. */
    @Test
    public void logInBringsTheServersProgressIntoTheApp() throws Exception {
        assertEquals(200, AppHost.registerUser("download.ok@example.com", AppHost.PASSWORD));
        Map<String, String> headers = AppHost.signInHeaders("download.ok@example.com");
        // Applies the WELCOME promotion on the server, so there are unlocked promotion sessions to
        // come back.
        assertEquals(200, AppHost.request("GET", "api/v1/promotions/WELCOME", headers, null).getResponseCode());
        // wood 1 and fire 2 (id 9) completed, earth 2 (id 16) only begun
        AppHost.uploadProgress(headers, 3, 4000, "[{\"session_id\":1,\"progress\":600},{\"session_id\":9,\"progress\":660},{\"session_id\":16,\"progress\":100}]");

        host = AppHost.start().logIn("download.ok@example.com");
        // syncStatus is set when the download finishes, so polling it tells the test the rows are
        // in place.
        host.waitUntil(() -> "synced".equals(prefs().getString("syncStatus", null)));

        // Only completed sessions become rows; id 16, with progress 100, gets none.
        assertEquals("[1 wood 1 finished, 9 fire 2 finished]", storedSessions());
        MediationTime time = new MediationTime(RuntimeEnvironment.getApplication());
        // Days and seconds are the server's totals, 3 and 4000, not sums of the rows (600 + 660 =
        // 1260).
        assertEquals(3, time.getDays());
        assertEquals(4000, time.getTotalTimeInSec());
        // Promotion sessions are kept as a JSON array of id strings.
        assertEquals("[\"1\",\"15\",\"22\",\"29\"]", prefs().getString("promo_sess", null));
    }

    /** A guest gets no download; a later log-in and each start after it download again, keeping one row a session and the server's totals. */
    @Test
    public void downloadRunsAfterEachLogInAndKeepsOneRowASession() throws Exception {
        assertEquals(200, AppHost.registerUser("download.again@example.com", AppHost.PASSWORD));
        Map<String, String> headers = AppHost.signInHeaders("download.again@example.com");
        AppHost.uploadProgress(headers, 1, 600, "[{\"session_id\":1,\"progress\":600}]");

        host = AppHost.asGuest();
        host.idleFor(Duration.ofSeconds(1));
        // A guest start leaves syncStatus unset and stores no rows, showing no download ran.
        assertNull(prefs().getString("syncStatus", null));
        assertEquals("[]", storedSessions());

        host.back();
        host.logIn("download.again@example.com");
        host.waitUntil(() -> "synced".equals(prefs().getString("syncStatus", null)));
        assertEquals("[1 wood 1 finished]", storedSessions());

        // Adds wood 2 and raises the server total to 1260 = 600 + 660.
        AppHost.uploadProgress(headers, 2, 1260, "[{\"session_id\":1,\"progress\":600},{\"session_id\":2,\"progress\":660}]");
        host.close();
        // Clearing the status first means the next wait sees this start's download, not the value
        // left by the earlier log-in.
        prefs().edit().remove("syncStatus").commit();
        host = AppHost.start();
        // MainActivity starts the download, so a plain restart must reach it.
        host.current(MainActivity.class);
        host.waitUntil(() -> "synced".equals(prefs().getString("syncStatus", null)));
        // Wood 1 appears only once, so the repeat download did not duplicate its row.
        assertEquals("[1 wood 1 finished, 2 wood 2 finished]", storedSessions());
        assertEquals(1260, new MediationTime(RuntimeEnvironment.getApplication()).getTotalTimeInSec());
    }

    /** Without a network the download is marked not synced and the phone's progress stays. */
    @Test
    public void downloadWithoutNetworkKeepsThePhonesProgress() throws Exception {
        assertEquals(200, AppHost.registerUser("download.offline@example.com", AppHost.PASSWORD));
        AppHost.uploadProgress(AppHost.signInHeaders("download.offline@example.com"), 1, 600, "[{\"session_id\":8,\"progress\":600}]");
        host = AppHost.start().logIn("download.offline@example.com");
        // Waits for the online download so the fire 1 row exists before the network is removed.
        host.waitUntil(() -> "synced".equals(prefs().getString("syncStatus", null)));
        host.close();

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next start's download cannot reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host = AppHost.start();
        host.current(MainActivity.class);
        host.waitUntil(() -> "notSynced".equals(prefs().getString("syncStatus", null)));
        // The row and the 600 seconds from the online download remain.
        assertEquals("[8 fire 1 finished]", storedSessions());
        assertEquals(600, new MediationTime(RuntimeEnvironment.getApplication()).getTotalTimeInSec());
    }

    /** After a log-out and log-in fire's first session, played to its end, comes back finished, and not the others its timeline only listed. */
    @Test
    public void onlyFinishedSessionsComeBackAfterLogOutAndLogIn() throws Exception {
        new SessionPlayerJobsTest().device();
        host = AppHost.signIn("download.roundtrip@example.com");
        openFireSessionOne(host);
        if (host.<ToggleButton>view(R.id.intro_toggle).isChecked()) {
            host.click(R.id.intro_toggle);
        }
        host.click(R.id.play_btn);
        host.idleFor(Duration.ofSeconds(1));
        // At 98 % of 420 seconds about 8.4 seconds remain, so 20 seconds of idling plays the
        // master class to its end.
        touchRing(host, 98);
        host.idleFor(Duration.ofSeconds(20));
        host.back();
        // The upload is asynchronous, so the test waits until the backend lists session 8 before
        // logging out.
        host.waitUntil(() -> AppHost.progressOnServer().contains("\"session_id\":8"));
        host.openSettings();
        assertEquals(R.drawable.fire_icon_progress, icon(R.id.fire_sess1));

        host.drawerRow("Logout");
        // button1 is the dialog's positive button, which confirms the log-out.
        host.click(android.R.id.button1);
        host.waitUntil(() -> host.current() instanceof LoginActivity);
        host.logIn("download.roundtrip@example.com");
        // Only session 8 comes back, not the other fire sessions.
        assertEquals("[8 fire 1 finished]", storedSessions());
        host.openSettings();
        assertEquals(R.drawable.fire_icon_progress, icon(R.id.fire_sess1));
    }

    // ---- helpers

    private int icon(int id) {
        // Returns the resource id that the view's drawable was built from, read through
        // Robolectric's shadow.
        return shadowOf(host.<ImageView>view(id).getDrawable()).getCreatedFromResId();
    }

    /** The progress rows as "id element order finished". */
    private static String storedSessions() {
        List<String> rows = new ArrayList<>();
        // Index 0 is blank so element numbers 1 to 5 index their names directly.
        String[] elements = {"", "wood", "fire", "earth", "metal", "water"};
        for (DBSessionModel row : new ProgressDatabaseHelper(RuntimeEnvironment.getApplication()).getAllSessions()) {
            // A row reads, for example, "9 fire 2 finished"; rows that are not finished drop the
            // last word.
            rows.add(row.getSession_id() + " " + elements[row.getElement_no()] + " " + row.getSessionNo()
                    + ("true".equals(row.getFinished()) ? " finished" : ""));
        }
        // List.toString gives the bracketed, comma-separated form that the assertions compare.
        return rows.toString();
    }
}
