package com.weldarix.akashaapp.Activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldarix.akashaapp.AppHost;
import com.weldarix.akashaapp.AudioPlayer.utilites.SaveProgressData;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.models.SessionModel;
import device.StandInDevice;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 17-21 and 26: the settings screen's progress page, profile, questionnaire, drawer, log-out and heart rate. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private static final String PASSWORD = "Secret123";

    private AppHost host;

    @After
    public void close() {
        if (host != null) {
            host.close();
        }
    }

    // ---- 17: progress page

    /** Progress on the server comes back with the log-in; the progress page shows the time and each element's reached session. */
    @Test
    public void progressPageShowsTimeMeditatedAndEachElementsReachedSession() throws Exception {
        register("progress.page@example.com", "f", "5-3-1990");
        // wood 1 and 2 and fire's third session (id 10) completed, 1 h 33 min in 2 days
        upload(signInHeaders("progress.page@example.com"), 2, 5580,
                "[{\"session_id\":1,\"progress\":600},{\"session_id\":2,\"progress\":660},{\"session_id\":10,\"progress\":720}]");
        logIn("progress.page@example.com");
        openSettings();

        assertEquals("PROGRESS", text(R.id.settings_title_tv));
        assertEquals("2", text(R.id.days_tv));
        assertEquals("1", text(R.id.hours_tv));
        assertEquals("33", text(R.id.minutes_tv));
        assertEquals(View.GONE, host.view(R.id.noprogress_lay).getVisibility());
        assertEquals(R.drawable.wood_icon_progress, icon(R.id.wood_sess2));
        assertEquals(R.drawable.fire_icon_progress, icon(R.id.fire_sess3));
        assertFalse(icon(R.id.earth_sess1) == R.drawable.earth_icon_progress);
        assertEquals(View.VISIBLE, host.view(R.id.hr_empty_layout).getVisibility());
        assertEquals(View.GONE, host.view(R.id.hr_layout).getVisibility());
    }

    /** No progress shows zeros and the empty chart; a session only paused counts as reached, the highest one wins. */
    @Test
    public void progressPageCountsThePlayedSessionsOfThisPhone() throws Exception {
        register("progress.rules@example.com", "f", "5-3-1990");
        logIn("progress.rules@example.com");
        openSettings();
        assertEquals("0", text(R.id.days_tv));
        assertEquals("0", text(R.id.minutes_tv));
        assertEquals(View.VISIBLE, host.view(R.id.noprogress_lay).getVisibility());

        // as the session player saves them: metal 2 finished, metal 4 paused after 10 min, earth 1 paused after 5 min
        Context app = RuntimeEnvironment.getApplication();
        SaveProgressData.saveFinishedValue(app,
                new SessionModel("23", "Clear Mind", "metal", 660, 2, "audio/master.mp3", "audio/exercise.mp3"),
                true, "true", 660000, 660000, 0);
        SaveProgressData.saveFinishedValue(app,
                new SessionModel("25", "Fine Edge", "metal", 780, 4, "audio/master.mp3", "audio/exercise.mp3"),
                true, "false", 780000, 600000, 0);
        SaveProgressData.saveFinishedValue(app,
                new SessionModel("15", "Deep Roots", "earth", 600, 1, "audio/master.mp3", "audio/exercise.mp3"),
                true, "false", 600000, 300000, 0);
        host.settle();
        host.current().onBackPressed();
        host.settle();
        openSettings();

        assertEquals("1", text(R.id.days_tv));
        assertEquals("0", text(R.id.hours_tv));
        assertEquals("26", text(R.id.minutes_tv));
        assertEquals(View.GONE, host.view(R.id.noprogress_lay).getVisibility());
        assertEquals(R.drawable.metal_icon_progress, icon(R.id.metal_sess4));
        assertEquals(R.drawable.earth_icon_progress, icon(R.id.earth_sess1));
        assertFalse(icon(R.id.wood_sess1) == R.drawable.wood_icon_progress);
    }

    // ---- 18: edit profile (and issue 9)

    /** The profile shows the stored user, saves changes to the server, shows them again on reopening, and the heart-rate band follows. */
    @Test
    public void editProfileShowsTheStoredUserAndSavesItToTheServer() throws Exception {
        register("profile.edit@example.com", "f", "5-3-1990");
        logIn("profile.edit@example.com");
        openSettings();
        openDrawerRow("Profile");

        assertEquals("PROFILE", text(R.id.settings_title_tv));
        assertEquals("Ann", text(R.id.editprofile_firstname_et));
        assertEquals("Lee", text(R.id.editprofile_lastname_et));
        assertEquals("Female", text(R.id.editprofile_gender_tv));
        assertEquals("05/03/1990", text(R.id.editprofile_day_tv) + "/" + text(R.id.editprofile_month_tv) + "/" + text(R.id.editprofile_year_tv));
        assertEquals("profile.edit@example.com", text(R.id.editprofile_email_address_et));
        assertFalse(host.view(R.id.editprofile_firstname_et).isEnabled());

        tap(R.id.edit_profile_btn);
        host.type(R.id.editprofile_firstname_et, "Anna");
        pickGender("Male");
        int year = LocalDate.now().minusYears(40).minusMonths(6).getYear();
        pickBirthday(year, 7, 4);
        tap(R.id.editprofile_save_btn);
        host.waitUntil(() -> "Your profile has been updated".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(host.view(R.id.editprofile_firstname_et).isEnabled());

        JsonObject saved = signIn("profile.edit@example.com").getAsJsonObject("data");
        assertEquals("Anna", saved.get("first_name").getAsString());
        assertEquals("male", saved.get("gender").getAsString());
        assertEquals(year + "-07-04", saved.get("birthday").getAsString());

        // back on the progress page the band is a 40-year-old man's
        host.current().onBackPressed();
        host.settle();
        assertEquals("PROGRESS", text(R.id.settings_title_tv));
        StandInDevice.emitHeartRate(64f);
        assertEquals("64 GOOD 63-66", heartRatePanel());

        openDrawerRow("Profile");
        assertEquals("Anna", text(R.id.editprofile_firstname_et));
        assertEquals("Male", text(R.id.editprofile_gender_tv));
        assertEquals("4/7/" + year, text(R.id.editprofile_day_tv) + "/" + text(R.id.editprofile_month_tv) + "/" + text(R.id.editprofile_year_tv));

        // the close button leads to one progress page, which takes the readings
        tap(R.id.close_btn);
        assertEquals(1, this.<ViewGroup>view(R.id.settings_fragholder).getChildCount());
        StandInDevice.emitHeartRate(58f);
        assertEquals("58 AWESOME 57-62", heartRatePanel());
    }

    /** Field errors send nothing; a taken e-mail (422), an ended session (401) and no network show their messages and keep the stored user. */
    @Test
    public void editProfileErrorsKeepTheStoredUser() throws Exception {
        register("profile.taken@example.com", "m", "1-1-1980");
        register("profile.errors@example.com", "f", "5-3-1990");
        logIn("profile.errors@example.com");
        openSettings();
        openDrawerRow("Profile");
        tap(R.id.edit_profile_btn);

        ShadowToast.reset();
        host.type(R.id.editprofile_firstname_et, "");
        tap(R.id.editprofile_save_btn);
        assertEquals("Please enter your first name", this.<TextView>view(R.id.editprofile_firstname_et).getError());
        host.type(R.id.editprofile_firstname_et, "Ann");
        host.type(R.id.editprofile_email_address_et, "ann.example.com");
        tap(R.id.editprofile_save_btn);
        assertEquals("Please enter a valid email", this.<TextView>view(R.id.editprofile_email_address_et).getError());
        assertNull(ShadowToast.getTextOfLatestToast());

        host.type(R.id.editprofile_email_address_et, "profile.taken@example.com");
        tap(R.id.editprofile_save_btn);
        host.waitUntil(() -> "The data entered is not valid. Please check it and try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.view(R.id.editprofile_save_btn).isEnabled());

        host.type(R.id.editprofile_email_address_et, "profile.errors@example.com");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(R.id.editprofile_save_btn);
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        endSessionElsewhere();
        tap(R.id.editprofile_save_btn);
        host.waitUntil(() -> "Error : Unauthorized User".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("female", storedUser().get("gender").getAsString());
        assertEquals("profile.errors@example.com", storedUser().get("email").getAsString());
    }

    /** A date picked but not saved is not sent later; "Others" is sent, stored and shown again as Others. */
    @Test
    public void editProfileSendsWhatItShows() throws Exception {
        register("profile.others@example.com", "m", "1-1-1980");
        logIn("profile.others@example.com");
        openSettings();
        openDrawerRow("Profile");
        assertEquals("Male", text(R.id.editprofile_gender_tv));
        tap(R.id.edit_profile_btn);
        pickBirthday(2001, 2, 3);
        tap(R.id.close_btn);

        openDrawerRow("Profile");
        assertEquals("01/01/1980", text(R.id.editprofile_day_tv) + "/" + text(R.id.editprofile_month_tv) + "/" + text(R.id.editprofile_year_tv));
        tap(R.id.edit_profile_btn);
        pickGender("Others");
        tap(R.id.editprofile_save_btn);
        host.waitUntil(() -> "Your profile has been updated".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject saved = signIn("profile.others@example.com").getAsJsonObject("data");
        assertEquals("others", saved.get("gender").getAsString());
        assertEquals("1980-01-01", saved.get("birthday").getAsString());

        tap(R.id.close_btn);
        openDrawerRow("Profile");
        assertEquals("Others", text(R.id.editprofile_gender_tv));
        assertEquals("01/01/1980", text(R.id.editprofile_day_tv) + "/" + text(R.id.editprofile_month_tv) + "/" + text(R.id.editprofile_year_tv));
    }

    // ---- 19: questionnaire and completion

    /** The answers lead to the completion page with the recommended elements. */
    @Test
    public void questionnaireFromSettingsRecommendsElements() throws Exception {
        register("quest.settings@example.com", "f", "5-3-1990");
        logIn("quest.settings@example.com");
        openSettings();
        openDrawerRow("Questionnaire");
        assertEquals("QUESTIONNAIRE", text(R.id.settings_title_tv));

        answer(R.id.happy_seekbar, 2);     // wood
        answer(R.id.doubtful_seekbar, 2);  // fire
        tap(R.id.next_btn);

        assertEquals("COMPLETION", text(R.id.settings_title_tv));
        assertEquals("From the questionnaire results, we recommend that you begin with the elements - Wood or Fire",
                text(R.id.qust_result_tv).replaceAll("\\s+", " "));
        assertEquals(Arrays.asList(R.drawable.wood_icon, R.drawable.fire_icon), resultIcons());
    }

    /** Middle answers recommend Fire and Earth; answers at the ends count for their element. */
    @Test
    public void questionnaireCountsEachAnswer() throws Exception {
        register("quest.rules@example.com", "f", "5-3-1990");
        logIn("quest.rules@example.com");
        openSettings();
        openDrawerRow("Questionnaire");
        tap(R.id.next_btn);
        assertTrue(text(R.id.qust_result_tv).endsWith("Fire or Earth"));
        assertEquals(Arrays.asList(R.drawable.fire_icon, R.drawable.earth_icon), resultIcons());

        host.current().onBackPressed();
        host.settle();
        answer(R.id.happy_seekbar, 0);     // fire
        answer(R.id.doubtful_seekbar, 0);  // metal
        answer(R.id.stormy_seekbar, 0);    // earth
        answer(R.id.tired_seekbar, 2);     // earth
        answer(R.id.bored_seekbar, 2);     // metal
        tap(R.id.next_btn);
        assertEquals(Arrays.asList(R.drawable.fire_icon, R.drawable.earth_icon, R.drawable.metal_icon), resultIcons());
        assertFalse(text(R.id.qust_result_tv).contains("Water"));
    }

    // ---- 20: drawer

    /** Every drawer entry does its part: the e-mail forms go to the share sheet, tips, tutorial, terms, the invite and the coupon dialog. */
    @Test
    public void drawerEntriesOpenTheirPages() throws Exception {
        register("drawer.tour@example.com", "f", "5-3-1990");
        logIn("drawer.tour@example.com");
        openSettings();

        openDrawerRow("Support");
        assertEquals("SUPPORT", text(R.id.settings_title_tv));
        Intent mail = sendForm("Ann", "ann@example.com", "The bell is too loud");
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Akasha ContactUs - Ann", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("ann@example.com"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("The bell is too loud"));

        openDrawerRow("Contact Dr. Tina");
        assertEquals("CONTACT DR. TINA", text(R.id.settings_title_tv));
        mail = sendForm("Ann", "ann@example.com", "Thank you");
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("ContactUs Email From User : Ann"));

        openDrawerRow("Tips");
        assertEquals("TIPS", text(R.id.settings_title_tv));
        assertTrue(text(R.id.tips_tv).startsWith("AKASHA IS"));

        openDrawerRow("Tutorial");
        assertEquals("TUTORIAL", text(R.id.settings_title_tv));
        assertEquals("android.resource://com.weldarix.akashaapp/" + R.raw.intro_video,
                shadowOf(this.<VideoView>view(R.id.tut_videoview)).getVideoURIString());

        openDrawerRow("Terms");
        assertEquals("TERMS & CONDITIONS", text(R.id.settings_title_tv));
        assertTrue(text(R.id.terms_tv).contains("PRIVACY POLICY"));

        ShadowLog.clear();
        openDrawerRow("Invite friends");
        assertTrue(ShadowLog.getLogsForTag("AppInviteDialog").get(0).msg.contains("http://bit.ly/1NlMPFl"));

        openDrawerRow("Add coupon");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.code_tv));
    }

    /** A guest is asked to sign up instead of the drawer; the e-mail forms name the first missing or wrong field. */
    @Test
    public void drawerAsksGuestsToSignUpAndChecksTheForms() throws Exception {
        AppHost.backend();
        host = AppHost.launch();
        host.idleFor(Duration.ofSeconds(8));
        host.click(R.id.video_close_btn);
        host.click(R.id.login_skip_btn);
        openSettings();
        tap(R.id.settings_btn);
        assertTrue(host.describe().contains("You cannot enter settings without signing up"));
        host.click(android.R.id.button1);
        host.current(RegisterActivity.class);
        host.close();

        register("drawer.errors@example.com", "f", "5-3-1990");
        logIn("drawer.errors@example.com");
        openSettings();
        openDrawerRow("Support");
        tap(R.id.contact_send_btn);
        assertEquals("Please enter your name", this.<TextView>view(R.id.contact_name).getError());
        host.type(R.id.contact_name, "Ann");
        tap(R.id.contact_send_btn);
        assertEquals("Please enter your gmail", this.<TextView>view(R.id.contact_gmail).getError());
        host.type(R.id.contact_gmail, "ann@example");
        tap(R.id.contact_send_btn);
        assertEquals("Please Enter your Message", this.<TextView>view(R.id.contact_message).getError());
        host.type(R.id.contact_message, "Hello");
        tap(R.id.contact_send_btn);
        assertEquals("Please enter valid gmail", this.<TextView>view(R.id.contact_gmail).getError());
        host.current(SettingsActivity.class);
    }

    // ---- 21: log-out

    /** Log-out ends the session on the server, clears what the phone keeps and returns to the log-in screen. */
    @Test
    public void logOutClearsTheUserAndReturnsToLogIn() throws Exception {
        register("logout.ok@example.com", "f", "5-3-1990");
        logIn("logout.ok@example.com");
        SharedPreferences prefs = prefs();
        Map<String, String> headers = appHeaders();
        File audio = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Audios/1_master.mp3");
        audio.getParentFile().mkdirs();
        audio.createNewFile();
        openSettings();

        openDrawerRow("Logout");
        assertTrue(host.describe().contains("Are you sure you want to LogOut ?"));
        host.click(android.R.id.button1);
        host.waitUntil(() -> host.current() instanceof LoginActivity);

        assertEquals(401, get("api/v1/progress", headers));
        assertEquals(Arrays.asList("videoStatus"), Arrays.asList(prefs.getAll().keySet().toArray()));
        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("progressManages").exists());
        assertFalse(audio.getParentFile().exists());
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("mediationTime", 0).getAll().size());
        host.current().onBackPressed();
        host.settle();
        assertNull(host.current());
    }

    /** Cancel and a failed server log-out keep the user signed in on the settings screen. */
    @Test
    public void logOutCancelOrFailureKeepsTheUserIn() throws Exception {
        register("logout.fail@example.com", "f", "5-3-1990");
        logIn("logout.fail@example.com");
        openSettings();
        openDrawerRow("Logout");
        host.click(android.R.id.button2);
        host.current(SettingsActivity.class);

        endSessionElsewhere();
        openDrawerRow("Logout");
        host.click(android.R.id.button1);
        host.waitUntil(() -> "An error has occurred.".equals(ShadowToast.getTextOfLatestToast()));
        host.current(SettingsActivity.class);
        assertEquals("loggedIn", prefs().getString("curLoginStatus", null));
        assertNotNull(prefs().getString("userdata", null));
    }

    // ---- 26: heart rate

    /** A reading from the watch reaches the progress page with the band for the user's gender and age. */
    @Test
    public void heartRateReachesTheProgressPage() throws Exception {
        register("heart.rate@example.com", "f", birthday(36));
        logIn("heart.rate@example.com");
        openSettings();
        StandInDevice.emitHeartRate(70.6f);
        assertEquals("70 MONITOR 69-72", heartRatePanel());
        assertEquals(View.GONE, host.view(R.id.hr_empty_layout).getVisibility());
    }

    /** Bands differ by gender and age group; with no band (gender others, under 18, below the lowest band) the panel stays empty. */
    @Test
    public void heartRateBandPerGenderAndAge() throws Exception {
        assertEquals("64 GOOD 63-66", bandFor("hr.male40@example.com", "m", 40, 64));
        assertEquals("64 AWESOME 61-65", bandFor("hr.female22@example.com", "f", 22, 64));
        assertEquals("64 AWESOME 60-64", bandFor("hr.female50@example.com", "f", 50, 64));
        assertEquals("90 MONITOR 84--", bandFor("hr.female70@example.com", "f", 70, 90));
        assertEquals("no band", bandFor("hr.others@example.com", "o", 30, 70));
        assertEquals("no band", bandFor("hr.teen@example.com", "m", 16, 70));
        assertEquals("no band", bandFor("hr.low@example.com", "f", 30, 50));
    }

    /** Signs the user in (logging the one before out through the drawer), opens the progress page and reads the panel. */
    private String bandFor(String email, String gender, int age, int bpm) throws Exception {
        register(email, gender, birthday(age));
        if (host != null) {
            openDrawerRow("Logout");
            host.click(android.R.id.button1);
            host.waitUntil(() -> host.current() instanceof LoginActivity);
        }
        logIn(email);
        openSettings();
        StandInDevice.emitHeartRate(bpm);
        return host.view(R.id.hr_layout).getVisibility() == View.VISIBLE ? heartRatePanel() : "no band";
    }

    // ---- helpers

    private String heartRatePanel() {
        assertEquals(View.VISIBLE, host.view(R.id.hr_layout).getVisibility());
        return text(R.id.hr_value) + " " + text(R.id.hr_status_tv) + " " + text(R.id.minim_tv) + "-" + text(R.id.max_tv);
    }

    private void answer(int seekBar, int value) {
        this.<SeekBar>view(seekBar).setProgress(value);
    }

    private List<Integer> resultIcons() {
        LinearLayout icons = view(R.id.image_res_lay);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < icons.getChildCount(); i++) {
            ids.add(shadowOf(((ImageView) icons.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        return ids;
    }

    /** Fills the contact form and sends it; the share sheet the app opens is taken off the host (it is no screen of the app). */
    private Intent sendForm(String name, String email, String message) {
        host.type(R.id.contact_name, name);
        host.type(R.id.contact_gmail, email);
        host.type(R.id.contact_message, message);
        View send = host.view(R.id.contact_send_btn);
        assertTrue(send.isShown() && send.isEnabled());
        send.performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(host.current()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        host.settle();
        return mail;
    }

    private void pickGender(String label) {
        tap(R.id.editprofile_gender_tv);
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.trips_status_list);
        int position = Arrays.asList(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.gender_types)).indexOf(label);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        host.settle();
        assertEquals(label, text(R.id.editprofile_gender_tv));
    }

    private void pickBirthday(int year, int month, int day) {
        tap(R.id.editprofile_birthday_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DatePickerDialog && dialog.isShowing());
        ((DatePickerDialog) dialog).updateDate(year, month - 1, day);
        ((DatePickerDialog) dialog).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    /** Opens the drawer with its button and taps the entry as a finger would (down and up on the row). */
    private void openDrawerRow(String title) {
        tap(R.id.settings_btn);
        host.idleFor(Duration.ofMillis(500));
        RecyclerView list = view(R.id.RecyclerView);
        int position = Arrays.asList(list.getResources().getStringArray(R.array.nav_list)).indexOf(title) + 1;
        list.scrollToPosition(position);
        host.idleFor(Duration.ofMillis(200));
        View row = list.getLayoutManager().findViewByPosition(position);
        assertEquals(title, ((TextView) row.findViewById(R.id.list_item_tv)).getText().toString());
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.settle();
        host.idleFor(Duration.ofMillis(500));
    }

    private void openSettings() {
        tap(R.id.fabbtn);
        tap(R.id.fabtoolbar_progress_lay);
        host.current(SettingsActivity.class);
        host.idleFor(Duration.ofMillis(600));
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

    private int icon(int id) {
        return shadowOf(this.<ImageView>view(id).getDrawable()).getCreatedFromResId();
    }

    /** Launches the app and logs in with e-mail and password, as LoginJobsTest does. */
    private void logIn(String email) throws IOException {
        if (host == null || !(host.current() instanceof LoginActivity)) {
            host = AppHost.launch();
            host.idleFor(Duration.ofSeconds(8));
        }
        if (host.current() instanceof AnimVideoActivity) {
            host.click(R.id.video_close_btn);
        }
        prefs().edit().remove("syncStatus").commit();
        host.type(R.id.email_et, email);
        host.type(R.id.psw_et, PASSWORD);
        host.click(R.id.signin_btn);
        host.waitUntil(() -> host.current() instanceof MainActivity);
        host.waitUntil(() -> prefs().getString("syncStatus", null) != null);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE);
    }

    private static JsonObject storedUser() {
        return JsonParser.parseString(prefs().getString("userdata", "")).getAsJsonObject();
    }

    private static Map<String, String> appHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("access-token", prefs().getString("Access-Token", ""));
        headers.put("client", prefs().getString("Client", ""));
        headers.put("uid", prefs().getString("Uid", ""));
        return headers;
    }

    /** The app's session is ended from another place (its token no longer signs in). */
    private static void endSessionElsewhere() throws IOException {
        assertEquals(200, get("api/v1/auth/sign_out", appHeaders()));
    }

    /** A birthday, as the forms send it, of someone that many years old (half a year past the birthday). */
    private static String birthday(int age) {
        LocalDate date = LocalDate.now().minusYears(age).minusMonths(6);
        return date.getDayOfMonth() + "-" + date.getMonthValue() + "-" + date.getYear();
    }

    private static void register(String email, String gender, String birthday) throws IOException {
        AppHost.backend();
        String body = "{\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"gender\":\"" + gender + "\",\"birthday\":\"" + birthday + "\","
                + "\"email\":\"" + email + "\",\"password\":\"" + PASSWORD + "\",\"password_confirmation\":\"" + PASSWORD + "\"}";
        assertEquals(200, request("POST", "api/v1/auth", new HashMap<>(), body).getResponseCode());
    }

    private static JsonObject signIn(String email) throws IOException {
        HttpURLConnection connection = request("POST", "api/v1/auth/sign_in", new HashMap<>(),
                "{\"email\":\"" + email + "\",\"password\":\"" + PASSWORD + "\"}");
        assertEquals(200, connection.getResponseCode());
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
            return JsonParser.parseString(scanner.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    private static Map<String, String> signInHeaders(String email) throws IOException {
        HttpURLConnection connection = request("POST", "api/v1/auth/sign_in", new HashMap<>(),
                "{\"email\":\"" + email + "\",\"password\":\"" + PASSWORD + "\"}");
        assertEquals(200, connection.getResponseCode());
        Map<String, String> headers = new HashMap<>();
        for (String name : new String[]{"access-token", "client", "uid"}) {
            headers.put(name, connection.getHeaderField(name));
        }
        return headers;
    }

    /** Progress put on the server as the app's upload sends it. */
    private static void upload(Map<String, String> headers, int days, int seconds, String sessions) throws IOException {
        assertEquals(200, request("POST", "api/v1/progress/upload?days_meditated=" + days + "&time_meditated=" + seconds,
                headers, sessions).getResponseCode());
    }

    private static int get(String path, Map<String, String> headers) throws IOException {
        return request("GET", path, headers, null).getResponseCode();
    }

    private static HttpURLConnection request(String method, String path, Map<String, String> headers, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("akasha.backend") + path).openConnection();
        connection.setRequestMethod(method);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }
}
