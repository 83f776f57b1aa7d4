package com.weldarix.akashaapp.Activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.weldarix.akashaapp.AppHost;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.utilites.CommonStrings;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log-in screen paths besides the e-mail log-in itself: its errors, a stored session, the intro video, Facebook, skip, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginPathsTest {

    private AppHost host;

    @After
    public void close() {
        host.close();
        System.clearProperty("facebook.id");
        System.clearProperty("facebook.email");
    }

    /** Splash, then the intro video closed by the user: the log-in screen. */
    private void openLogIn() throws Exception {
        host = AppHost.launch();
        host.idleFor(Duration.ofSeconds(8));
        if (host.current() instanceof AnimVideoActivity) {
            host.click(R.id.video_close_btn);
        }
        host.current(LoginActivity.class);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(CommonStrings.mainSharedPrefName, Context.MODE_PRIVATE);
    }

    private CharSequence error(int id) {
        return host.<EditText>view(id).getError();
    }

    private boolean dialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void emailLogInErrorsShowOnTheFieldsAndAWrongPasswordIsRefused() throws Exception {
        AppHost.backend();
        assertEquals(200, AppHost.registerUser("paths.wrong@example.com", "Secret123"));
        openLogIn();

        host.click(R.id.signin_btn);
        assertEquals("Please enter your email", error(R.id.email_et));
        host.type(R.id.email_et, "paths.wrong@example");
        host.click(R.id.signin_btn);
        assertEquals("Please enter your password", error(R.id.psw_et));
        host.type(R.id.psw_et, "Secret123");
        host.click(R.id.signin_btn);
        assertEquals("Please enter a valid email", error(R.id.email_et));

        host.type(R.id.email_et, "paths.wrong@example.com");
        host.type(R.id.psw_et, "Wrong999");
        host.click(R.id.signin_btn);
        host.waitUntil(() -> "Invalid login credentials. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        host.current(LoginActivity.class);
        assertFalse(dialogShowing());
        assertEquals("", prefs().getString(CommonStrings.curLoginStatus, ""));
    }

    @Test
    public void aSignedInUserPassesStraightToTheMainScreenOnTheNextStart() throws Exception {
        AppHost.backend();
        assertEquals(200, AppHost.registerUser("paths.again@example.com", "Secret123"));
        openLogIn();
        host.type(R.id.email_et, "paths.again@example.com");
        host.type(R.id.psw_et, "Secret123");
        host.click(R.id.signin_btn);
        host.waitUntil(() -> host.current() instanceof MainActivity);
        host.close();

        host = AppHost.launch();
        host.current(SplashActivity.class);
        host.idleFor(Duration.ofSeconds(8));
        host.current(MainActivity.class);
    }

    @Test
    public void theIntroVideoPlaysOnTheFirstStartOnly() throws Exception {
        host = AppHost.launch();
        host.idleFor(Duration.ofSeconds(8));
        host.current(AnimVideoActivity.class);
        host.click(R.id.video_close_btn);
        host.current(LoginActivity.class);
        host.close();

        host = AppHost.launch();
        host.idleFor(Duration.ofSeconds(8));
        host.current(LoginActivity.class);
    }

    @Test
    public void facebookLogInWithTheTermsAcceptedReachesTheMainScreen() throws Exception {
        System.setProperty("facebook.id", "200000000000101");
        System.setProperty("facebook.email", "fay.paths@example.com");
        openLogIn();

        host.click(R.id.sign_fb_btn);
        host.waitUntil(() -> host.current() instanceof TermsActivity);
        host.click(R.id.terms_acceptbtn);
        host.waitUntil(() -> host.current() instanceof MainActivity);
        assertEquals("You are now signed in", ShadowToast.getTextOfLatestToast());
        assertEquals(CommonStrings.logginedState, prefs().getString(CommonStrings.curLoginStatus, ""));
        assertTrue(prefs().getString("userdata", "").contains("fay.paths@example.com"));
    }

    @Test
    public void declinedTermsKeepTheFacebookUserOnTheLogInScreenUntilAccepted() throws Exception {
        System.setProperty("facebook.id", "200000000000102");
        System.setProperty("facebook.email", "fred.paths@example.com");
        openLogIn();

        host.click(R.id.sign_fb_btn);
        host.waitUntil(() -> host.current() instanceof TermsActivity);
        host.click(R.id.terms_cancelbtn);
        host.current(LoginActivity.class);
        assertEquals("You Must Accept Terms and Condition To Login", ShadowToast.getTextOfLatestToast());
        assertFalse(dialogShowing());
        assertEquals("", prefs().getString(CommonStrings.curLoginStatus, ""));

        host.click(R.id.sign_fb_btn);
        host.current(TermsActivity.class);
        host.click(R.id.terms_acceptbtn);
        host.waitUntil(() -> host.current() instanceof MainActivity);
        assertTrue(prefs().getString("userdata", "").contains("fred.paths@example.com"));
    }

    @Test
    public void skippingTheLogInShowsTheMainScreenAsAGuest() throws Exception {
        openLogIn();
        host.click(R.id.login_skip_btn);
        host.current(MainActivity.class);
        assertTrue(host.describe().contains("WATER"));
        assertEquals("", prefs().getString(CommonStrings.curLoginStatus, ""));
    }

    @Test
    public void aForgottenPasswordIsSentForAKnownEmail() throws Exception {
        AppHost.backend();
        assertEquals(200, AppHost.registerUser("paths.forgot@example.com", "Secret123"));
        openLogIn();

        host.click(R.id.forget_psw_tv);
        assertTrue(dialogShowing());
        host.type(R.id.forgetpass_email, "paths.forgot@example.com");
        host.click(R.id.forgetpass_yesbtn);
        host.waitUntil(() -> !dialogShowing());
        assertEquals("Password has been sent to your email .", ShadowToast.getTextOfLatestToast());
        host.current(LoginActivity.class);
    }

    @Test
    public void theForgottenPasswordDialogRefusesEmptyInvalidAndUnknownEmails() throws Exception {
        openLogIn();
        host.click(R.id.forget_psw_tv);

        host.click(R.id.forgetpass_yesbtn);
        assertEquals("Please enter your email .", ShadowToast.getTextOfLatestToast());
        host.type(R.id.forgetpass_email, "nobody.example.com");
        host.click(R.id.forgetpass_yesbtn);
        assertEquals("Please enter a valid email ", ShadowToast.getTextOfLatestToast());

        host.type(R.id.forgetpass_email, "paths.nobody@example.com");
        host.click(R.id.forgetpass_yesbtn);
        TextView error = host.view(R.id.forgetpass_dialogerror);
        host.waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Unable to find this email", error.getText().toString());
        assertEquals(View.VISIBLE, host.view(R.id.forgetpass_btnlayout).getVisibility());
        assertTrue(dialogShowing());
    }
}
