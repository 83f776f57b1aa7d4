package com.weldarix.akashaapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.weldarix.akashaapp.Activites.AnimVideoActivity;
import com.weldarix.akashaapp.Activites.LoginActivity;
import com.weldarix.akashaapp.Activites.MainActivity;
import com.weldarix.akashaapp.Activites.RemindersActivity;
import com.weldarix.akashaapp.Activites.SettingsActivity;
import com.weldarix.akashaapp.Activites.SplashActivity;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part under Robolectric: starts the backend replacement once and points the app at
 * it, launches the app from its launcher activity, and does what the system would do with what the
 * app asks for: it starts the activities and services the app starts, stops and resumes the ones
 * below, destroys finished ones and hands their results back.
 */
public class AppHost {

    /** Every test user's password. */
    public static final String PASSWORD = "Secret123";

    private static BackendServer backend;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<Started> stack = new ArrayDeque<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /** Implicit intents (share sheet, store, e-mail) meant for other apps, which aren't here. */
    public final List<ShadowActivity.IntentForResult> outside = new ArrayList<>();

    private static class Started {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Started(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /** Starts the backend replacement (once per class loader) and points the app at it. */
    public static synchronized BackendServer backend() throws IOException {
        if (backend == null) {
            backend = BackendServer.start(Integer.parseInt(System.getProperty("akasha.backend.port", "0")));
            System.setProperty("akasha.backend", "http://localhost:" + backend.port() + "/");
        }
        return backend;
    }

    /** Stops the backend replacement, so the server can't be reached; the next backend() starts an empty one on the same port. */
    public static synchronized void stopBackend() {
        System.setProperty("akasha.backend.port", String.valueOf(backend.port()));
        backend.stop();
        backend = null;
    }

    /** Registers a user (Ann Lee, female, born 5 March 1990) on the backend replacement as the sign-up screen would; returns its status code. */
    public static int registerUser(String email, String password) throws IOException {
        return registerUser(email, password, "f", "5-3-1990");
    }

    /** The same with the gender ("m", "f", "o") and birthday ("d-M-yyyy") the forms send. */
    public static int registerUser(String email, String password, String gender, String birthday) throws IOException {
        backend();
        return request("POST", "api/v1/auth", new HashMap<>(), "{\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"gender\":\""
                + gender + "\",\"birthday\":\"" + birthday + "\",\"email\":\"" + email + "\",\"password\":\"" + password
                + "\",\"password_confirmation\":\"" + password + "\",\"platform\":\"android\",\"timezone\":\"UTC\"}").getResponseCode();
    }

    /** A request to the backend replacement, with JSON as its body unless null. */
    public static HttpURLConnection request(String method, String path, Map<String, String> headers, String json) throws IOException {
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

    public static String body(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The user signs in on the backend from elsewhere (not through the app); the answer, checked to be 200. */
    public static HttpURLConnection signInElsewhere(String email) throws IOException {
        HttpURLConnection connection = request("POST", "api/v1/auth/sign_in", new HashMap<>(),
                "{\"email\":\"" + email + "\",\"password\":\"" + PASSWORD + "\"}");
        check(connection.getResponseCode() == 200, "sign-in of " + email + ": " + connection.getResponseCode());
        return connection;
    }

    /** The session headers of a sign-in from elsewhere. */
    public static Map<String, String> signInHeaders(String email) throws IOException {
        HttpURLConnection connection = signInElsewhere(email);
        Map<String, String> headers = new HashMap<>();
        for (String name : new String[]{"access-token", "client", "uid"}) {
            headers.put(name, connection.getHeaderField(name));
        }
        return headers;
    }

    /** The session headers the app stored at its log-in. */
    public static Map<String, String> appHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("access-token", prefs().getString("Access-Token", ""));
        headers.put("client", prefs().getString("Client", ""));
        headers.put("uid", prefs().getString("Uid", ""));
        return headers;
    }

    /** The app's session is ended from another place (its token no longer signs in). */
    public static void endSessionElsewhere() throws IOException {
        int code = request("GET", "api/v1/auth/sign_out", appHeaders(), null).getResponseCode();
        check(code == 200, "sign-out: " + code);
    }

    /** The user's progress as the backend returns it to the app. */
    public static String progressOnServer() {
        try {
            return body(request("GET", "api/v1/progress", appHeaders(), null));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Progress put on the server as the app's upload sends it. */
    public static void uploadProgress(Map<String, String> headers, int days, int seconds, String sessions) throws IOException {
        int code = request("POST", "api/v1/progress/upload?days_meditated=" + days + "&time_meditated=" + seconds, headers, sessions)
                .getResponseCode();
        check(code == 200, "upload: " + code);
    }

    /** What the app stores (CommonStrings.mainSharedPrefName). */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE);
    }

    private static void check(boolean holds, String message) {
        if (!holds) {
            throw new AssertionError(message);
        }
    }

    /** Boots the app from its launcher activity. */
    public static AppHost launch() throws IOException {
        backend();
        AppHost host = new AppHost();
        host.start(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()), -1);
        host.settle();
        return host;
    }

    /** Boots the app and lets the splash run; on a first start the intro video shows and is closed. Then log-in, or main for a signed-in user. */
    public static AppHost start() throws IOException {
        AppHost host = launch();
        host.current(SplashActivity.class);
        boolean firstStart = !prefs().contains("videoStatus");
        host.idleFor(Duration.ofSeconds(8));
        if (firstStart) {
            host.current(AnimVideoActivity.class);
            host.click(R.id.video_close_btn);
        }
        return host;
    }

    /** A new user (see registerUser) signs in from the app's start: the host on the main screen. */
    public static AppHost signIn(String email) throws IOException {
        return signIn(email, "f", "5-3-1990");
    }

    public static AppHost signIn(String email, String gender, String birthday) throws IOException {
        check(registerUser(email, PASSWORD, gender, birthday) == 200, "registering " + email);
        return start().logIn(email);
    }

    /** From the start, the log-in skipped: the host on the main screen as a guest. */
    public static AppHost asGuest() throws IOException {
        AppHost host = start();
        host.click(R.id.login_skip_btn);
        host.current(MainActivity.class);
        return host;
    }

    /** On the log-in screen, logs in with e-mail and PASSWORD; returns once the main screen shows and the progress download after it has landed. */
    public AppHost logIn(String email) {
        current(LoginActivity.class);
        prefs().edit().remove("syncStatus").commit();
        type(R.id.email_et, email);
        type(R.id.psw_et, PASSWORD);
        click(R.id.signin_btn);
        waitUntil(() -> current() instanceof MainActivity);
        waitUntil(() -> prefs().getString("syncStatus", null) != null);
        return this;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T current(Class<T> type) {
        Activity activity = current();
        if (!type.isInstance(activity)) {
            throw new AssertionError("shown: " + (activity == null ? "nothing" : activity.getClass().getSimpleName())
                    + ", expected " + type.getSimpleName());
        }
        return (T) activity;
    }

    /** Lets the app's own timers run for that long, following what it starts. */
    public void idleFor(Duration duration) {
        long steps = duration.toMillis() / 100;
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
        }
    }

    /** Runs the main looper, with real time passing for network and background work, until the condition holds. */
    public void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out on " + describe());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper and follows every activity and service the app started, until none is left. */
    public void settle() {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            if (!stack.isEmpty() && current().isFinishing()) {
                finishTop();
                changed = true;
                continue;
            }
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult next;
            ShadowActivity shadow = shadowOf(stack.isEmpty() ? Robolectric.buildActivity(Activity.class).get() : current());
            while ((next = shadow.getNextStartedActivityForResult()) != null) {
                started.add(next);
            }
            shadowOf(app).clearNextStartedActivities();
            Collections.reverse(started);
            for (ShadowActivity.IntentForResult intent : started) {
                if (intent.intent.getComponent() == null) {
                    outside.add(intent);
                } else {
                    start(intent.intent, intent.requestCode);
                    changed = true;
                }
            }
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
                changed = true;
            }
            while ((service = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> controller = services.remove(classOf(service));
                if (controller != null) {
                    controller.destroy();
                }
            }
        }
    }

