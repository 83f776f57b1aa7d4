// Stand-in for the app's backend server: users and tokens, sessions and their audio, promotion codes, progress and the inspirits setting, kept in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Serves the paths of utilites.AppLinks under "/". Requests are handled one at a time on the
 * server's dispatcher thread, so the stores need no locking.
 */
public class BackendServer implements HttpHandler {
    private static final Gson GSON = new Gson();
    /** LoginActivity compares the body of a failed sign-in with exactly this text. */
    private static final String INVALID_LOGIN = "{\"errors\":[\"Invalid login credentials. Please try again.\"]}";
    private static final String UNAUTHORIZED = "{\"errors\":[\"You need to sign in or sign up before continuing.\"]}";
    private static final Set<String> SIGNED_IN_ROUTES = new HashSet<>(Arrays.asList("GET api/v1/auth/sign_out",
            "POST api/v1/auth/edit", "GET api/v1/progress", "POST api/v1/progress/upload", "POST api/v1/inspirits"));
    private static final String SESSIONS = "api/v1/sessions/", PROMOTIONS = "api/v1/promotions/";

    static class Session {
        int id;
        String title;
        String element;
        int order;
        int length;
        String file_path;
        String exercise_path;
    }

    static class Data {
        Map<String, List<Session>> sessions;
        Map<String, List<Integer>> promotions;
    }

    /** The non-transient fields are the "data" object the app stores (read by User_Data). */
    static class User {
        int id;
        String provider, uid, first_name, last_name, email, gender, birthday, device_id, platform, created_at, updated_at;
        transient String password;
        transient Map<String, String> tokens = new HashMap<>();
        transient int days, time;
        transient Map<Integer, Integer> progress = new HashMap<>();
        transient Set<Integer> completed = new LinkedHashSet<>();
        transient Set<Integer> promoSessions = new LinkedHashSet<>();
        transient boolean inspirits = true;
    }

    private final HttpServer server;
    private final Data data;
    private final Map<Integer, Session> sessionsById = new HashMap<>();
    private final Set<String> files = new HashSet<>();
    private final Map<String, User> users = new HashMap<>();
    private int lastUserId;

