/*
 * Robolectric tests that sign a user in through AppHost, register or change data on its server,
 * and drive SettingsActivity: the progress page, profile editing, the questionnaire, drawer
 * entries, log-out and the heart-rate panel. Server state is set up before the app reads it,
 * through registerUser, uploadProgress and endSessionElsewhere. Results are then checked on
 * screen, in toasts, in the stored preferences and again on the server through serverUser.
 * Heart-rate readings are pushed with StandInDevice.emitHeartRate while the progress page is
 * shown, and heartRatePanel reads the result. Each test assigns host, which close() releases
 * afterwards.
 */
package com.weldarix.akashaapp.Activites;

import static com.weldarix.akashaapp.AppHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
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

    /**
     * Assigned by each test; bandFor reuses it across several sign-ins within one test.
     */
    private AppHost host;

    @After
    public void close() {
        host.close();
    }

    // ---- 17: progress page

    /** Progress on the server comes back with the log-in; the progress page shows the time and each element's reached session. */
    @Test
    public void progressPageShowsTimeMeditatedAndEachElementsReachedSession() throws Exception {
        // The user and their progress exist on the server before the app logs in, so the progress
        // page can only show values that came back with the log-in.
        assertEquals(200, AppHost.registerUser("progress.page@example.com", AppHost.PASSWORD));
        // wood 1 and 2 and fire's third session (id 10) completed, 1 h 33 min in 2 days
        AppHost.uploadProgress(AppHost.signInHeaders("progress.page@example.com"), 2, 5580,
                "[{\"session_id\":1,\"progress\":600},{\"session_id\":2,\"progress\":660},{\"session_id\":10,\"progress\":720}]");
        // 5580 seconds is 93 minutes, which the page must show as 1 hour and 33 minutes over 2
        // days.
        host = AppHost.start().logIn("progress.page@example.com");
        host.openSettings();

        assertEquals("PROGRESS", host.text(R.id.settings_title_tv));
        assertEquals("2", host.text(R.id.days_tv));
        assertEquals("1", host.text(R.id.hours_tv));
        assertEquals("33", host.text(R.id.minutes_tv));
        assertEquals(View.GONE, host.view(R.id.noprogress_lay).getVisibility());
        assertEquals(R.drawable.wood_icon_progress, icon(R.id.wood_sess2));
        assertEquals(R.drawable.fire_icon_progress, icon(R.id.fire_sess3));
        // Earth was never played, so its first session must not show the reached icon.
        assertFalse(icon(R.id.earth_sess1) == R.drawable.earth_icon_progress);
        // No reading has arrived yet, so the empty heart-rate layout shows instead of the panel.
        assertEquals(View.VISIBLE, host.view(R.id.hr_empty_layout).getVisibility());
        assertEquals(View.GONE, host.view(R.id.hr_layout).getVisibility());
    }

    /** No progress shows zeros and the empty chart; a session only paused counts as reached, the highest one wins. */
    @Test
    public void progressPageCountsThePlayedSessionsOfThisPhone() throws Exception {
        host = AppHost.signIn("progress.rules@example.com");
        host.openSettings();
        assertEquals("0", host.text(R.id.days_tv));
        assertEquals("0", host.text(R.id.minutes_tv));
        assertEquals(View.VISIBLE, host.view(R.id.noprogress_lay).getVisibility());

        // as the session player saves them: metal 2 finished, metal 4 paused after 10 min, earth 1 paused after 5 min
        Context app = RuntimeEnvironment.getApplication();
        // Saved the way the session player saves them. The fifth arguments, 660000 + 600000 +
        // 300000 ms, total 1,560,000 ms, which the page must show as 26 minutes on 1 day.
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
        // Leaving and reopening settings makes the page load the saved progress again.
        host.back();
        host.openSettings();

        assertEquals("1", host.text(R.id.days_tv));
        assertEquals("0", host.text(R.id.hours_tv));
        assertEquals("26", host.text(R.id.minutes_tv));
        assertEquals(View.GONE, host.view(R.id.noprogress_lay).getVisibility());
        // Metal 4 was only paused, yet it counts as reached and outranks metal 2.
        assertEquals(R.drawable.metal_icon_progress, icon(R.id.metal_sess4));
        assertEquals(R.drawable.earth_icon_progress, icon(R.id.earth_sess1));
        // Wood has no local progress, so its first session must not show the reached icon.
        assertFalse(icon(R.id.wood_sess1) == R.drawable.wood_icon_progress);
    }

    // ---- 18: edit profile (and issue 9)

    /** The profile shows the stored user, saves changes to the server, shows them again on reopening, and the heart-rate band follows. */
    @Test
    public void editProfileShowsTheStoredUserAndSavesItToTheServer() throws Exception {
        host = AppHost.signIn("profile.edit@example.com");
        host.openSettings();
        host.drawerRow("Profile");

        assertEquals("PROFILE", host.text(R.id.settings_title_tv));
        assertEquals("Ann", host.text(R.id.editprofile_firstname_et));
        assertEquals("Lee", host.text(R.id.editprofile_lastname_et));
        assertEquals("Female", host.text(R.id.editprofile_gender_tv));
        assertEquals("05/03/1990", host.text(R.id.editprofile_day_tv) + "/" + host.text(R.id.editprofile_month_tv) + "/" + host.text(R.id.editprofile_year_tv));
        assertEquals("profile.edit@example.com", host.text(R.id.editprofile_email_address_et));
        // Fields stay read-only until the edit button is pressed.
        assertFalse(host.view(R.id.editprofile_firstname_et).isEnabled());

        host.click(R.id.edit_profile_btn);
        host.type(R.id.editprofile_firstname_et, "Anna");
        pickGender("Male");
        // A year that makes the user about 40, matching the 40-year-old man's band checked below.
        int year = LocalDate.now().minusYears(40).minusMonths(6).getYear();
        host.pickDate(R.id.editprofile_birthday_layout, year, 7, 4);
        host.click(R.id.editprofile_save_btn);
        host.waitUntil(() -> "Your profile has been updated".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful save the form goes back to read-only.
        assertFalse(host.view(R.id.editprofile_firstname_et).isEnabled());

        // The server's own copy of the user must hold the lower-case gender and a year-MM-dd
        // birthday.
        JsonObject saved = serverUser("profile.edit@example.com").getAsJsonObject("data");
        assertEquals("Anna", saved.get("first_name").getAsString());
        assertEquals("male", saved.get("gender").getAsString());
        assertEquals(year + "-07-04", saved.get("birthday").getAsString());

        // back on the progress page the band is a 40-year-old man's
        host.back();
        assertEquals("PROGRESS", host.text(R.id.settings_title_tv));
        // The new gender and age must be used at once: 64 falls in the GOOD 63-66 band.
        StandInDevice.emitHeartRate(64f);
        assertEquals("64 GOOD 63-66", heartRatePanel());

        host.drawerRow("Profile");
        assertEquals("Anna", host.text(R.id.editprofile_firstname_et));
        assertEquals("Male", host.text(R.id.editprofile_gender_tv));
        // Day and month picked here show without zero padding, unlike the "05/03/1990" shown
        // above.
        assertEquals("4/7/" + year, host.text(R.id.editprofile_day_tv) + "/" + host.text(R.id.editprofile_month_tv) + "/" + host.text(R.id.editprofile_year_tv));

        // the close button leads to one progress page, which takes the readings
        host.click(R.id.close_btn);
        // Closing the profile must leave exactly one fragment in the holder, and that progress
        // page must still update on a new reading.
        assertEquals(1, host.<ViewGroup>view(R.id.settings_fragholder).getChildCount());
        StandInDevice.emitHeartRate(58f);
        assertEquals("58 AWESOME 57-62", heartRatePanel());
    }

    /** Field errors send nothing; a taken e-mail (422), an ended session (401) and no network show their messages and keep the stored user. */
    @Test
    public void editProfileErrorsKeepTheStoredUser() throws Exception {
        // Another account already holds the e-mail address used later in this test, so the server
        // must reject that address.
        assertEquals(200, AppHost.registerUser("profile.taken@example.com", AppHost.PASSWORD, "m", "1-1-1980"));
        host = AppHost.signIn("profile.errors@example.com");
        host.openSettings();
        host.drawerRow("Profile");
        host.click(R.id.edit_profile_btn);

        // Resets the toast record so the null check below proves the field errors posted no toast
        // and so sent nothing.
        ShadowToast.reset();
        host.type(R.id.editprofile_firstname_et, "");
        host.click(R.id.editprofile_save_btn);
        assertEquals("Please enter your first name", host.<TextView>view(R.id.editprofile_firstname_et).getError());
        host.type(R.id.editprofile_firstname_et, "Ann");
        host.type(R.id.editprofile_email_address_et, "ann.example.com");
        host.click(R.id.editprofile_save_btn);
        assertEquals("Please enter a valid email", host.<TextView>view(R.id.editprofile_email_address_et).getError());
        assertNull(ShadowToast.getTextOfLatestToast());

        host.type(R.id.editprofile_email_address_et, "profile.taken@example.com");
        host.click(R.id.editprofile_save_btn);
        host.waitUntil(() -> "The data entered is not valid. Please check it and try again.".equals(ShadowToast.getTextOfLatestToast()));
        // The save button must be usable again after the rejected save.
        assertTrue(host.view(R.id.editprofile_save_btn).isEnabled());

        host.type(R.id.editprofile_email_address_et, "profile.errors@example.com");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the app must report it at once, without a progress dialog left
        // showing; the network is restored right after.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.click(R.id.editprofile_save_btn);
        assertEquals("Check Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // The server session ends behind the app's back, so the next save must fail as
        // unauthorized.
        AppHost.endSessionElsewhere();
        host.click(R.id.editprofile_save_btn);
        host.waitUntil(() -> "Error : Unauthorized User".equals(ShadowToast.getTextOfLatestToast()));

        // None of the failed saves may change the stored user, who keeps the original gender and
        // e-mail.
        assertEquals("female", storedUser().get("gender").getAsString());
        assertEquals("profile.errors@example.com", storedUser().get("email").getAsString());
    }

    /** A date picked but not saved is not sent later; "Others" is sent, stored and shown again as Others. */
    @Test
    public void editProfileSendsWhatItShows() throws Exception {
        host = AppHost.signIn("profile.others@example.com", "m", "1-1-1980");
        host.openSettings();
        host.drawerRow("Profile");
        assertEquals("Male", host.text(R.id.editprofile_gender_tv));
        host.click(R.id.edit_profile_btn);
        // A date is picked but the profile is closed without saving.
        host.pickDate(R.id.editprofile_birthday_layout, 2001, 2, 3);
        host.click(R.id.close_btn);

        host.drawerRow("Profile");
        // Reopened, the profile shows the stored birthday, not the date picked before.
        assertEquals("01/01/1980", host.text(R.id.editprofile_day_tv) + "/" + host.text(R.id.editprofile_month_tv) + "/" + host.text(R.id.editprofile_year_tv));
        host.click(R.id.edit_profile_btn);
        pickGender("Others");
        host.click(R.id.editprofile_save_btn);
        host.waitUntil(() -> "Your profile has been updated".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject saved = serverUser("profile.others@example.com").getAsJsonObject("data");
        assertEquals("others", saved.get("gender").getAsString());
        // The unsaved 2001 date must not leak into this later save; the server keeps 1980-01-01.
        assertEquals("1980-01-01", saved.get("birthday").getAsString());

        host.click(R.id.close_btn);
        host.drawerRow("Profile");
        assertEquals("Others", host.text(R.id.editprofile_gender_tv));
        assertEquals("01/01/1980", host.text(R.id.editprofile_day_tv) + "/" + host.text(R.id.editprofile_month_tv) + "/" + host.text(R.id.editprofile_year_tv));
    }

    /** The user leaves the profile before the server's answer to a save: the saved profile is still kept on the phone. */
    @Test
    public void editProfileLeftBeforeTheAnswerIsStillStored() throws Exception {
        host = AppHost.signIn("profile.leave@example.com");
        host.openSettings();
        host.drawerRow("Profile");
        host.click(R.id.edit_profile_btn);
        host.type(R.id.editprofile_firstname_et, "Anne");
        // performClick on the view, and the back press right after it, leave the profile before
        // the server's answer is handled.
        host.view(R.id.editprofile_save_btn).performClick();
        host.back();
        assertEquals("PROGRESS", host.text(R.id.settings_title_tv));
        // The answer still arrives after leaving, so the test waits until the stored first name
        // changes.
        host.waitUntil(() -> "Anne".equals(storedUser().get("first_name").getAsString()));
        assertEquals("Your profile has been updated", ShadowToast.getTextOfLatestToast());
    }

    // ---- 19: questionnaire and completion

    /** The answers lead to the completion page with the recommended elements: middle answers Fire and Earth; answers at the ends count for their element. */
    @Test
    public void questionnaireFromSettingsRecommendsElements() throws Exception {
        host = AppHost.signIn("quest.settings@example.com");
        host.openSettings();
        host.drawerRow("Questionnaire");
        assertEquals("QUESTIONNAIRE", host.text(R.id.settings_title_tv));
        // With no seek bar moved, every answer stays in the middle and the result is Fire or
        // Earth.
        host.click(R.id.next_btn);
        assertTrue(host.text(R.id.qust_result_tv).endsWith("Fire or Earth"));
        assertEquals(Arrays.asList(R.drawable.fire_icon, R.drawable.earth_icon), resultIcons());

        host.back();
        // Each seek bar's ends count for an element, as the trailing comments state; moving two
        // bars changes the result to Wood or Fire.
        answer(R.id.happy_seekbar, 2);     // wood
        answer(R.id.doubtful_seekbar, 2);  // fire
        host.click(R.id.next_btn);
        assertEquals("COMPLETION", host.text(R.id.settings_title_tv));
        assertEquals("From the questionnaire results, we recommend that you begin with the elements - Wood or Fire",
                host.text(R.id.qust_result_tv).replaceAll("\\s+", " "));
        assertEquals(Arrays.asList(R.drawable.wood_icon, R.drawable.fire_icon), resultIcons());

        host.back();
        answer(R.id.happy_seekbar, 0);     // fire
        answer(R.id.doubtful_seekbar, 0);  // metal
        answer(R.id.stormy_seekbar, 0);    // earth
        answer(R.id.tired_seekbar, 2);     // earth
        answer(R.id.bored_seekbar, 2);     // metal
        host.click(R.id.next_btn);
        // The icons must match the elements named in the text, in the same order.
        assertEquals(Arrays.asList(R.drawable.fire_icon, R.drawable.earth_icon, R.drawable.metal_icon), resultIcons());
        assertTrue(host.text(R.id.qust_result_tv).endsWith("the elements - Fire or Earth or Metal"));
    }

    // ---- 20: drawer

    /** Back on the open drawer only closes it; every drawer entry does its part: the e-mail forms go to the share sheet, tips, tutorial, terms, the invite and the coupon dialog. */
    @Test
    public void drawerEntriesOpenTheirPages() throws Exception {
        host = AppHost.signIn("drawer.tour@example.com");
        host.openSettings();
        host.click(R.id.settings_btn);
        DrawerLayout drawer = host.view(R.id.DrawerLayout);
        drawer.openDrawer(Gravity.LEFT, false); // its slide ends at once: this host draws no frames
        // Back while the drawer is open must only close it: the activity and the progress page
        // stay.
        host.back();
        host.current(SettingsActivity.class);
        assertEquals("PROGRESS", host.text(R.id.settings_title_tv));

        host.drawerRow("Support");
        assertEquals("SUPPORT", host.text(R.id.settings_title_tv));
        // The Support form is not sent by the app itself; it is handed to a chooser wrapping a
        // plain-text SEND intent.
        Intent mail = sendForm("Ann", "ann@example.com", "The bell is too loud");
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Akasha ContactUs - Ann", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("ann@example.com"));
        // The body must include the sender's e-mail and end with the message as typed.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("The bell is too loud"));

        host.drawerRow("Contact Dr. Tina");
        assertEquals("CONTACT DR. TINA", host.text(R.id.settings_title_tv));
        mail = sendForm("Ann", "ann@example.com", "Thank you");
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("ContactUs Email From User : Ann"));

        host.drawerRow("Tips");
        assertEquals("TIPS", host.text(R.id.settings_title_tv));
        assertTrue(host.text(R.id.tips_tv).startsWith("AKASHA IS"));

        host.drawerRow("Tutorial");
        assertEquals("TUTORIAL", host.text(R.id.settings_title_tv));
        // The tutorial plays the intro video from the app's raw resources.
        assertEquals("android.resource://com.weldarix.akashaapp/" + R.raw.intro_video,
                shadowOf(host.<VideoView>view(R.id.tut_videoview)).getVideoURIString());

        host.drawerRow("Terms");
        assertEquals("TERMS & CONDITIONS", host.text(R.id.settings_title_tv));
        assertTrue(host.text(R.id.terms_tv).contains("PRIVACY POLICY"));

        // The log is cleared so that the first AppInviteDialog entry comes from this tap and must
        // contain the invite link.
        ShadowLog.clear();
        host.drawerRow("Invite friends");
        assertTrue(ShadowLog.getLogsForTag("AppInviteDialog").get(0).msg.contains("http://bit.ly/1NlMPFl"));

        host.drawerRow("Add coupon");
        // The coupon entry opens a dialog that contains the code field.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.code_tv));
    }

    /** A guest is asked to sign up instead of the drawer; the e-mail forms name the first missing or wrong field. */
    @Test
    public void drawerAsksGuestsToSignUpAndChecksTheForms() throws Exception {
        host = AppHost.asGuest();
        host.openSettings();
        host.click(R.id.settings_btn);
        assertTrue(host.describe().contains("You cannot enter settings without signing up"));
        // In the guest's prompt, button1 (positive) must lead to RegisterActivity, and that host
        // is closed before the signed-in part.
        host.click(android.R.id.button1);
        host.current(RegisterActivity.class);
        host.close();

        host = AppHost.signIn("drawer.errors@example.com");
        host.openSettings();
        host.drawerRow("Support");
        // Each send reports only the first problem, in order: name, e-mail, message, and then the
        // format of the e-mail.
        host.click(R.id.contact_send_btn);
        assertEquals("Please enter your name", host.<TextView>view(R.id.contact_name).getError());
        host.type(R.id.contact_name, "Ann");
        host.click(R.id.contact_send_btn);
        assertEquals("Please enter your gmail", host.<TextView>view(R.id.contact_gmail).getError());
        host.type(R.id.contact_gmail, "ann@example");
        host.click(R.id.contact_send_btn);
        assertEquals("Please Enter your Message", host.<TextView>view(R.id.contact_message).getError());
        host.type(R.id.contact_message, "Hello");
        host.click(R.id.contact_send_btn);
        assertEquals("Please enter valid gmail", host.<TextView>view(R.id.contact_gmail).getError());
        // None of the failed sends leaves the settings screen.
        host.current(SettingsActivity.class);
    }

    // ---- 21: log-out

    /** Log-out ends the session on the server, clears what the phone keeps and returns to the log-in screen. */
    @Test
    public void logOutClearsTheUserAndReturnsToLogIn() throws Exception {
        host = AppHost.signIn("logout.ok@example.com");
        // The preferences and headers are captured before log-out so they can be checked after it.
        SharedPreferences prefs = prefs();
        Map<String, String> headers = AppHost.appHeaders();
        // A downloaded audio file is placed under Audios so the log-out can be shown to delete
        // that folder.
        File audio = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Audios/1_master.mp3");
        audio.getParentFile().mkdirs();
        audio.createNewFile();
        host.openSettings();

        host.drawerRow("Logout");
        assertTrue(host.describe().contains("Are you sure you want to LogOut ?"));
        host.click(android.R.id.button1);
        host.waitUntil(() -> host.current() instanceof LoginActivity);

        // The old session's headers must now be refused by the server.
        assertEquals(401, AppHost.request("GET", "api/v1/progress", headers, null).getResponseCode());
        // Only the videoStatus key may survive log-out in the app preferences.
        assertEquals(Arrays.asList("videoStatus"), Arrays.asList(prefs.getAll().keySet().toArray()));
        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("progressManages").exists());
        assertFalse(audio.getParentFile().exists());
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("mediationTime", 0).getAll().size());
        // Back from the log-in screen must close the app, so nothing from before log-out stays on
        // the back stack.
        host.back();
        assertNull(host.current());
    }

    /** Cancel and a failed server log-out keep the user signed in on the settings screen. */
    @Test
    public void logOutCancelOrFailureKeepsTheUserIn() throws Exception {
        host = AppHost.signIn("logout.fail@example.com");
        host.openSettings();
        host.drawerRow("Logout");
        // button2 cancels the confirmation, which must leave the user on settings.
        host.click(android.R.id.button2);
        host.current(SettingsActivity.class);

        // With the server session already ended, the log-out request fails; the user must stay
        // stored as logged in and keep the user data.
        AppHost.endSessionElsewhere();
        host.drawerRow("Logout");
        host.click(android.R.id.button1);
        host.waitUntil(() -> "An error has occurred.".equals(ShadowToast.getTextOfLatestToast()));
        host.current(SettingsActivity.class);
        assertEquals("loggedIn", prefs().getString("curLoginStatus", null));
        assertNotNull(prefs().getString("userdata", null));
    }

    // ---- 26: heart rate

    /**
     * A reading from the watch reaches the progress page with the band for the user's gender and age group;
     * with no band (gender others, under 18, below the lowest band) the panel stays empty.
     */
    @Test
    public void heartRateReachesTheProgressPage() throws Exception {
        // 70.6 is shown as 70, the decimal part cut off rather than rounded. Showing the panel
        // also hides the empty layout.
        assertEquals("70 MONITOR 69-72", bandFor("heart.rate@example.com", "f", 36, 70.6f));
        assertEquals(View.GONE, host.view(R.id.hr_empty_layout).getVisibility());
        assertEquals("64 GOOD 63-66", bandFor("hr.male40@example.com", "m", 40, 64));
        assertEquals("64 AWESOME 61-65", bandFor("hr.female22@example.com", "f", 22, 64));
        assertEquals("64 AWESOME 60-64", bandFor("hr.female50@example.com", "f", 50, 64));
        // Same user as the line before, in the 60-64 AWESOME band; 65 crosses into the next band,
        // GOOD 65-69.
        StandInDevice.emitHeartRate(65f);
        assertEquals("65 GOOD 65-69", heartRatePanel());
        // The top band has no upper limit, so max_tv shows "-" and the panel reads "85--".
        assertEquals("90 MONITOR 85--", bandFor("hr.female70@example.com", "f", 70, 90));
        assertEquals("no band", bandFor("hr.others@example.com", "o", 30, 70));
        assertEquals("no band", bandFor("hr.teen@example.com", "m", 16, 70));
        // Under 18, the "o" gender and 50 bpm below the lowest band each show no panel at all.
        assertEquals("no band", bandFor("hr.low@example.com", "f", 30, 50));
    }

    /** Signs the user in (logging the one before out through the drawer), opens the progress page and reads the panel. */
    private String bandFor(String email, String gender, int age, float bpm) throws Exception {
        // Registration must succeed before the sign-in. On the first call there is no host yet, so
        // the app is started; later calls log the previous user out through the drawer first.
        assertEquals(200, AppHost.registerUser(email, AppHost.PASSWORD, gender, birthday(age)));
        if (host == null) {
            host = AppHost.start();
        } else {
            host.drawerRow("Logout");
            host.click(android.R.id.button1);
            host.waitUntil(() -> host.current() instanceof LoginActivity);
        }
        host.logIn(email);
        host.openSettings();
        StandInDevice.emitHeartRate(bpm);
        // Returns "no band" when the panel stays hidden, which heartRatePanel would otherwise fail
        // on.
        return host.view(R.id.hr_layout).getVisibility() == View.VISIBLE ? heartRatePanel() : "no band";
    }

    // ---- helpers

    private String heartRatePanel() {
        assertEquals(View.VISIBLE, host.view(R.id.hr_layout).getVisibility());
        // Reads value, status, minimum and maximum as "64 GOOD 63-66"; it fails if the panel is
        // not visible.
        return host.text(R.id.hr_value) + " " + host.text(R.id.hr_status_tv) + " " + host.text(R.id.minim_tv) + "-" + host.text(R.id.max_tv);
    }

    private void answer(int seekBar, int value) {
        host.<SeekBar>view(seekBar).setProgress(value);
    }

    private List<Integer> resultIcons() {
        LinearLayout icons = host.view(R.id.image_res_lay);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < icons.getChildCount(); i++) {
            // Each icon is identified by the drawable resource it was created from, in the order
            // the layout holds them.
            ids.add(shadowOf(((ImageView) icons.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        return ids;
    }

    /** Fills the contact form and sends it; returns the e-mail the app hands to the share sheet (another app's). */
    private Intent sendForm(String name, String email, String message) {
        host.type(R.id.contact_name, name);
        host.type(R.id.contact_gmail, email);
        host.type(R.id.contact_message, message);
        // Clears the record of intents sent to other apps, so lastOutside returns the one from
        // this send.
        host.outside.clear();
        host.click(R.id.contact_send_btn);
        Intent chooser = host.lastOutside();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        return mail;
    }

    private void pickGender(String label) {
        host.click(R.id.editprofile_gender_tv);
        host.pickFromPopup(R.id.trips_status_list,
                Arrays.asList(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.gender_types)).indexOf(label));
        assertEquals(label, host.text(R.id.editprofile_gender_tv));
    }

    private int icon(int id) {
        return shadowOf(host.<ImageView>view(id).getDrawable()).getCreatedFromResId();
    }

    private static JsonObject storedUser() {
        return JsonParser.parseString(prefs().getString("userdata", "")).getAsJsonObject();
    }

    /** A birthday, as the forms send it, of someone that many years old (half a year past the birthday). */
    private static String birthday(int age) {
        // Half a year past the birthday, so the age in whole years is exactly the argument. Day
        // and month have no zero padding: day 4 of month 7 gives "4-7-" then the year.
        LocalDate date = LocalDate.now().minusYears(age).minusMonths(6);
        return date.getDayOfMonth() + "-" + date.getMonthValue() + "-" + date.getYear();
    }

    /** The user as the server has it (its sign-in answer). */
    private static JsonObject serverUser(String email) throws IOException {
        // The sign-in is made apart from the app, so the result reflects only what the server
        // stored; its "data" object holds the user.
        return JsonParser.parseString(AppHost.body(AppHost.signInElsewhere(email))).getAsJsonObject();
    }
}
