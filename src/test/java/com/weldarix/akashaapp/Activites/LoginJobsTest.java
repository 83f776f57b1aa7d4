package com.weldarix.akashaapp.Activites;

import static org.junit.Assert.assertEquals;

import com.weldarix.akashaapp.AppHost;
import com.weldarix.akashaapp.R;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private AppHost host;

    @After
    public void close() {
        host.close();
    }

    /** Splash, the intro video once, then log-in with e-mail and password to the main screen. */
    @Test
    public void splashVideoThenEmailLogInReachesTheMainScreen() throws Exception {
        AppHost.backend();
        assertEquals(200, AppHost.registerUser("ann@example.com", "Secret123"));
        host = AppHost.launch();
        host.current(SplashActivity.class);
        host.idleFor(Duration.ofSeconds(8));
        host.current(AnimVideoActivity.class);
        host.click(R.id.video_close_btn);
        host.current(LoginActivity.class);

        host.type(R.id.email_et, "ann@example.com");
        host.type(R.id.psw_et, "Secret123");
        host.click(R.id.signin_btn);
        host.waitUntil(() -> host.current() instanceof MainActivity);
        assertEquals("You Logged In", ShadowToast.getTextOfLatestToast());
        System.out.println(host.describe());
    }
}