    private BackendServer(int port) throws IOException {
        try (Reader reader = new InputStreamReader(BackendServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(reader, Data.class);
        }
        for (Map.Entry<String, List<Session>> element : data.sessions.entrySet()) {
            for (int i = 0; i < element.getValue().size(); i++) {
                Session s = element.getValue().get(i);
                s.element = element.getKey();
                s.order = i + 1;
                sessionsById.put(s.id, s);
                files.add(s.file_path);
                files.add(s.exercise_path);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(Integer.parseInt(System.getProperty("akasha.backend.port", "8765")));
        System.out.println("Backend listening on http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + backend.port() + "/");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (RuntimeException e) {
            send(ex, 422, obj("status", "error", "errors", obj("full_messages", list("Unprocessable request: " + e))));
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String route = ex.getRequestMethod() + " " + path;
        if (route.equals("POST api/v1/auth")) {
            register(ex, json(ex));
        } else if (route.equals("POST api/v1/auth/sign_in")) {
            signIn(ex, json(ex));
        } else if (route.equals("POST api/v1/auth/facebook")) {
            facebook(ex, json(ex));
        } else if (route.equals("POST api/v1/auth/password")) {
            resetPassword(ex, form(body(ex)).get("email"));
        } else if (route.startsWith("GET " + SESSIONS)) {
            List<Session> list = data.sessions.get(path.substring(SESSIONS.length()));
            if (list == null) send(ex, 404, obj("status", "error", "errors", list("Unknown element")));
            else send(ex, 200, obj("status", "success", "data", list));
        } else if (route.startsWith("GET ") && files.contains(path)) {
            sendFile(ex, path);
        } else if (!SIGNED_IN_ROUTES.contains(route) && !route.startsWith("GET " + PROMOTIONS)) {
            send(ex, 404, obj("status", "error", "errors", list("Not found")));
        } else {
            User user = signedInUser(ex.getRequestHeaders());
            if (user == null) {
                send(ex, 401, UNAUTHORIZED);
            } else if (route.equals("GET api/v1/auth/sign_out")) {
                user.tokens.remove(ex.getRequestHeaders().getFirst("client"));
                send(ex, 200, obj("success", true));
            } else if (route.equals("POST api/v1/auth/edit")) {
                editProfile(ex, user, json(ex));
            } else if (route.equals("GET api/v1/progress")) {
                sendProgress(ex, user);
            } else if (route.equals("POST api/v1/progress/upload")) {
                uploadProgress(ex, user);
            } else if (route.equals("POST api/v1/inspirits")) {
                String value = form(body(ex)).get("inspirits");
                if (!"true".equals(value) && !"false".equals(value)) {
                    send(ex, 422, obj("status", "error", "errors", list("Inspirits must be true or false")));
                } else {
                    user.inspirits = Boolean.parseBoolean(value);
                    send(ex, 200, obj("status", "success", "data", obj("inspirits", user.inspirits)));
                }
            } else {
                redeem(ex, user, path.substring(PROMOTIONS.length()));
            }
        }
    }

    // ---- accounts

    private void register(HttpExchange ex, JsonObject b) throws IOException {
        List<String> errors = new ArrayList<>();
        for (String key : new String[]{"first_name", "last_name", "gender", "birthday", "email", "password", "password_confirmation"}) {
            if (str(b, key) == null) errors.add(label(key) + " can't be blank");
        }
        String email = lower(str(b, "email")), gender = gender(str(b, "gender")), birthday = birthday(str(b, "birthday"));
        if (email != null && byEmail(email) != null) errors.add("Email has already been taken");
        if (str(b, "password") != null && !str(b, "password").equals(str(b, "password_confirmation"))) {
            errors.add("Password confirmation doesn't match Password");
        }
        if (str(b, "gender") != null && gender == null) errors.add("Gender is invalid");
        if (str(b, "birthday") != null && birthday == null) errors.add("Birthday is invalid");
        if (!errors.isEmpty()) {
            send(ex, 422, obj("status", "error", "errors", obj("full_messages", errors)));
            return;
        }
        User user = newUser("email", email, b, gender, birthday);
        user.password = str(b, "password");
        signedIn(ex, user, obj("status", "success", "data", user));
    }

    private void signIn(HttpExchange ex, JsonObject b) throws IOException {
        User user = byEmail(lower(str(b, "email")));
        if (user == null || user.password == null || !user.password.equals(str(b, "password"))) {
            send(ex, 401, INVALID_LOGIN);
            return;
        }
        updateDevice(user, b);
        signedIn(ex, user, obj("status", "success", "data", user));
    }

    /** Trusts the Facebook id and e-mail the app sends: finds the user by either, or creates one. */
    private void facebook(HttpExchange ex, JsonObject b) throws IOException {
        String uid = str(b, "uid"), email = lower(str(b, "email")), birthday = birthday(str(b, "birthday"));
        List<String> errors = new ArrayList<>();
        if (uid == null) errors.add("Uid can't be blank");
        if (email == null) errors.add("Email can't be blank");
        if (birthday == null) errors.add("Birthday is invalid");
        if (!errors.isEmpty()) {
            send(ex, 422, obj("success", false, "errors", obj("full_messages", errors)));
            return;
        }
        User user = users.get(uid);
        if (user == null) user = byEmail(email);
        if (user == null) {
            String gender = gender(str(b, "gender"));
            user = newUser("facebook", uid, b, gender == null ? "others" : gender, birthday);
        }
        updateDevice(user, b);
        signedIn(ex, user, obj("success", true, "data", user));
    }

    private void resetPassword(HttpExchange ex, String email) throws IOException {
        User user = byEmail(lower(email));
        if (user == null) {
            send(ex, 404, obj("success", false, "errors", list("Unable to find user with email '" + email + "'.")));
        } else {
            System.out.println("Password reset instructions for " + user.email + " (no mail is sent by this stand-in)");
            send(ex, 200, obj("success", true, "message", "An email has been sent to '" + user.email
                    + "' containing instructions for resetting your password."));
        }
    }

    /** The uid stays as it was, so the headers the app keeps still sign it in after an e-mail change. */
    private void editProfile(HttpExchange ex, User user, JsonObject b) throws IOException {
        List<String> errors = new ArrayList<>();
        for (String key : new String[]{"first_name", "last_name", "email"}) {
            if (str(b, key) == null) errors.add(label(key) + " can't be blank");
        }
        String email = lower(str(b, "email")), gender = gender(str(b, "gender")), birthday = birthday(str(b, "birthday"));
        User owner = byEmail(email);
        if (owner != null && owner != user) errors.add("Email has already been taken");
        if (str(b, "gender") != null && gender == null) errors.add("Gender is invalid");
        if (str(b, "birthday") != null && birthday == null) errors.add("Birthday is invalid");
        if (!errors.isEmpty()) {
            send(ex, 422, obj("status", "error", "errors", obj("full_messages", errors)));
            return;
        }
        user.first_name = str(b, "first_name");
        user.last_name = str(b, "last_name");
        user.email = email;
        if (gender != null) user.gender = gender;
        if (birthday != null) user.birthday = birthday;
        updateDevice(user, b);
        user.updated_at = Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
        send(ex, 200, obj("status", "success", "data", user));
    }

    private User newUser(String provider, String uid, JsonObject b, String gender, String birthday) {
        User user = new User();
        user.id = ++lastUserId;
        user.provider = provider;
        user.uid = uid;
        user.first_name = orEmpty(str(b, "first_name"));
        user.last_name = orEmpty(str(b, "last_name"));
        user.email = lower(str(b, "email"));
        user.gender = gender;
        user.birthday = birthday;
        user.device_id = orEmpty(str(b, "device_id"));
        user.platform = orEmpty(str(b, "platform"));
        user.created_at = user.updated_at = Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
        users.put(uid, user);
        return user;
    }

    private static void updateDevice(User user, JsonObject b) {
        if (str(b, "device_id") != null) user.device_id = str(b, "device_id");
        if (str(b, "platform") != null) user.platform = str(b, "platform");
    }

    /** Opens a new client for the user and answers with its access-token, client and uid headers. */
    private void signedIn(HttpExchange ex, User user, JsonObject body) throws IOException {
        String client = UUID.randomUUID().toString(), token = UUID.randomUUID().toString();
        user.tokens.put(client, token);
        Headers headers = ex.getResponseHeaders();
        headers.set("access-token", token);
        headers.set("client", client);
        headers.set("uid", user.uid);
        send(ex, 200, body);
    }

    private User signedInUser(Headers headers) {
        User user = users.get(headers.getFirst("uid"));
        String token = user == null ? null : user.tokens.get(headers.getFirst("client"));
        return token != null && token.equals(headers.getFirst("access-token")) ? user : null;
    }

    private User byEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equals(email)) return user;
        }
        return null;
    }

    // ---- promotions and progress

    private void redeem(HttpExchange ex, User user, String code) throws IOException {
        List<Integer> ids = data.promotions.get(code);
        if (ids == null) {
            send(ex, 404, obj("status", "error", "errors", list("Invalid promotion code")));
            return;
        }
        List<Session> unlocked = new ArrayList<>();
        for (int id : ids) unlocked.add(sessionsById.get(id));
        user.promoSessions.addAll(ids);
        send(ex, 200, obj("status", "success", "data", obj("code", code, "sessions", ids, "sessions_data", unlocked)));
    }

    /** The sessions an upload reported completed. */
    private void sendProgress(HttpExchange ex, User user) throws IOException {
        JsonObject completed = new JsonObject();
        for (Map.Entry<String, List<Session>> element : data.sessions.entrySet()) {
            JsonArray done = new JsonArray();
            for (Session s : element.getValue()) {
                if (user.completed.contains(s.id)) done.add(obj("session_id", s.id, "order", s.order));
            }
            completed.add(element.getKey(), done);
        }
        send(ex, 200, obj("status", "success", "data", obj("days_meditated", user.days, "time_meditated", user.time,
                "completed_sessions", completed, "promotion_sessions", user.promoSessions)));
    }

    /**
     * Takes the totals from the query and keeps each session's highest progress; an unknown session id stores nothing.
     * A session is completed once its progress (seconds) reaches its length or is 0: the app sends no entry for a session
     * it keeps with no play time (only listed on a timeline), and sends a finished session's position, which its player
     * resets to 0 at the end. Completed stays.
     */
    private void uploadProgress(HttpExchange ex, User user) throws IOException {
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        int days = Integer.parseInt(query.get("days_meditated")), time = Integer.parseInt(query.get("time_meditated"));
        Map<Integer, Integer> uploaded = new LinkedHashMap<>();
        for (JsonElement e : JsonParser.parseString(body(ex)).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            int id = o.get("session_id").getAsInt();
            if (!sessionsById.containsKey(id)) {
                send(ex, 404, obj("status", "error", "errors", list("Couldn't find session " + id)));
                return;
            }
            uploaded.put(id, o.get("progress").getAsInt());
        }
        user.days = days;
        user.time = time;
        for (Map.Entry<Integer, Integer> e : uploaded.entrySet()) {
            Integer old = user.progress.get(e.getKey());
            user.progress.put(e.getKey(), old == null ? e.getValue() : Math.max(old, e.getValue()));
            if (e.getValue() == 0 || e.getValue() >= sessionsById.get(e.getKey()).length) user.completed.add(e.getKey());
        }
        send(ex, 200, obj("status", "success", "data", obj("days_meditated", days, "time_meditated", time, "sessions", uploaded.size())));
    }

    // ---- values

    /** "m", "f", "o" as the app sends them; null for anything else. */
    static String gender(String g) {
        return "m".equals(g) ? "male" : "f".equals(g) ? "female" : "o".equals(g) ? "others" : null;
    }

    /** "d-M-yyyy" or year first "yyyy-M-d" to "yyyy-MM-dd"; null if it is no date. */
    static String birthday(String s) {
        String[] p = s == null ? new String[0] : s.split("-");
        if (p.length != 3) return null;
        int y = p[0].length() == 4 ? 0 : p[2].length() == 4 ? 2 : -1;
        try {
            return y < 0 ? null : LocalDate.of(Integer.parseInt(p[y]), Integer.parseInt(p[1]), Integer.parseInt(p[2 - y])).toString();
        } catch (NumberFormatException | DateTimeException e) {
            return null;
        }
    }

    /** The trimmed string value, or null when missing, JSON null or blank. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        String s = e == null || e.isJsonNull() ? null : e.getAsString().trim();
        return s == null || s.isEmpty() ? null : s;
    }

    private static String lower(String s) {
        return s == null ? null : s.toLowerCase();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String label(String key) {
        return Character.toUpperCase(key.charAt(0)) + key.substring(1).replace('_', ' ');
    }

    private static List<String> list(String... items) {
        return Arrays.asList(items);
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    // ---- HTTP

    private static JsonObject json(HttpExchange ex) throws IOException {
        return JsonParser.parseString(body(ex)).getAsJsonObject();
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String pair : s == null ? new String[0] : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) values.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private void sendFile(HttpExchange ex, String path) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream(path);
        if (in == null) {
            send(ex, 404, obj("status", "error", "errors", list("Not found")));
            return;
        }
        try {
            send(ex, 200, "audio/mpeg", readAll(in));
        } finally {
            in.close();
        }
    }

    private void send(HttpExchange ex, int code, Object json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code + " (" + body.length + " bytes)");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