    private void start(Intent intent, int requestCode) {
        Class<? extends Activity> type = classOf(intent).asSubclass(Activity.class);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.pop().controller.pause().stop().destroy();
            }
        } else if (!stack.isEmpty()) {
            stack.peek().controller.pause().stop();
        }
        stack.push(new Started(Robolectric.buildActivity(type, intent).setup(), intent, requestCode));
    }

    private void finishTop() {
        Started top = stack.pop();
        Activity finished = top.controller.get();
        top.controller.pause().stop().destroy();
        if (!stack.isEmpty()) {
            Started below = stack.peek();
            if (top.requestCode >= 0) {
                shadowOf(below.controller.get()).receiveResult(top.intent,
                        shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            below.controller.restart().start().resume();
        }
    }

    private void startService(Intent intent) {
        Class<? extends Service> type = classOf(intent).asSubclass(Service.class);
        ServiceController<? extends Service> controller = services.get(type);
        if (controller == null) {
            controller = Robolectric.buildService(type, intent).create();
            services.put(type, controller);
        }
        controller.withIntent(intent).startCommand(0, 1);
    }

    private Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The dialog showing, or null. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public <T extends View> T view(int id) {
        if (dialog() != null && dialog().findViewById(id) != null) {
            return dialog().findViewById(id);
        }
        T view = current().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + app.getResources().getResourceEntryName(id) + " on " + describe());
        }
        return view;
    }

    /** A click as a finger gives it: only on a control that shows and is enabled. */
    public void click(int id) {
        View view = view(id);
        check(view.isShown() && view.isEnabled(), app.getResources().getResourceEntryName(id) + " is not tappable on " + describe());
        view.performClick();
        settle();
    }

    public void type(int id, String text) {
        this.<TextView>view(id).setText(text);
    }

    public String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    /** The back key. */
    public void back() {
        current().onBackPressed();
        settle();
    }

    /** Opens the bottom bar with its button and taps that item. */
    public void barItem(int id) {
        click(R.id.fabbtn);
        click(id);
    }

    public void openSettings() {
        barItem(R.id.fabtoolbar_progress_lay);
        current(SettingsActivity.class);
        idleFor(Duration.ofMillis(600));
    }

    public void openReminders() {
        barItem(R.id.fabtoolbar_reminders_lay);
        current(RemindersActivity.class);
    }

    /** Taps an element on the home screen and waits for its timeline's sessions. */
    public void openTimeline(int elementRow) {
        click(elementRow);
        waitUntil(() -> view(R.id.timeline_progresslay).getVisibility() == View.GONE);
    }

    private static final int[] PRICES = {R.id.sess1_price, R.id.sess2_price, R.id.sess3_price, R.id.sess4_price,
            R.id.sess5_price, R.id.sess6_price, R.id.sess7_price};
    private static final int[] PLAYS = {R.id.sess1_lock, R.id.sess2_lock, R.id.sess3_lock, R.id.sess4_lock,
            R.id.sess5_lock, R.id.sess6_lock, R.id.sess7_lock};

    /** The timeline's seven sessions are open (no price, the play icon shown) or locked (the price shown, no play icon). */
    public void assertSessionsOpen(boolean... open) {
        for (int i = 0; i < 7; i++) {
            check(open[i] == (view(PRICES[i]).getVisibility() != View.VISIBLE), "session " + (i + 1) + " open: " + !open[i]);
            check(open[i] == (view(PLAYS[i]).getVisibility() == View.VISIBLE), "session " + (i + 1) + " play icon: " + !open[i]);
        }
    }

    /** Scrolls the list to that row and taps it as a finger would (down and up on the row); returns the row. */
    public View tapListRow(int listId, int position) {
        RecyclerView list = view(listId);
        list.scrollToPosition(position);
        idleFor(Duration.ofMillis(200));
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        return row;
    }

    /** On the settings screen, opens the drawer with its button and taps that entry. */
    public void drawerRow(String title) {
        click(R.id.settings_btn);
        idleFor(Duration.ofMillis(500));
        View row = tapListRow(R.id.RecyclerView, Arrays.asList(app.getResources().getStringArray(R.array.nav_list)).indexOf(title) + 1);
        check(title.equals(((TextView) row.findViewById(R.id.list_item_tv)).getText().toString()), "tapped a row other than " + title);
        idleFor(Duration.ofMillis(500));
    }

    /** Taps that entry of the list in the popup shown last. */
    public void pickFromPopup(int listId, int position) {
        ListView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        settle();
    }

    /** Taps the row that opens a date picker and picks that date (month 1 to 12). */
    public void pickDate(int rowId, int year, int month, int day) {
        click(rowId);
        check(dialog() instanceof DatePickerDialog, "no date picker on " + describe());
        ((DatePickerDialog) dialog()).updateDate(year, month - 1, day);
        ((DatePickerDialog) dialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The intent the app sent outside last (share sheet, store, e-mail). */
    public Intent lastOutside() {
        check(!outside.isEmpty(), "nothing sent outside");
        return outside.get(outside.size() - 1).intent;
    }

    /** The other app started for a result hands that back (to the screen that started it, now shown). */
    public void returnFromOutside(int resultCode, Intent data) {
        shadowOf(current()).receiveResult(lastOutside(), resultCode, data);
        settle();
    }

    /** The screen shown and the texts on it, as a person would read them. */
    public String describe() {
        StringBuilder out = new StringBuilder(current() == null ? "nothing" : current().getClass().getSimpleName());
        if (current() != null) {
            texts(current().getWindow().getDecorView(), out);
        }
        if (dialog() != null) {
            out.append("\n  dialog:");
            texts(dialog().getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Ends every activity and service, so nothing of one test stays subscribed in the next. */
    public void close() {
        while (!stack.isEmpty()) {
            stack.pop().controller.pause().stop().destroy();
        }
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
    }
}
