/*
 * Drives, under Robolectric, the screens, dialogs, adapter and services that no launched flow
 * reaches. Each one is built directly with Robolectric's activity, service or fragment builders.
 * The tests assert on its views, the activities it starts, its result or the events it posts. Work
 * posted to the main looper runs only when the shadow main looper is idled, so several tests idle
 * it after a click or command. The MediaPlayerService tests first seed a SessionModel in the main
 * preferences and audio files under Audios, plus a progress row in the first test. They reach the
 * service only through EventBus: ToServiceEvent goes in, and PlayerFragment records the
 * ToFragmentEvent replies.
 */
package com.weldarix.akashaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.weldarix.akashaapp.Activites.HelpActivity;
import com.weldarix.akashaapp.Activites.PromotionActivity;
import com.weldarix.akashaapp.Activites.RemindersActivity;
import com.weldarix.akashaapp.AudioPlayer.utilites.AudioJSONBuilder;
import com.weldarix.akashaapp.DataBases.ProgressDatabaseHelper;
import com.weldarix.akashaapp.Services.MediaPlayerService;
import com.weldarix.akashaapp.Social.TwitterShare;
import com.weldarix.akashaapp.adapters.Elements_Adapter;
import com.weldarix.akashaapp.dialogs.ReminderDialog;
import com.weldarix.akashaapp.eventbus.ToFragmentEvent;
import com.weldarix.akashaapp.eventbus.ToServiceEvent;
import com.weldarix.akashaapp.fragments.PromotionFragment;
import com.weldarix.akashaapp.fragments.audioplayer.SessionPlayerJobsTest;
import com.weldarix.akashaapp.models.DBSessionModel;
import com.weldarix.akashaapp.models.Element_Model;
import com.weldarix.akashaapp.models.SessionModel;
import com.weldarix.akashaapp.newAudioPlayer.AudioPlayerFragment;
import com.weldarix.akashaapp.utilites.CommonStrings;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The parts the code offers that no screen starts, each called as its callers would. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedPartsTest {

    /**
     * The Robolectric application, used for the preferences, files and database that the tests
     * seed.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The help screen shows its title and image, and closes. */
    @Test
    public void helpShowsAndCloses() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("HELP", ((TextView) help.findViewById(R.id.help_title_tv)).getText().toString());
        ImageView image = (ImageView) help.findViewById(R.id.help_iv);
        // The image appears only after loading, so the test polls up to 250 times at 20 ms each,
        // about five seconds of real time. Each pass idles the main looper so the result can be
        // delivered.
        for (int i = 0; i < 250 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        help.findViewById(R.id.help_close_btn).performClick();
        // isFinishing shows that the close button finished the activity.
        assertTrue(help.isFinishing());
    }

    /** The reminder prompt: no closes it, yes closes it and opens the reminders screen. */
    @Test
    public void reminderDialogNoClosesYesOpensReminders() {
        // A plain Activity hosts the dialog, so any activity the dialog starts shows up on its
        // shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReminderDialog dialog = new ReminderDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.no_btn).performClick();
        // The dialog must be dismissed and no activity started.
        assertTrue(!dialog.isShowing() && shadowOf(activity).getNextStartedActivity() == null);

        // The same dialog is shown again to test the other button.
        dialog.show();
        dialog.findViewById(R.id.yes_btn).performClick();
        assertTrue(!dialog.isShowing());
        assertEquals(RemindersActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The offers page: share opens the share page; all elements returns "all_paid" and closes. */
    @Test
    public void promotionOffersShareOrAllElements() {
        PromotionActivity promotion = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        // The offers fragment is placed by hand; it is placed again before the second branch
        // because sharing replaced the page.
        showOffers(promotion);
        assertEquals("AKASHA OFFERS", this.<TextView>view(promotion, R.id.promo_title_tv).getText().toString());
        assertEquals(View.VISIBLE, view(promotion, R.id.promotio_close_btn).getVisibility());
        view(promotion, R.id.share_promo_lay).performClick();
        // Idles so the page switch posted by the click has finished before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SHARE AKASHA", this.<TextView>view(promotion, R.id.promo_title_tv).getText().toString());
        assertEquals(View.VISIBLE, view(promotion, R.id.promotio_share_btn).getVisibility());

        showOffers(promotion);
        view(promotion, R.id.allelem_promo_lay).performClick();
        // RESULT_OK with the extra "result" = "all_paid" is what the activity's caller receives.
        assertEquals(Activity.RESULT_OK, shadowOf(promotion).getResultCode());
        assertEquals("all_paid", shadowOf(promotion).getResultIntent().getStringExtra("result"));
        assertTrue(promotion.isFinishing());
    }

    /** Given element models, the elements list shows each name, text and icon. */
    @Test
    public void elementsAdapterShowsTheElementsItIsGiven() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Gson gson = new Gson();
        // Gson fills only name and desc; the icons checked below are not in the JSON, so the
        // adapter supplies them.
        List<Element_Model> models = Arrays.asList(
                gson.fromJson("{\"name\":\"Wood\",\"desc\":\"Growth\"}", Element_Model.class),
                gson.fromJson("{\"name\":\"Water\",\"desc\":\"Flow\"}", Element_Model.class));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Elements_Adapter(activity, models));
        activity.setContentView(list);
        // Measuring and laying out at 480×800 by hand makes the RecyclerView create and bind its
        // rows, which getChildCount then counts.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getChildCount());
        View water = list.getChildAt(1);
        assertEquals("Water", ((TextView) water.findViewById(R.id.element_title_tv)).getText().toString());
        assertEquals("Flow", ((TextView) water.findViewById(R.id.element_desc_tv)).getText().toString());
        assertEquals(R.drawable.water_icon, shadowOf(((ImageView) water.findViewById(R.id.element_iv)).getDrawable()).getCreatedFromResId());
        // The first element, wood, shows the unlock icon.
        assertEquals(R.drawable.unlock_icon,
                shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.lock_btn)).getDrawable()).getCreatedFromResId());
    }

    /** Twitter: sign-in tells of success; sharing opens the composer with the app's store link. */
    @Test
    public void twitterShareSignsInAndShares() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TwitterShare twitter = new TwitterShare(activity);
        twitter.loginToTwitter();
        // The sign-in result is delivered through the main looper, so the looper is idled before
        // the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", ShadowToast.getTextOfLatestToast());

        twitter.shareApp();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the store link's prefix is checked, leaving the package id open.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id="));
    }

    /** The old player service, started, tells its fragment where the session was left. */
    @Test
    public void mediaPlayerServiceStartsWithTheSavedProgress() throws Exception {
        SessionModel session = new SessionModel("3", "Roots", "wood", 0, 3, "audio/wood/3/master.mp3", "audio/wood/3/exercise.mp3");
        // The service reads this session from the main preferences under
        // serviceSessionModelString.
        app.getSharedPreferences(CommonStrings.mainSharedPrefName, Context.MODE_PRIVATE).edit()
                .putString(CommonStrings.serviceSessionModelString, new Gson().toJson(session)).commit();
        File audios = new File(app.getFilesDir(), "Audios");
        audios.mkdirs();
        // Empty Session3 and Exercise3 files under Audios match the session's number 3.
        new FileOutputStream(new File(audios, "Session3.mp3")).close();
        new FileOutputStream(new File(audios, "Exercise3.mp3")).close();
        // A progress row for session 3 with a master position of 60000 ms and a ring value of 25,
        // which the init message must echo.
        new ProgressDatabaseHelper(app).addSessProgress(new DBSessionModel(3, 1, "Roots", 3, "true", "false",
                "60000", "240000", "0", 25, "Monday", "audio/wood/3/master.mp3", "audio/wood/3/exercise.mp3"));

        PlayerFragment fragment = new PlayerFragment();
        // Registering before create() catches the event the service sends while it is created.
        // Unregistering right after keeps later events out of the list.
        EventBus.getDefault().register(fragment);
        ServiceController<MediaPlayerService> service = Robolectric.buildService(MediaPlayerService.class).create();
        EventBus.getDefault().unregister(fragment);

        // The first message received must be the init action.
        JSONObject init = new JSONObject(fragment.sent.get(0));
        assertEquals(AudioJSONBuilder.initAction, init.getString(AudioJSONBuilder.actionKey));
        assertEquals(60000, init.getLong(AudioJSONBuilder.curSessPosKey));
        assertEquals(25, init.getInt(AudioJSONBuilder.pbPosKey));
        // ended, it takes no more events
        service.destroy();
        assertFalse(EventBus.getDefault().isRegistered(service.get()));
    }

    /** The old player service saves and stops whether or not a track played, keeping each part's own position. */
    @Test
    public void mediaPlayerServiceSavesAndStops() throws Exception {
        new SessionPlayerJobsTest().device();
        // as on a device, a released player throws when used
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        SessionModel session = new SessionModel("3", "Roots", "wood", 0, 3, "audio/wood/3/master.mp3", "audio/wood/3/exercise.mp3");
        app.getSharedPreferences(CommonStrings.mainSharedPrefName, Context.MODE_PRIVATE).edit()
                .putString(CommonStrings.serviceSessionModelString, new Gson().toJson(session)).commit();
        File audios = new File(app.getFilesDir(), "Audios");
        audios.mkdirs();
        // Files with different sizes for the master and exercise parts.
        Files.write(new File(audios, "Session3.mp3").toPath(), new byte[1248]);
        Files.write(new File(audios, "Exercise3.mp3").toPath(), new byte[1040]);

        ServiceController<MediaPlayerService> service = Robolectric.buildService(MediaPlayerService.class).create().startCommand(0, 1);
        // This first service saves before anything has played and is then destroyed, covering save
        // and stop with no track started.
        command(0, "save");
        service.destroy();

        service = Robolectric.buildService(MediaPlayerService.class).create().startCommand(0, 1);
        // Part 0 plays for 30 seconds and is paused, then part 1 plays for 12.
        command(0, "Play");
        idle(Duration.ofSeconds(30));
        command(0, "Pause");
        command(1, "Play");
        idle(Duration.ofSeconds(12));
        command(1, "save");
        service.destroy();
        DBSessionModel stored = new ProgressDatabaseHelper(app).getSession(3);
        // Each part keeps its own position: part 0 goes to play time and part 1 to exercise play
        // time, both in milliseconds.
        assertEquals(30, Integer.parseInt(stored.getPlay_time()) / 1000);
        assertEquals(12, Integer.parseInt(stored.getEx_play_time()) / 1000);
    }

    private static void command(int part, String action) throws Exception {
        // Only the part and the action vary; the other arguments to createJsonForService stay
        // fixed.
        EventBus.getDefault().post(new ToServiceEvent(AudioJSONBuilder.createJsonForService(false, true, part, 0, action)));
        // Idles the main looper so work the event posted there runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(Duration duration) {
        // Advances simulated time so the playback positions move.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The new player's fragment shows the session layout. */
    @Test
    public void audioPlayerFragmentShowsTheSessionLayout() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AudioPlayerFragment fragment = new AudioPlayerFragment();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertNotNull(fragment.getView().findViewById(R.id.circularSeekBar1));
        assertNotNull(fragment.getView().findViewById(R.id.play_btn));
    }

    /** What the player's fragment would be told. */
    public static class PlayerFragment {
        /**
         * Received JSON strings in arrival order; index 0 is the first.
         */
        final List<String> sent = new ArrayList<>();

        @Subscribe
        public void onEvent(ToFragmentEvent event) {
            sent.add(event.getJsonString());
        }
    }

    private void showOffers(PromotionActivity promotion) {
        // replace removes whatever page the holder showed and goes back to the offers.
        promotion.getSupportFragmentManager().beginTransaction().replace(R.id.promotion_fragholder, new PromotionFragment()).commitNow();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(Activity activity, int id) {
        // Unchecked cast to the type the caller expects; a wrong type fails where the value is
        // used.
        return (T) activity.findViewById(id);
    }
}
