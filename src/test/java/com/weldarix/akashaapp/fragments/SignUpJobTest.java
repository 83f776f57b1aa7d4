package com.weldarix.akashaapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.weldarix.akashaapp.Activites.AnimVideoActivity;
import com.weldarix.akashaapp.Activites.LoginActivity;
import com.weldarix.akashaapp.Activites.MainActivity;
import com.weldarix.akashaapp.Activites.RegisterActivity;
import com.weldarix.akashaapp.Activites.TermsActivity;
import com.weldarix.akashaapp.AppHost;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.utilites.CommonStrings;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Sign-up from the log-in screen: the form, the terms, the server, the questionnaire and the completion. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobTest {

    private AppHost host;

    @After
    public void close() {
        host.close();
    }

    /** Splash, the intro video closed, then "create account" on the log-in screen. */
    private void openSignUp() throws Exception {
        host = AppHost.launch();
        host.idleFor(Duration.ofSeconds(8));
        if (host.current() instanceof AnimVideoActivity) {
            host.click(R.id.video_close_btn);
        }
        host.current(LoginActivity.class);
        host.click(R.id.creat_acc_tv);
        host.current(RegisterActivity.class);
        assertEquals("SIGN UP", text(R.id.signup_title_tv));
    }

    /** Picks the date in the date picker the birthday row opens. */
    private void pickBirthday(int year, int zeroBasedMonth, int day) {
        host.click(R.id.birthday_layout);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, zeroBasedMonth, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    /** Taps the gender row and picks an entry of the list that drops down from it. */
    private void pickGender(int position) throws Exception {
        host.click(R.id.gender_tv);
        Object windows = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        List<View> roots = ReflectionHelpers.getField(windows, "mViews");
        ListView list = null;
        for (View root : roots) {
            if (root.findViewById(R.id.trips_status_list) != null) {
                list = root.findViewById(R.id.trips_status_list);
            }
        }
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        host.settle();
    }

    private void fillForm(String email, String password, String confirmation) throws Exception {
        host.type(R.id.firstname_et, "Sara");
        host.type(R.id.lastname_et, "Lund");
        pickBirthday(1990, 2, 5);
        pickGender(1);
        host.type(R.id.email_address_et, email);
        host.type(R.id.signup_psw_et, password);
        host.type(R.id.confirm_psw_et, confirmation);
    }

    private String text(int id) {
        return host.<TextView>view(id).getText().toString();
    }

    private CharSequence error(int id) {
        return host.<EditText>view(id).getError();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(CommonStrings.mainSharedPrefName, Context.MODE_PRIVATE);
    }

    private boolean dialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void signUpThroughTermsAndQuestionnaireShowsTheUsersElementsThenTheMainScreen() throws Exception {
        openSignUp();
        fillForm("sara.signup@example.com", "Secret123", "Secret123");
        assertEquals("5", text(R.id.day_tv));
        assertEquals("Female", text(R.id.gender_tv));
        host.click(R.id.creat_account_btn);
        host.waitUntil(() -> host.current() instanceof TermsActivity);
        host.click(R.id.terms_acceptbtn);
        host.waitUntil(() -> "QUESTIONNAIRE".equals(text(R.id.signup_title_tv)));
        String user = prefs().getString("userdata", "");
        assertTrue(user, user.contains("sara.signup@example.com") && user.contains("female") && user.contains("1990-03-05"));
        assertEquals(CommonStrings.logginedState, prefs().getString(CommonStrings.curLoginStatus, ""));

        host.<SeekBar>view(R.id.happy_seekbar).setProgress(0);
        host.<SeekBar>view(R.id.stormy_seekbar).setProgress(2);
        host.click(R.id.next_btn);
        assertEquals("COMPLETION", text(R.id.signup_title_tv));
        assertTrue(text(R.id.qust_result_tv), text(R.id.qust_result_tv).endsWith("the elements - Fire or Water ."));
        assertEquals(2, host.<LinearLayout>view(R.id.image_res_lay).getChildCount());

        host.click(R.id.begin_session_btn);
        host.current(MainActivity.class);
    }

    @Test
    public void theFormNamesTheFirstMissingOrWrongEntry() throws Exception {
        openSignUp();
        host.click(R.id.creat_account_btn);
        assertEquals("Please enter your first name", error(R.id.firstname_et));
        host.type(R.id.firstname_et, "Sara");
        host.click(R.id.creat_account_btn);
        assertEquals("Please enter your last name", error(R.id.lastname_et));
        host.type(R.id.lastname_et, "Lund");
        host.click(R.id.creat_account_btn);
        assertEquals("Please enter your birthdate", ShadowToast.getTextOfLatestToast());
        pickBirthday(1990, 2, 5);
        host.click(R.id.creat_account_btn);
        assertEquals("Please enter your email address", error(R.id.email_address_et));
        host.type(R.id.email_address_et, "sara.example.com");
        host.click(R.id.creat_account_btn);
        assertEquals("Please enter password", error(R.id.signup_psw_et));
        host.type(R.id.signup_psw_et, "Secret123");
        host.click(R.id.creat_account_btn);
        assertEquals("Please enter password again", error(R.id.confirm_psw_et));
        host.type(R.id.confirm_psw_et, "Secret124");
        host.click(R.id.creat_account_btn);
        assertEquals("Please enter a valid email", error(R.id.email_address_et));
        host.type(R.id.email_address_et, "sara.form@example.com");
        host.click(R.id.creat_account_btn);
        assertEquals("The Passwords don't matche", ShadowToast.getTextOfLatestToast());
        host.current(RegisterActivity.class);
    }

    @Test
    public void declinedTermsAndATakenEmailKeepTheUserOnTheForm() throws Exception {
        AppHost.backend();
        assertEquals(200, AppHost.registerUser("taken.signup@example.com", "Secret123"));
        openSignUp();
        fillForm("taken.signup@example.com", "Secret123", "Secret123");

        host.click(R.id.creat_account_btn);
        host.waitUntil(() -> host.current() instanceof TermsActivity);
        host.click(R.id.terms_cancelbtn);
        host.current(RegisterActivity.class);
        assertEquals("You Must Accept Terms and Condition To Login", ShadowToast.getTextOfLatestToast());
        assertFalse(dialogShowing());

        host.click(R.id.creat_account_btn);
        host.current(TermsActivity.class);
        host.click(R.id.terms_acceptbtn);
        host.waitUntil(() -> !dialogShowing());
        assertEquals("Error : Email has already been taken", ShadowToast.getTextOfLatestToast());
        assertEquals("SIGN UP", text(R.id.signup_title_tv));
        assertEquals("", prefs().getString(CommonStrings.curLoginStatus, ""));
    }
}
