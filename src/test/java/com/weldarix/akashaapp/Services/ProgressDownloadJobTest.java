package com.weldarix.akashaapp.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import com.weldarix.akashaapp.Activites.AnimVideoActivity;
import com.weldarix.akashaapp.Activites.LoginActivity;
import com.weldarix.akashaapp.Activites.MainActivity;
import com.weldarix.akashaapp.AppHost;
import com.weldarix.akashaapp.DataBases.ProgressDatabaseHelper;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.models.DBSessionModel;
import com.weldarix.akashaapp.utilites.MediationTime;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 22: after a log-in MainActivity starts DownloadProgDataService, which brings the server's progress into the app. */
@RunWith(RobolectricTestRunner.class)
public class ProgressDownloadJobTest {

    private static final String PASSWORD = "Secret123";

    private AppHost host;

    @After
    public void close() {
        if (host != null) {
            host.close();
        }
    }

    /** Completed sessions, meditation time and unlocked promotion sessions come back with the log-in. */
    @Test
    public void logInBringsTheServersProgressIntoTheApp() throws Exception {
        assertEquals(200, register("download.ok@example.com", PASSWORD));
        Map<String, String> headers = signInHeaders("download.ok@example.com");
        assertEquals(200, request("GET", "api/v1/promotions/WELCOME", headers, null).getResponseCode());
        // wood 1 and fire 2 (id 9) completed, earth 2 (id 16) only begun
        upload(headers, 3, 4000, "[{\"session_id\":1,\"progress\":600},{\"session_id\":9,\"progress\":660},{\"session_id\":16,\"progress\":100}]");

        launch();
        logIn("download.ok@example.com");
        host.waitUntil(() -> "synced".equals(prefs().getString("syncStatus", null)));

        assertEquals("[1 wood 1 finished, 9 fire 2 finished]", storedSessions());
        MediationTime time = new MediationTime(RuntimeEnvironment.getApplication());
        assertEquals(3, time.getDays());
        assertEquals(4000, time.getTotalTimeInSec());
        assertEquals("[\"1\",\"15\",\"22\",\"29\"]", prefs().getString("promo_sess", null));
    }

    /** A guest gets no download; a later log-in and each start after it download again, keeping one row a session and the server's totals. */
    @Test
    public void downloadRunsAfterEachLogInAndKeepsOneRowASession() throws Exception {
        assertEquals(200, register("download.again@example.com", PASSWORD));
        Map<String, String> headers = signInHeaders("download.again@example.com");
        upload(headers, 1, 600, "[{\"session_id\":1,\"progress\":600}]");

        launch();
        host.click(R.id.login_skip_btn);
        host.current(MainActivity.class);
        host.idleFor(Duration.ofSeconds(1));
        assertNull(prefs().getString("syncStatus", null));
        assertEquals("[]", storedSessions());

        host.current().onBackPressed();
        host.settle();
        logIn("download.again@example.com");
        host.waitUntil(() -> "synced".equals(prefs().getString("syncStatus", null)));
        assertEquals("[1 wood 1 finished]", storedSessions());

        upload(headers, 2, 1260, "[{\"session_id\":1,\"progress\":600},{\"session_id\":2,\"progress\":660}]");
        host.close();
        prefs().edit().remove("syncStatus").commit();
        launch();
        host.current(MainActivity.class);
        host.waitUntil(() -> "synced".equals(prefs().getString("syncStatus", null)));
        assertEquals("[1 wood 1 finished, 2 wood 2 finished]", storedSessions());
        assertEquals(1260, new MediationTime(RuntimeEnvironment.getApplication()).getTotalTimeInSec());
    }

    /** Without a network the download is marked not synced and the phone's progress stays. */
    @Test
    public void downloadWithoutNetworkKeepsThePhonesProgress() throws Exception {
        assertEquals(200, register("download.offline@example.com", PASSWORD));
        upload(signInHeaders("download.offline@example.com"), 1, 600, "[{\"session_id\":8,\"progress\":600}]");
        launch();
        logIn("download.offline@example.com");
        host.waitUntil(() -> "synced".equals(prefs().getString("syncStatus", null)));
        host.close();

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        host.current(MainActivity.class);
        host.waitUntil(() -> "notSynced".equals(prefs().getString("syncStatus", null)));
        assertEquals("[8 fire 1 finished]", storedSessions());
        assertEquals(600, new MediationTime(RuntimeEnvironment.getApplication()).getTotalTimeInSec());
    }

    // ---- helpers

    /** The progress rows as "id element order finished". */
    private static String storedSessions() {
        List<String> rows = new ArrayList<>();
        String[] elements = {"", "wood", "fire", "earth", "metal", "water"};
        for (DBSessionModel row : new ProgressDatabaseHelper(RuntimeEnvironment.getApplication()).getAllSessions()) {
            rows.add(row.getSession_id() + " " + elements[row.getElement_no()] + " " + row.getSessionNo()
                    + ("true".equals(row.getFinished()) ? " finished" : ""));
        }
        return rows.toString();
    }

    private void launch() throws IOException {
        host = AppHost.launch();
        host.idleFor(Duration.ofSeconds(8));
        if (host.current() instanceof AnimVideoActivity) {
            host.click(R.id.video_close_btn);
        }
    }

    private void logIn(String email) {
        host.current(LoginActivity.class);
        host.type(R.id.email_et, email);
        host.type(R.id.psw_et, PASSWORD);
        host.click(R.id.signin_btn);
        host.waitUntil(() -> host.current() instanceof MainActivity);
    }

    private static int register(String email, String password) throws IOException {
        AppHost.backend();
        return AppHost.registerUser(email, password);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE);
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

    /** Progress put on the server as UploadSessionProgService sends it. */
    private static void upload(Map<String, String> headers, int days, int seconds, String sessions) throws IOException {
        assertEquals(200, request("POST", "api/v1/progress/upload?days_meditated=" + days + "&time_meditated=" + seconds,
                headers, sessions).getResponseCode());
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
