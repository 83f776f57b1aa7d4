package com.weldarix.akashaapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import backend.BackendServer;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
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

    /** Registers a user on the backend replacement as the sign-up screen would; returns its status code. */
    public static int registerUser(String email, String password) throws IOException {
        String body = "{\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"gender\":\"f\",\"birthday\":\"5-3-1990\","
                + "\"email\":\"" + email + "\",\"password\":\"" + password + "\",\"password_confirmation\":\"" + password + "\","
                + "\"platform\":\"android\",\"timezone\":\"UTC\"}";
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("akasha.backend") + "api/v1/auth").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return connection.getResponseCode();
    }

    /** Boots the app from its launcher activity. */
    public static AppHost launch() throws IOException {
        backend();
        AppHost host = new AppHost();
        host.start(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()), -1);
        host.settle();
        return host;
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

    public Service service(Class<? extends Service> type) {
        ServiceController<? extends Service> controller = services.get(type);
        return controller == null ? null : controller.get();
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

    public <T extends View> T view(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
            return dialog.findViewById(id);
        }
        T view = current().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + app.getResources().getResourceEntryName(id) + " on " + describe());
        }
        return view;
    }

    public void click(int id) {
        view(id).performClick();
        settle();
    }

    public void type(int id, String text) {
        this.<TextView>view(id).setText(text);
    }

    /** The screen shown and the texts on it, as a person would read them. */
    public String describe() {
        StringBuilder out = new StringBuilder(current() == null ? "nothing" : current().getClass().getSimpleName());
        if (current() != null) {
            texts(current().getWindow().getDecorView(), out);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("\n  dialog:");
            texts(dialog.getWindow().getDecorView(), out);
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
