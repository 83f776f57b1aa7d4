/*
 * Tests how the session player records progress for fire's first session under Robolectric. Each
 * test signs a new user in through AppHost, opens that session and plays its master class with
 * playMasterClass. It then checks the local progress row, the meditation totals, the backend's
 * copy and the screens that show the result. Before every test the device is prepared the way
 * SessionPlayerJobsTest does it. MASTER, playing and touchRing come from that class, so the
 * player's source and ring are handled as there. Every test must assign host, because the @After
 * method closes it.
 */
package com.weldarix.akashaapp.AudioPlayer;

import static com.weldarix.akashaapp.fragments.audioplayer.SessionPlayerJobsTest.MASTER;
import static com.weldarix.akashaapp.fragments.audioplayer.SessionPlayerJobsTest.openFireSessionOne;
import static com.weldarix.akashaapp.fragments.audioplayer.SessionPlayerJobsTest.playing;
import static com.weldarix.akashaapp.fragments.audioplayer.SessionPlayerJobsTest.touchRing;
import static com.weldarix.akashaapp.AppHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.ToggleButton;
import com.weldarix.akashaapp.AppHost;
import com.weldarix.akashaapp.DataBases.ProgressDatabaseHelper;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.fragments.audioplayer.SessionPlayerJobsTest;
import com.weldarix.akashaapp.models.DBSessionModel;
import com.weldarix.akashaapp.utilites.MediationTime;
import java.time.Duration;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProgressJobsTest {

    /**
     * Assigned by each test's sign-in; close() calls it after every test.
     */
    private AppHost host;

    @Before
    public void device() {
        // Runs on a throwaway instance before each test, so the app is launched on that prepared
        // device.
        new SessionPlayerJobsTest().device();
    }

    @After
    public void close() {
        host.close();
    }

    /** The intro switched off, the master class played from the ring's touched point to its end or to a pause, then back to the timeline. */
    private void playMasterClass(int fromPercent, int seconds, boolean pause) {
        // The intro is toggled only when it is on, because a click flips it; an unconditional
        // click would turn an already-off intro back on and the data-source check below would
        // fail.
        if (host.<ToggleButton>view(R.id.intro_toggle).isChecked()) {
            host.click(R.id.intro_toggle);
        }
        host.click(R.id.play_btn);
        // Advances one simulated second so the start triggered by the click has run before the
        // player's data source is read.
        host.idleFor(Duration.ofSeconds(1));
        assertEquals(MASTER, shadowOf(playing()).getDataSource());
        // Jumps to fromPercent of the ring, so the seconds idled next count from there; at 95 % of
        // the 420-second master class about 21 seconds remain, and 32 seconds of idling runs it to
        // its end.
        touchRing(host, fromPercent);
        host.idleFor(Duration.ofSeconds(seconds));
        if (pause) {
            host.click(R.id.pause_btn);
        }
        // Returns to the timeline; callers read the stored session only after this step.
        host.back();
    }

    private DBSessionModel storedFireSessionOne() {
        // Row 8 is fire's first session, listed as "8 fire 1" by the download tests.
        return new ProgressDatabaseHelper(host.current()).getSession(8);
    }

    /** Job 14: a finished session is stored with its meditation time, uploaded, shown complete, and the bar's timeline item reopens it. */
    @Test
    public void finishedSessionIsSavedUploadedShownCompleteAndReopenedFromTheBar() throws Exception {
        host = AppHost.signIn("player.progress@example.com");
        host.barItem(R.id.fabtoolbar_timeline_lay);
        // Before anything is played, the timeline bar item only shows this toast.
        assertEquals("No session played yet: choose an element", ShadowToast.getTextOfLatestToast());

        openFireSessionOne(host);
        playMasterClass(95, 32, false);
        // Finished is stored as the string "true", not as a boolean.
        assertEquals("true", storedFireSessionOne().getFinished());
        MediationTime meditated = new MediationTime(host.current());
        // 420 seconds is the session's full length, counted even though play started at 95 %, and
        // it makes one day.
        assertEquals(420, meditated.getTotalTimeInSec());
        assertEquals(1, meditated.getDays());
        // The upload happens in the background, so the backend's JSON is polled until it holds
        // these totals.
        host.waitUntil(() -> AppHost.progressOnServer().contains("\"days_meditated\":1,\"time_meditated\":420,"));

        host.barItem(R.id.fabtoolbar_elements_lay);
        host.openTimeline(R.id.element_fire_lay);
        // The element timeline marks the first session with the complete circle.
        assertEquals(R.drawable.session_complete_circle,
                shadowOf(host.<ImageView>view(R.id.sess1_lock).getDrawable()).getCreatedFromResId());

        host.barItem(R.id.fabtoolbar_timeline_lay);
        assertEquals("Fire - First Spark", host.text(R.id.session_element_name));
        assertEquals(R.drawable.session_complete_circle,
                shadowOf(host.view(R.id.session1_tv).getBackground()).getCreatedFromResId());
    }

    /** A paused session is stored where it stopped and resumes there in the master class; meditation time adds up to the session's length. */
    @Test
    public void pausedSessionResumesWhereItStoppedAndMeditationTimeAddsUp() throws Exception {
        host = AppHost.signIn("player.paused@example.com");
        openFireSessionOne(host);
        // Starts at 20 % and pauses after 10 seconds: 20 % of 420 is 84, plus 10 gives 94.
        playMasterClass(20, 10, true);
        DBSessionModel stored = storedFireSessionOne();
        assertEquals("false", stored.getFinished());
        // Play time is kept as a string of milliseconds.
        assertEquals(94, Integer.parseInt(stored.getPlay_time()) / 1000);
        // The ring value is a whole percent: 94 of 420 seconds is 22.38, stored as 22.
        assertEquals(22, stored.getPb_value());
        // Meditation time counts the 94 seconds reached, not only the 10 actually played.
        assertEquals(94, new MediationTime(host.current()).getTotalTimeInSec());

        host.click(R.id.sess1_lay);
        // Reopening a paused session leaves the intro off.
        assertFalse(host.<ToggleButton>view(R.id.intro_toggle).isChecked());
        host.click(R.id.play_btn);
        host.idleFor(Duration.ofSeconds(1));
        assertEquals(MASTER, shadowOf(playing()).getDataSource());
        assertEquals(93, playing().getCurrentPosition() / 1000);
        assertEquals("00:05:24", host.text(R.id.session_timer));

        touchRing(host, 95);
        host.idleFor(Duration.ofSeconds(32));
        host.back();
        assertEquals("true", storedFireSessionOne().getFinished());
        MediationTime meditated = new MediationTime(host.current());
        // After the session finishes the total is 420, not 94 + 420: meditation time stops at the
        // session's length instead of summing each play.
        assertEquals(420, meditated.getTotalTimeInSec());
        assertEquals(1, meditated.getDays());
    }

    /** Progress is marked synced only when the server takes an upload: not offline, nor when it refuses one; each save's listing of the stored sessions is closed. */
    @Test
    public void uploadIsSyncedOnlyWhenTheServerTakesIt() throws Exception {
        host = AppHost.signIn("player.sync@example.com");
        openFireSessionOne(host);
        ConnectivityManager connectivity = (ConnectivityManager) host.current().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // No active network means the app sees no connection; the saved NetworkInfo is put back
        // below for the online run.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        playMasterClass(20, 5, true);
        // syncStatus in the shared preferences is "synced" or "notSynced"; the save is
        // asynchronous, so it is polled.
        host.waitUntil(() -> "notSynced".equals(prefs().getString("syncStatus", null)));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        host.click(R.id.sess1_lay);
        playMasterClass(30, 5, true);
        host.waitUntil(() -> "synced".equals(prefs().getString("syncStatus", null)));

        // The backend ends this user's session, so the next upload is refused and the status must
        // go back to notSynced.
        AppHost.endSessionElsewhere();
        host.click(R.id.sess1_lay);
        playMasterClass(40, 5, true);
        host.waitUntil(() -> "notSynced".equals(prefs().getString("syncStatus", null)));

        // CloseGuard reports each unclosed resource with the stack where it was created; none may
        // be a Cursor opened under getAllSessions.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            String made = Arrays.toString(open.getStackTrace());
            assertFalse(made, made.contains("Cursor.<init>") && made.contains("getAllSessions"));
        }
    }
}
