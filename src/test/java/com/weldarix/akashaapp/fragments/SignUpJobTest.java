/*
 * Walks sign-up from the log-in screen through AppHost: the form, the terms screen, the server
 * registration, the questionnaire and the completion screen. It also covers the form's validation
 * order, skipping as a guest, and the declined-terms and taken-email paths. openSignUp must run
 * first in each test because it assigns host, and fillForm enters a complete form whose email and
 * passwords vary per test. Results are read from views, EditText errors, toasts, shared
 * preferences and the fragment arguments handed to the completion screen.
 */
package com.weldarix.akashaapp.fragments;

import static com.weldarix.akashaapp.AppHost.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import com.weldarix.akashaapp.Activites.LoginActivity;
import com.weldarix.akashaapp.Activites.MainActivity;
import com.weldarix.akashaapp.Activites.RegisterActivity;
import com.weldarix.akashaapp.Activites.TermsActivity;
import com.weldarix.akashaapp.AppHost;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.utilites.CommonStrings;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-up from the log-in screen: the form, the terms, the server, the questionnaire and the completion. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobTest {

    private AppHost host;

    @After
    public void close() {
        host.close();
        // Cleared after every test because a system property would otherwise stay set for later
        // tests in the same JVM.
        System.clearProperty("gcm.unavailable");
    }

    /** Splash, the intro video closed, then "create account" on the log-in screen. */
    private void openSignUp() throws Exception {
        host = AppHost.start();
        host.current(LoginActivity.class);
        host.click(R.id.creat_acc_tv);
        host.current(RegisterActivity.class);
        assertEquals("SIGN UP", host.text(R.id.signup_title_tv));
    }

    private void fillForm(String email, String password, String confirmation) throws Exception {
        host.type(R.id.firstname_et, "Sara");
        host.type(R.id.lastname_et, "Lund");
        // Year 1990, month 3, day 5 show up later as 1990-03-05 in the stored user data and as 5
        // in day_tv.
        host.pickDate(R.id.birthday_layout, 1990, 3, 5);
        host.click(R.id.gender_tv);
        // Entry 1 of the gender popup, shown afterwards as Female.
        host.pickFromPopup(R.id.trips_status_list, 1);
        host.type(R.id.email_address_et, email);
        host.type(R.id.signup_psw_et, password);
        host.type(R.id.confirm_psw_et, confirmation);
    }

    private CharSequence error(int id) {
        // The inline error the form set on that field, or null when none is set.
        return host.<EditText>view(id).getError();
    }

    @Test
    public void signUpThroughTermsAndQuestionnaireShowsTheUsersElementsThenTheMainScreen() throws Exception {
        openSignUp();
        fillForm("sara.signup@example.com", "Secret123", "Secret123");
        assertEquals("5", host.text(R.id.day_tv));
        assertEquals("Female", host.text(R.id.gender_tv));
        host.click(R.id.creat_account_btn);
        // Registration shows the terms screen first, and the wait covers the later switch to it.
        host.waitUntil(() -> host.current() instanceof TermsActivity);
        host.click(R.id.terms_acceptbtn);
        // Accepting the terms registers with the server and turns the title to QUESTIONNAIRE; by
        // then userdata holds the email, the gender in lower case and the birthdate.
        host.waitUntil(() -> "QUESTIONNAIRE".equals(host.text(R.id.signup_title_tv)));
        String user = prefs().getString("userdata", "");
        assertTrue(user, user.contains("sara.signup@example.com") && user.contains("female") && user.contains("1990-03-05"));
        // The login status is already logged-in before the questionnaire is answered.
        assertEquals(CommonStrings.logginedState, prefs().getString(CommonStrings.curLoginStatus, ""));

        // Happy at 0 and stormy at 2 produce the counts checked below.
        host.<SeekBar>view(R.id.happy_seekbar).setProgress(0);
        host.<SeekBar>view(R.id.stormy_seekbar).setProgress(2);
        View next = host.view(R.id.next_btn);
        next.performClick();
        next.performClick(); // a quick double tap: the counts handed on are this answer's, not twice them
        host.settle();
        assertEquals("COMPLETION", host.text(R.id.signup_title_tv));
        // qust_res holds one count per element; these answers put 1 in the second and fifth
        // places, which matches the two element images and the Fire or Water text.
        assertArrayEquals(new int[]{0, 1, 0, 0, 1}, host.current(RegisterActivity.class).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_holder).getArguments().getIntArray("qust_res"));
        assertTrue(host.text(R.id.qust_result_tv), host.text(R.id.qust_result_tv).endsWith("the elements - Fire or Water ."));
        // Two images, one for each element with a nonzero count.
        assertEquals(2, host.<LinearLayout>view(R.id.image_res_lay).getChildCount());

        host.click(R.id.begin_session_btn);
        host.current(MainActivity.class);
    }

    @Test
    public void theFormNamesTheFirstMissingOrWrongEntry() throws Exception {
        openSignUp();
        host.click(R.id.creat_account_btn);
        // Validation stops at the first failing field, so each click reveals only the next error.
        assertEquals("Please enter your first name", error(R.id.firstname_et));
        host.type(R.id.firstname_et, "Sara");
        host.click(R.id.creat_account_btn);
        assertEquals("Please enter your last name", error(R.id.lastname_et));
        host.type(R.id.lastname_et, "Lund");
        host.click(R.id.creat_account_btn);
        // The birthdate has no field error; a toast reports it instead.
        assertEquals("Please enter your birthdate", ShadowToast.getTextOfLatestToast());
        host.pickDate(R.id.birthday_layout, 1990, 3, 5);
        host.click(R.id.creat_account_btn);
        assertEquals("Please enter your email address", error(R.id.email_address_et));
        host.type(R.id.email_address_et, "sara.example.com");
        host.click(R.id.creat_account_btn);
        // The address without an @ is not rejected yet, because empty passwords are checked before
        // the email's format.
        assertEquals("Please enter password", error(R.id.signup_psw_et));
        host.type(R.id.signup_psw_et, "Secret123");
        host.click(R.id.creat_account_btn);
        assertEquals("Please enter password again", error(R.id.confirm_psw_et));
        host.type(R.id.confirm_psw_et, "Secret124");
        host.click(R.id.creat_account_btn);
        // Only once both passwords are filled is the email format checked, and that comes before
        // the passwords are compared.
        assertEquals("Please enter a valid email", error(R.id.email_address_et));
        host.type(R.id.email_address_et, "sara.form@example.com");
        host.click(R.id.creat_account_btn);
        // Mismatched passwords are the last check, and the form stays open.
        assertEquals("The Passwords don't matche", ShadowToast.getTextOfLatestToast());
        host.current(RegisterActivity.class);

        // SKIP: the main screen as a guest, with the sign-up screens gone from the back stack
        host.click(R.id.signup_skip_tv);
        host.current(MainActivity.class);
        // Skipping leaves no login status.
        assertEquals("", prefs().getString(CommonStrings.curLoginStatus, ""));
        host.back();
        // Back from the main screen leaves no activity, since the sign-up screens are gone from
        // the back stack.
        assertNull(host.current());
    }

    /** Also with the push service out of reach (no device id): the second try still reaches the terms and the server. */
    @Test
    public void declinedTermsAndATakenEmailKeepTheUserOnTheForm() throws Exception {
        // Registers the email beforehand so the sign-up below meets it as taken; 200 is the HTTP
        // status of that registration.
        assertEquals(200, AppHost.registerUser("taken.signup@example.com", AppHost.PASSWORD));
        // Makes the push service unreachable for this test; close clears the property again.
        System.setProperty("gcm.unavailable", "true");
        openSignUp();
        fillForm("taken.signup@example.com", "Secret123", "Secret123");

        host.click(R.id.creat_account_btn);
        host.waitUntil(() -> host.current() instanceof TermsActivity);
        host.click(R.id.terms_cancelbtn);
        host.current(RegisterActivity.class);
        // Declining the terms returns to the form with a toast and leaves no dialog open.
        assertEquals("You Must Accept Terms and Condition To Login", ShadowToast.getTextOfLatestToast());
        assertNull(host.dialog());

        host.click(R.id.creat_account_btn);
        // The second try reaches the terms screen at once, checked without waiting.
        host.current(TermsActivity.class);
        host.click(R.id.terms_acceptbtn);
        // The server call shows a dialog, and its dismissal marks the answer.
        host.waitUntil(() -> host.dialog() == null);
        assertEquals("Error : Email has already been taken", ShadowToast.getTextOfLatestToast());
        assertEquals("SIGN UP", host.text(R.id.signup_title_tv));
        // The failed registration leaves the login status unset.
        assertEquals("", prefs().getString(CommonStrings.curLoginStatus, ""));
    }
}
