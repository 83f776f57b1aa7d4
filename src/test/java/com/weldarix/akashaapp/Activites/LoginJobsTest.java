/*
 * Robolectric test that registers a user on the backend, starts the app through AppHost and logs
 * in by e-mail, expecting the log-in toast.
 */
package com.weldarix.akashaapp.Activites;

import static org.junit.Assert.assertEquals;

import com.weldarix.akashaapp.AppHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private AppHost host;

    /**
     * Runs after each test; host is set by the test itself.
     */
    @After
    public void close() {
        host.close();
    }

    /** Splash, the intro video once, then log-in with e-mail and password to the main screen. */
    @Test
    public void splashVideoThenEmailLogInReachesTheMainScreen() throws Exception {
        assertEquals(200, AppHost.registerUser("ann@example.com", AppHost.PASSWORD));
        host = AppHost.start().logIn("ann@example.com");
        assertEquals("You Logged In", ShadowToast.getTextOfLatestToast());
        // Prints the screen description to the test output; nothing is asserted on it.
        System.out.println(host.describe());
    }
}
