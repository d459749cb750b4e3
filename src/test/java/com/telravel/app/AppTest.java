package com.telravel.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.parse.Parse;
import com.parse.ParseUser;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app under Robolectric against the backend of stubs/parse-server (started beforehand),
 * and reads or changes the server's rows with its master key.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Parse (with its signed-in user on disk) and EventBus keep state that must not leak into the next test. */
    @After
    public void resetStatics() throws Exception {
        ParseUser.logOut();
        Field queue = Parse.class.getDeclaredField("eventuallyQueue");
        queue.setAccessible(true);
        queue.set(null, null);
        Method destroy = Parse.class.getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        destroy.invoke(null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Idles the main looper until the condition holds, failing after 30 s. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Gives the device a new ANDROID_ID, so the app signs up a new user. */
    protected static String newDevice() {
        String id = "dev" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
        return id;
    }

    /** Starts SplashActivity and waits until its device account is signed up or logged in. */
    protected static ActivityController<SplashActivity> launchSplash() throws InterruptedException {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor("the device account", () -> ParseUser.getCurrentUser() != null
                && ParseUser.getCurrentUser().getString("promoCode") != null);
        return splash;
    }

    /** A new user signed up through SplashActivity, with the given columns set on the server, then MainActivity. */
    protected static MainActivity signedInMain(JSONObject userColumns) throws Exception {
        newDevice();
        launchSplash();
        if (userColumns != null) {
            rest("PUT", "/users/" + ParseUser.getCurrentUser().getObjectId(), userColumns);
            ParseUser.getCurrentUser().fetch();
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static JSONObject filledProfile() throws Exception {
        return new JSONObject().put("nick", "Tester").put("gender", "Female").put("user_email", "t@example.com")
                .put("birthDate", new JSONObject().put("__type", "Date").put("iso", "1990-05-17T00:00:00.000Z"))
                .put("birthHour", 7).put("birthMinute", 30).put("country", "Norway").put("city", "Oslo");
    }

    /** Clicks the drawer entry with this title, as a user does, and lets its screen open. */
    protected static void openScreen(MainActivity main, int title) {
        drawer(main).setSelection(drawerItem(main, title), true);
        drawer(main).closeDrawer();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The question count on the drawer's Buy questions entry. */
    protected static String badge(MainActivity main) {
        return String.valueOf(drawerItem(main, R.string.title_buy_questions).getBadge().getText());
    }

    protected static PrimaryDrawerItem drawerItem(MainActivity main, int title) {
        for (IDrawerItem item : drawer(main).getDrawerItems()) {
            if (((PrimaryDrawerItem) item).getName().getText(main).equals(main.getString(title))) {
                return (PrimaryDrawerItem) item;
            }
        }
        throw new AssertionError("no drawer entry " + main.getString(title));
    }

    protected static Drawer drawer(MainActivity main) {
        try {
            Field field = MainActivity.class.getDeclaredField("drawer");
            field.setAccessible(true);
            return (Drawer) field.get(main);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The fragment shown in fragContainer. */
    protected static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragContainer);
    }

    /** Waits until fragContainer shows a resumed fragment of the given class. */
    protected static <T extends Fragment> T waitShown(MainActivity main, Class<T> type) throws InterruptedException {
        waitFor(type.getSimpleName(), () -> type.isInstance(screen(main)) && screen(main).isResumed());
        return type.cast(screen(main));
    }

    protected static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the app started last, or fails when it started none. */
    protected static Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("an activity was started", intent != null);
        return intent;
    }

    /** A tap, or a fast horizontal swipe by dx pixels, on the view. */
    protected static void touch(View view, float dx) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = 300, y = 300;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** Calls the backend's REST API with the master key. */
    protected static JSONObject rest(String method, String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "app");
        c.setRequestProperty("X-Parse-Master-Key", masterKey());
        c.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
             Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.hasNext() ? s.next() : "{}");
        }
    }

    protected static JSONObject serverUser() throws Exception {
        return rest("GET", "/users/" + ParseUser.getCurrentUser().getObjectId(), null);
    }

    private static String masterKey() throws Exception {
        String dir = System.getenv().getOrDefault("PARSE_RUN_DIR", "/tmp/parse-run");
        for (String line : Files.readAllLines(Paths.get(dir, "env"))) {
            if (line.startsWith("export PARSE_MASTER_KEY=")) return line.substring(24);
        }
        throw new IllegalStateException("no master key in " + dir + "/env: start stubs/parse-server/start.sh first");
    }
}
