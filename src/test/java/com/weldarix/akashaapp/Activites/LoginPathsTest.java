/*
 * Robolectric tests that drive the log-in screen through AppHost against the test backend. Each
 * test sets up its own user and system properties, reaches LoginActivity by way of the splash and
 * intro video, then acts by view id. Network replies arrive later, so the tests wait on toasts,
 * dialogs or the top activity. The stored log-in state is read back from the main preferences
 * through prefs(), and after each test the host is closed and the properties are cleared.
 */
package com.weldarix.akashaapp.Activites;

import static com.weldarix.akashaapp.AppHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.weldarix.akashaapp.AppHost;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.utilites.CommonStrings;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log-in screen paths besides the e-mail log-in itself: its errors, a stored session, the intro video, Facebook, skip, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginPathsTest {

    private AppHost host;

    @After
    public void close() throws Exception {
        host.close();
        AppHost.backend();
        // The properties are cleared so the next test starts with no Facebook identity and with
        // the push service in reach.
        System.clearProperty("facebook.id");
        System.clearProperty("facebook.email");
        System.clearProperty("gcm.unavailable");
    }

    /** Splash, then the intro video closed by the user: the log-in screen. */
    private void openLogIn() throws Exception {
        host = AppHost.start();
        // Expects the log-in screen on top.
        host.current(LoginActivity.class);
    }

    private CharSequence error(int id) {
        // Gives the text the screen set as the field's error, or null when there is none.
        return host.<EditText>view(id).getError();
    }

    /** With the push service out of reach (no device id), the right password after a refused one still signs in. */
    @Test
    public void emailLogInErrorsShowOnTheFieldsAndAWrongPasswordIsRefused() throws Exception {
        assertEquals(200, AppHost.registerUser("paths.wrong@example.com", AppHost.PASSWORD));
        // Set before openLogIn so it holds from the first screen on.
        System.setProperty("gcm.unavailable", "true");
        openLogIn();

        // The checks run in a fixed order: empty e-mail, then empty password, then e-mail format.
        // A malformed address is only reported once a password is there too.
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
        // The server's refusal arrives later, hence the wait on its toast.
        host.waitUntil(() -> "Invalid login credentials. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        host.current(LoginActivity.class);
        // No wait dialog stays open and no log-in status is written.
        assertNull(host.dialog());
        assertEquals("", prefs().getString(CommonStrings.curLoginStatus, ""));

        host.type(R.id.psw_et, AppHost.PASSWORD);
        host.click(R.id.signin_btn);
        host.waitUntil(() -> host.current() instanceof MainActivity);
        assertEquals(CommonStrings.logginedState, prefs().getString(CommonStrings.curLoginStatus, ""));
    }

    @Test
    public void aSignedInUserPassesStraightToTheMainScreenOnTheNextStart() throws Exception {
        host = AppHost.signIn("paths.again@example.com");
        // Closing keeps the preferences, so the stored log-in status carries over to the next
        // start.
        host.close();

        host = AppHost.start();
        host.current(MainActivity.class);
    }

    /** AppHost.start() checks the video on a first start. */
    @Test
    public void theIntroVideoPlaysOnTheFirstStartOnly() throws Exception {
        openLogIn();
        host.close();

        // A second start lands on the log-in screen, so the video was not shown again.
        host = AppHost.start();
        host.current(LoginActivity.class);
    }

    /** Declined terms keep the Facebook user on the log-in screen; accepted, the user is signed in on the main screen. */
    @Test
    public void facebookLogInWithTheTermsAcceptedReachesTheMainScreen() throws Exception {
        // These give the Facebook log-in its user id and e-mail; close() clears them.
        System.setProperty("facebook.id", "200000000000101");
        System.setProperty("facebook.email", "fay.paths@example.com");
        openLogIn();

        host.click(R.id.sign_fb_btn);
        // Facebook log-in goes through the terms screen first.
        host.waitUntil(() -> host.current() instanceof TermsActivity);
        // Declining returns to the log-in screen with a toast, no dialog and no stored status.
        host.click(R.id.terms_cancelbtn);
        host.current(LoginActivity.class);
        assertEquals("You Must Accept Terms and Condition To Login", ShadowToast.getTextOfLatestToast());
        assertNull(host.dialog());
        assertEquals("", prefs().getString(CommonStrings.curLoginStatus, ""));

        host.click(R.id.sign_fb_btn);
        // The second attempt shows the terms screen at once, with no wait.
        host.current(TermsActivity.class);
        host.click(R.id.terms_acceptbtn);
        host.waitUntil(() -> host.current() instanceof MainActivity);
        assertEquals("You are now signed in", ShadowToast.getTextOfLatestToast());
        assertEquals(CommonStrings.logginedState, prefs().getString(CommonStrings.curLoginStatus, ""));
        // The stored user JSON carries the Facebook e-mail.
        assertTrue(prefs().getString("userdata", "").contains("fay.paths@example.com"));
    }

    @Test
    public void skippingTheLogInShowsTheMainScreenAsAGuest() throws Exception {
        host = AppHost.asGuest();
        // The guest main screen is recognised by the WATER label in its description, and no log-in
        // status is stored.
        assertTrue(host.describe().contains("WATER"));
        assertEquals("", prefs().getString(CommonStrings.curLoginStatus, ""));
    }

    /** The forgotten-password dialog refuses empty, invalid and unknown e-mails, sends the password to a known one, and keeps its buttons when the server can't be reached. */
    @Test
    public void aForgottenPasswordIsSentForAKnownEmail() throws Exception {
        assertEquals(200, AppHost.registerUser("paths.forgot@example.com", AppHost.PASSWORD));
        openLogIn();
        host.click(R.id.forget_psw_tv);
        assertNotNull(host.dialog());

        // These checks answer at once, with no wait, and unlike the log-in form's field errors
        // they come as toasts.
        host.click(R.id.forgetpass_yesbtn);
        assertEquals("Please enter your email .", ShadowToast.getTextOfLatestToast());
        host.type(R.id.forgetpass_email, "nobody.example.com");
        host.click(R.id.forgetpass_yesbtn);
        assertEquals("Please enter a valid email ", ShadowToast.getTextOfLatestToast());

        host.type(R.id.forgetpass_email, "paths.nobody@example.com");
        host.click(R.id.forgetpass_yesbtn);
        TextView error = host.view(R.id.forgetpass_dialogerror);
        // An unknown address shows the server's error inside the dialog, and the dialog keeps its
        // buttons.
        host.waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Unable to find this email", error.getText().toString());
        assertEquals(View.VISIBLE, host.view(R.id.forgetpass_btnlayout).getVisibility());
        assertNotNull(host.dialog());

        host.type(R.id.forgetpass_email, "paths.forgot@example.com");
        host.click(R.id.forgetpass_yesbtn);
        // A known address closes the dialog and shows a toast.
        host.waitUntil(() -> host.dialog() == null);
        assertEquals("Password has been sent to your email .", ShadowToast.getTextOfLatestToast());
        host.current(LoginActivity.class);

        // With the backend stopped the request fails: the progress bar is hidden again and the
        // buttons return, so the dialog can be used again.
        AppHost.stopBackend();
        host.click(R.id.forget_psw_tv);
        host.type(R.id.forgetpass_email, "paths.forgot@example.com");
        host.click(R.id.forgetpass_yesbtn);
        host.waitUntil(() -> "Check Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, host.view(R.id.forgetpass_progbar).getVisibility());
        assertEquals(View.VISIBLE, host.view(R.id.forgetpass_btnlayout).getVisibility());
    }
}
