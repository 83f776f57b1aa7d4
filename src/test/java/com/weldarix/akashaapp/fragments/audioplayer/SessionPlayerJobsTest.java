package com.weldarix.akashaapp.fragments.audioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;
import com.weldarix.akashaapp.AppHost;
import com.weldarix.akashaapp.DataBases.ProgressDatabaseHelper;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.circularSeekBar.CircularSeekBar;
import com.weldarix.akashaapp.utilites.MediationTime;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SessionPlayerJobsTest {

    /** What the device's decoder makes of the files: the backend's master class and meditation, the bundled sounds. */
    public static final DataSource MASTER = DataSource.toDataSource("file of 1248 bytes");
    public static final DataSource MEDITATION = DataSource.toDataSource("file of 1040 bytes");
    public static final List<MediaPlayer> players = new ArrayList<>();

    private AppHost host;

    /** The device's part: it decodes the audio the app plays and relays the media session's controls. */
    @Before
    public void device() {
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                return "file of " + new FileInputStream(fd).getChannel().size() + " bytes";
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        ShadowMediaPlayer.addMediaInfo(MASTER, new ShadowMediaPlayer.MediaInfo(420000, 0));
        ShadowMediaPlayer.addMediaInfo(MEDITATION, new ShadowMediaPlayer.MediaInfo(150000, 0));
        ShadowMediaPlayer.addMediaInfo(raw(R.raw.intro_fire), new ShadowMediaPlayer.MediaInfo(20000, 0));
        ShadowMediaPlayer.addMediaInfo(raw(R.raw.bell), new ShadowMediaPlayer.MediaInfo(5000, 0));
        mediaSessionService();
    }

    public static DataSource raw(int id) {
        return DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + id);
    }

    /** The system's media session service, which Robolectric leaves out: a session's controller hands play, pause and stop to the session. */
    private static void mediaSessionService() {
        Object manager = RuntimeEnvironment.getApplication().getSystemService(Context.MEDIA_SESSION_SERVICE);
        ReflectionHelpers.setField(manager, "mService", ReflectionHelpers.createDelegatingProxy(ISessionManager.class, new Object() {
            public ISession createSession(String pkg, ISessionCallback callback, String tag, Bundle info, int user) {
                ISessionController controller = ReflectionHelpers.createDelegatingProxy(ISessionController.class, new Object() {
                    public void play(String caller) throws RemoteException {
                        callback.onPlay(caller, 0, 0);
                    }

                    public void pause(String caller) throws RemoteException {
                        callback.onPause(caller, 0, 0);
                    }

                    public void stop(String caller) throws RemoteException {
                        callback.onStop(caller, 0, 0);
                    }
                });
                return ReflectionHelpers.createDelegatingProxy(ISession.class, new Object() {
                    public ISessionController getController() {
                        return controller;
                    }
                });
            }
        }));
    }

    @After
    public void close() {
        host.close();
    }

    /** Home, fire's timeline, its free first session: downloaded, then the player. */
    public static void openFireSessionOne(AppHost host) {
        host.openTimeline(R.id.element_fire_lay);
        assertEquals("First Spark", host.text(R.id.sess1_tv));
        host.click(R.id.sess1_lay);
        host.waitUntil(() -> host.current().findViewById(R.id.play_btn) != null);
    }

    public static MediaPlayer playing() {
        return players.get(players.size() - 1);
    }

    /** A finger put down and lifted on the ring at that share of a full turn. */
    public static void touchRing(AppHost host, int percent) {
        View ring = host.view(R.id.circularSeekBar1);
        double r = ring.getWidth() / 2.0 - 10 * ring.getResources().getDisplayMetrics().density;
        double angle = Math.toRadians(percent * 3.6);
        float x = (float) (ring.getWidth() / 2.0 + r * Math.sin(angle));
        float y = (float) (ring.getHeight() / 2.0 - r * Math.cos(angle));
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        host.settle();
    }

    /** The list's entry at that position picked, and a second for the player to switch. */
    private void pick(int position) {
        host.<Spinner>view(R.id.sessions_spinner).setSelection(position);
        host.idleFor(Duration.ofSeconds(1));
    }

    private boolean shown(int id) {
        return host.view(id).getVisibility() == View.VISIBLE;
    }

    /** The media notification's middle button: its title and the action it sends. */
    private Notification.Action notificationButton() {
        NotificationManager manager = (NotificationManager) host.current().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1).actions[1];
    }

    private void tap(Notification.Action button) throws Exception {
        button.actionIntent.send();
        host.settle();
    }

    /** Job 12: both audio files download with the row's progress shown, one download at a time, then the player opens. */
    @Test
    public void downloadsTheSessionWithProgressThenOpensThePlayer() throws Exception {
        host = AppHost.signIn("player.download@example.com");
        host.openTimeline(R.id.element_fire_lay);
        assertEquals("First Spark", host.text(R.id.sess1_tv));
        File audios = new File(host.current().getFilesDir(), "Audios");

        // a download the server can't answer leaves no file behind, so the next tap fetches it again
        AppHost.stopBackend();
        host.click(R.id.sess1_lay);
        host.waitUntil(() -> "An error has occurred. Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(audios, "Session8.mp3").exists());
        AppHost.backend();

        host.view(R.id.sess1_lay).performClick();
        assertTrue(shown(R.id.sess1_progress_lay));
        assertFalse(shown(R.id.sess1_order_tv));
        host.view(R.id.sess1_lay).performClick();
        assertEquals("Wait Current Download to Finish", ShadowToast.getTextOfLatestToast());

        host.waitUntil(() -> host.current().findViewById(R.id.play_btn) != null);
        assertEquals("SESSION", host.text(R.id.main_title_tv));
        assertEquals("Fire - First Spark", host.text(R.id.session_element_name));
        assertEquals("My basic wound is the starting point for reconnecting to love", host.text(R.id.session_desc));
        assertEquals(1248, new File(audios, "Session8.mp3").length());
        assertEquals(1040, new File(audios, "Exercise8.mp3").length());

        // back on the timeline the row shows its number again; the downloaded session opens at once
        long downloaded = new File(audios, "Session8.mp3").lastModified();
        host.back();
        assertFalse(shown(R.id.sess1_progress_lay));
        assertTrue(shown(R.id.sess1_order_tv));
        host.click(R.id.sess1_lay);
        assertEquals("Fire - First Spark", host.text(R.id.session_element_name));
        assertEquals(downloaded, new File(audios, "Session8.mp3").lastModified());
    }

    /** Job 13: the intro plays with its countdown, pauses and resumes, hands over to the master class, which seeks on the ring and ends. */
    @Test
    public void playsIntroThenMasterClassWithPauseSeekAndCountdown() throws Exception {
        host = AppHost.signIn("player.intro@example.com");
        openFireSessionOne(host);

        host.click(R.id.play_btn);
        assertTrue(shown(R.id.pause_btn));
        assertFalse(shown(R.id.play_btn));
        host.idleFor(Duration.ofSeconds(3));
        assertEquals("00:00:17", host.text(R.id.session_timer));
        assertEquals(raw(R.raw.intro_fire), shadowOf(playing()).getDataSource());
        assertTrue(playing().isPlaying());

        host.click(R.id.pause_btn);
        host.idleFor(Duration.ofSeconds(3));
        assertTrue(shown(R.id.play_btn));
        assertEquals("00:00:17", host.text(R.id.session_timer));
        assertFalse(playing().isPlaying());
        host.click(R.id.play_btn);
        host.idleFor(Duration.ofSeconds(3));
        assertEquals("00:00:14", host.text(R.id.session_timer));

        // the countdown and the ring end with the intro, which then switches off; the next Play starts the master class
        host.idleFor(Duration.ofSeconds(14));
        assertEquals("00:00:00", host.text(R.id.session_timer));
        assertEquals(100, host.<CircularSeekBar>view(R.id.circularSeekBar1).getProgress());
        host.idleFor(Duration.ofSeconds(1));
        assertFalse(host.<ToggleButton>view(R.id.intro_toggle).isChecked());
        assertTrue(shown(R.id.play_btn));
        // the meditation picked in the list and the master class picked back before Play
        pick(1);
        pick(0);
        host.click(R.id.play_btn);
        host.idleFor(Duration.ofSeconds(3));
        assertEquals(MASTER, shadowOf(playing()).getDataSource());
        assertEquals("00:06:57", host.text(R.id.session_timer));

        touchRing(host, 95);
        host.idleFor(Duration.ofSeconds(1));
        assertEquals("00:00:20", host.text(R.id.session_timer));
        assertEquals(400, playing().getCurrentPosition() / 1000);
        host.idleFor(Duration.ofSeconds(20));
        assertFalse(playing().isPlaying());
        assertEquals("00:00:00", host.text(R.id.session_timer));

        // a Pause tapped as the audio ends, before the screen catches up, shows as paused
        host.click(R.id.pause_btn);
        assertTrue(shown(R.id.play_btn));
        assertEquals("Pause", notificationButton().title);
    }

    /** The meditation, chosen in the list, plays first; the bell follows and hands over to the master class, kept as such. */
    @Test
    public void meditationThenBellThenMasterClass() throws Exception {
        host = AppHost.signIn("player.meditation@example.com");
        openFireSessionOne(host);

        pick(1);
        host.click(R.id.play_btn);
        host.idleFor(Duration.ofSeconds(2));
        assertEquals(MEDITATION, shadowOf(playing()).getDataSource());
        assertEquals("00:02:28", host.text(R.id.session_timer));

        // the notification's pause holds the bell, and Play goes on with it, not with the meditation again
        idleUntilPlaying(raw(R.raw.bell));
        tap(notificationButton());
        host.idleFor(Duration.ofSeconds(8));
        assertEquals(raw(R.raw.bell), shadowOf(playing()).getDataSource());
        assertFalse(playing().isPlaying());
        host.click(R.id.play_btn);
        assertEquals(raw(R.raw.bell), shadowOf(playing()).getDataSource());
        assertTrue(playing().isPlaying());
        idleUntilPlaying(MASTER);
        host.idleFor(Duration.ofSeconds(3));
        assertEquals("00:06:57", host.text(R.id.session_timer));
        assertTrue(shown(R.id.pause_btn));

        // paused and left, it is stored where it stopped and reopens from the bar in the master class
        touchRing(host, 30);
        host.idleFor(Duration.ofSeconds(5));
        host.click(R.id.pause_btn);
        host.back();
        assertEquals(131, Integer.parseInt(new ProgressDatabaseHelper(host.current()).getSession(8).getPlay_time()) / 1000);
        host.barItem(R.id.fabtoolbar_timeline_lay);
        assertFalse(host.<ToggleButton>view(R.id.intro_toggle).isChecked());

        // the timeline opened from the player's bar, Back shows the player again
        host.barItem(R.id.fabtoolbar_timeline_lay);
        assertEquals("TIMELINE", host.text(R.id.main_title_tv));
        host.back();
        assertEquals("Fire - First Spark", host.text(R.id.session_element_name));

        // played on from there and left with the meditation picked, it is stored where it got to, meditated time counted once
        host.click(R.id.play_btn);
        host.idleFor(Duration.ofSeconds(60));
        pick(1);
        host.back();
        assertEquals(190, Integer.parseInt(new ProgressDatabaseHelper(host.current()).getSession(8).getPlay_time()) / 1000);
        assertEquals(190, new MediationTime(host.current()).getTotalTimeInSec());
        host.barItem(R.id.fabtoolbar_timeline_lay);
        host.click(R.id.play_btn);
        host.idleFor(Duration.ofSeconds(60));
        // the meditation and then the master class picked, Play goes on where it got to, as the ring and countdown show
        pick(1);
        pick(0);
        host.click(R.id.play_btn);
        host.idleFor(Duration.ofSeconds(1));
        assertEquals(248, playing().getCurrentPosition() / 1000);
        assertEquals("00:02:49", host.text(R.id.session_timer));
    }

    /** With the bell switched off, the meditation hands straight over to the master class. */
    @Test
    public void meditationThenMasterClassWithTheBellOff() throws Exception {
        host = AppHost.signIn("player.nobell@example.com");
        openFireSessionOne(host);

        host.click(R.id.bell_toggle);
        pick(1);
        host.click(R.id.play_btn);
        idleUntilPlaying(MASTER);
        for (MediaPlayer player : players) {
            assertFalse(raw(R.raw.bell).equals(shadowOf(player).getDataSource()));
        }
    }

    private void idleUntilPlaying(DataSource source) {
        for (int i = 0; i < 3000 && !(source.equals(shadowOf(playing()).getDataSource()) && playing().isPlaying()); i++) {
            host.idleFor(Duration.ofMillis(100));
        }
        assertEquals(source, shadowOf(playing()).getDataSource());
        assertTrue(playing().isPlaying());
    }

    /** The notification follows the player and its play and pause buttons drive it. */
    @Test
    public void notificationPlayAndPause() throws Exception {
        host = AppHost.signIn("player.notification@example.com");
        openFireSessionOne(host);
        host.click(R.id.play_btn);
        host.idleFor(Duration.ofSeconds(1));
        NotificationManager manager = (NotificationManager) host.current().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("fire", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("First Spark", notification.extras.getString(Notification.EXTRA_TEXT));

        assertEquals("Play", notificationButton().title);
        tap(notificationButton());
        assertFalse(playing().isPlaying());
        assertTrue(shown(R.id.play_btn));
        host.idleFor(Duration.ofSeconds(2));
        assertEquals("00:00:19", host.text(R.id.session_timer));

        assertEquals("Pause", notificationButton().title);
        tap(notificationButton());
        assertTrue(playing().isPlaying());
        assertTrue(shown(R.id.pause_btn));
        host.idleFor(Duration.ofSeconds(2));
        assertEquals("00:00:17", host.text(R.id.session_timer));

        // a pause on the screen shows as paused in the notification too
        host.click(R.id.pause_btn);
        assertEquals("Pause", notificationButton().title);
        assertEquals("action_play", shadowOf(notificationButton().actionIntent).getSavedIntent().getAction());
    }

    /** The slider sets the music volume; mute silences it at 0, the other button turns it up to full. */
    @Test
    public void volumeSliderMuteAndFullVolume() throws Exception {
        host = AppHost.signIn("player.volume@example.com");
        openFireSessionOne(host);
        AudioManager audio = (AudioManager) host.current().getSystemService(Context.AUDIO_SERVICE);
        SeekBar slider = host.view(R.id.music_seekbar);
        assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), slider.getProgress());
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(max, slider.getMax());

        slider.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        host.click(R.id.music_mute_btn_lay);
        assertEquals(0, slider.getProgress());
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        host.click(R.id.music_btn);
        assertEquals(max, slider.getProgress());
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }
}
