package com.weldarix.akashaapp;

import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): boots the app under Robolectric from its launcher activity against the
 * backend replacement, lets the splash run its timers and prints the screen shown and its texts.
 * Run it with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost host = AppHost.launch();
        System.out.println("backend: " + System.getProperty("akasha.backend"));
        System.out.println(host.describe());
        host.idleFor(Duration.ofSeconds(8));
        System.out.println(host.describe());
        host.close();
    }
}
