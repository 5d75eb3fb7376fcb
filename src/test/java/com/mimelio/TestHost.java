/*
 * Shared plumbing for the Robolectric tests. It starts one BackendServer per JVM and points the
 * HTTPS proxy at it, gives access to the app's preference file, and provides a waitFor that pumps
 * the main looper while network threads run. Further helpers fire a refresh listener, add a
 * malformed entry to the server's data for the length of a block, cut the network for a block, and
 * register users by posting straight to the server. backend() must run before post, register or
 * offline, because only routeHere sets the proxy host and installs the trusted socket factory they
 * rely on.
 */
package com.mimelio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * What the phone and the network give the app in tests: the backend stand-in, started once and
 * reached through the JVM's proxy settings, the app's preference file, and a wait that runs the
 * main looper while Volley's threads talk to the stand-in.
 */
public final class TestHost {
    /**
     * Created on the first call to backend() and kept for the life of this class, so every test
     * shares one server and its registered users.
     */
    private static BackendServer server;

    private TestHost() {
    }

    /**
     * synchronized so that two first callers cannot start two servers; port 0 lets the system pick
     * a free port, and routeHere then points the proxy settings at it.
     */
    public static synchronized BackendServer backend() {
        if (server == null) {
            server = BackendServer.start(0);
            server.routeHere();
        }
        return server;
    }

    public static SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getString(R.string.app_file_name), Context.MODE_PRIVATE);
    }

    /** Runs the main looper, 100 ms of its clock at a time, until done holds (10 s of real time at most). */
    public static void waitFor(BooleanSupplier done) {
        // The budget is real time, not looper time: each round advances the looper 100 ms and then
        // sleeps 20 ms, so about 500 rounds fit, which is up to roughly 50 s on the looper clock.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Pulls a list to refresh: calls the listener that the swipe gesture calls. */
    public static void pull(SwipeRefreshLayout swipe) {
        try {
            // Reads the private mListener field and calls onRefresh directly, which triggers the
            // reload without a gesture; an absent field becomes an AssertionError.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs body while the stand-in's data section also lists a copy of its first entry lacking field. */
    @SuppressWarnings("unchecked")
    public static void withEntryLacking(String section, String field, Runnable body) {
        List<Map<String, String>> entries;
        try {
            // The private data map of BackendServer is read by reflection, so the list obtained is
            // the server's live list and the changes below are visible to its replies.
            Field data = BackendServer.class.getDeclaredField("data");
            data.setAccessible(true);
            entries = ((Map<String, List<Map<String, String>>>) data.get(backend())).get(section);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The copy keeps the original entry whole; entries.get(0) throws when the section is
        // empty.
        Map<String, String> bad = new LinkedHashMap<>(entries.get(0));
        bad.remove(field);
        // The malformed copy is added last and removed in finally, even when the body fails.
        entries.add(bad);
        try {
            body.run();
        } finally {
            entries.remove(bad);
        }
    }

    /** Runs body with the network down: the proxy is a closed local port, so requests fail to connect. */
    public static void offline(Runnable body) {
        String closed;
        // Binds a free port and then closes it, so nothing listens there and connections through
        // the proxy are refused; the proxy host set by routeHere stays as it was.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = String.valueOf(socket.getLocalPort());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        System.setProperty("http.proxyPort", closed);
        System.setProperty("https.proxyPort", closed);
        try {
            body.run();
        } finally {
            backend().routeHere();
        }
    }

    /** Registers a user on the stand-in, as the registration screens would; returns its user_id. */
    public static String register(String email, String phone, String password) {
        // Sends the same form fields that registration sends, with the phone, email and password
        // URL-encoded.
        return post(new Constants().REGISTER_API, "first_name=Amina&last_name=Otieno&country=kenya&phone_no="
                + enc(phone) + "&email=" + enc(email) + "&password=" + enc(password));
    }

    /** A form POST to the stand-in through the proxy; returns the reply's user_id ("" when it has none). */
    static String post(String url, String form) {
        try {
            // Opens the connection through the proxy and the socket factory that routeHere
            // installed; setDoOutput makes it a POST.
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                // The \A delimiter reads the whole reply as one token; optString gives "" when
                // user_id is absent, as in a refused reply, while an error status makes
                // getInputStream throw, which becomes an AssertionError.
                return new JSONObject(in.useDelimiter("\\A").next()).optString("user_id");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Form encoding for one value: for example, "+254 700" becomes "%2B254+700".
     */
    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
