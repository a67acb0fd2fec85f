package com.gartafen.msfive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gartafen.msfive.standin.StandInServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a person would, under Robolectric, against the stand-in server on link1's port.
 * Test classes extend it: each test gets a fresh server.
 */
public abstract class App {
    /** Where R.string.link1 points. */
    public static final int PORT = 8431;
    /** The member seeded in stubs/server/seed.json. */
    public static final String MEMBER = "91234567";
    /** The sign-in code logIn enters, and so the app's password: it holds what a URL or a format string reads specially. */
    public static final String CODE = "1%2&3+";

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(PORT);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
            for (String query : server.queries) {
                assertFalse("the password is in the URL: " + query, query.contains("loginPW="));
            }
        }
    }

    /**
     * Runs the main looper, its clock going on with real time, until the condition holds (network answers
     * arrive on it), failing after 15 s.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper, with its delayed tasks, for this long. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits until the screen starts another, checks which, and starts it as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        waitFor(expected.getSimpleName() + " to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return start(expected, started[0]);
    }

    /** The dialog on top, once one shows. */
    public static AlertDialog dialog() {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        return (AlertDialog) d;
    }

    /** The text of the dialog on top (title, message, buttons), once one shows. */
    public static String dialogText() {
        StringBuilder b = new StringBuilder();
        collect(dialog().getWindow().getDecorView(), b);
        return b.toString();
    }

    /** The text a person sees on the screen: every shown TextView, in layout order. */
    public static String screenText(Activity a) {
        StringBuilder b = new StringBuilder();
        collect(a.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    public static void type(Activity a, int id, String text) {
        EditText e = a.findViewById(id);
        assertNotNull(e);
        e.setText(text);
    }

    /** Taps a view, as its onClick (set in Java or in the layout) handles it. */
    public static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
    }

    /**
     * Logs in through the app's own screens: MainActivity, member_Join's opening flow, the phone number,
     * the terms dialog and the code the stand-in printed. Returns the screen the app goes to next.
     */
    public <T extends Activity> T logIn(String account, Class<T> home) throws Exception {
        server.set("logInRequest", "Yes");
        member_Join join = next(start(MainActivity.class), member_Join.class);
        waitFor("the phone input", () -> join.findViewById(R.id.phoneParent).getVisibility() == View.VISIBLE);
        type(join, R.id.namrtftf, account);
        tap(join, R.id.gecodebuton);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the code", () -> server.lastCode(account) != null && ((TextView) join.findViewById(R.id.verifiresult)).getText().length() > 0);
        server.member(account).code = CODE;
        enterCode(join, CODE);
        return next(join, home);
    }

    public static void enterCode(Activity join, String code) {
        int[] boxes = {R.id.codeinput1, R.id.codeinput2, R.id.codeinput3, R.id.codeinput4, R.id.codeinput5, R.id.codeinput6};
        for (int i = 0; i < 6; i++) {
            type(join, boxes[i], code.substring(i, i + 1));
        }
    }

    static String call(String query) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + PORT + "/booking001/" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Asks the stand-in as another of the member's phones would, the credentials in the POST body. */
    String callAsMember(String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/booking001/" + query).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("memberName=" + MEMBER + "&loginPW=" + URLEncoder.encode(server.member(MEMBER).password, "UTF-8"))
                .getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A server on 127.0.0.1 at that port that answers the requests whose path matches with these words, as a failing
     * backend would, and the others with 404.
     */
    static HttpServer answering(int port, String paths, String words) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            byte[] answer = words.getBytes(StandardCharsets.UTF_8);
            boolean mine = ex.getRequestURI().getPath().matches(paths);
            ex.sendResponseHeaders(mine ? 200 : 404, mine ? answer.length : -1);
            if (mine) {
                ex.getResponseBody().write(answer);
            }
            ex.close();
        });
        http.start();
        return http;
    }

    /** Waits until the last request's progress dialog is gone. */
    static void loaded() {
        waitFor("the answer", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The dialog on top once it shows these words (in its title, message or buttons). */
    static AlertDialog dialogSays(String words) {
        waitFor("a dialog saying " + words, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() && text(d.getWindow().getDecorView()).contains(words);
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A list's row as its adapter makes it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void click(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of a view that are not gone, one a line. */
    static String text(View v) {
        if (v.getVisibility() == View.GONE) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(((TextView) v).getText()).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
