/*
 * Walks the app once as a screenshot tour. run drives the activities through the helpers inherited
 * from AppTest. save lets the main looper run for a second and then draws the window's decor view
 * into a PNG. The splash is captured before and after each onboarding tap. MainActivity is then
 * built from the intent the splash started, and each drawer title opens its screen for one more
 * shot.
 */
package com.telravel.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on the backend from stubs/parse-server: SplashActivity through the onboarding into
 * MainActivity and each drawer screen, saving a PNG of every screen shown in target/screens.
 * Not part of the test suite; the README says how to run it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppRun extends AppTest {

    @Test
    public void run() throws Exception {
        newDevice();
        SplashActivity splash = launchSplash().get();
        save(splash, "01-how-it-works");
        // A touch with dx 0 is a tap, not a swipe.
        touch(splash.findViewById(R.id.frSplashHowItWorks), 0);
        save(splash, "02-compatibility");
        touch(splash.findViewById(R.id.frSplashCompatibility), 0);

        // nextStarted fails when the splash started no activity, so the onboarding taps must have
        // led on to MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup().get();
        save(main, "03-main");
        drawer(main).openDrawer();
        save(main, "04-drawer");
        int[] titles = {R.string.title_chat, R.string.title_personal_horoscope, R.string.title_profile,
                R.string.title_buy_questions, R.string.activate_title, R.string.invite_friends_title};
        for (int i = 0; i < titles.length; i++) {
            openScreen(main, titles[i]);
            // Numbers go on from 05 after the four fixed shots, and spaces become dashes: a title
            // reading Buy questions at i 3 is saved as 08-buy-questions.
            save(main, String.format("%02d-%s", i + 5, main.getString(titles[i]).toLowerCase().replace(' ', '-')));
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        // The decor view must already be laid out here, or createBitmap fails on a zero width or
        // height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress returns false when the PNG can't be written, and that fails the run.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("screen saved: " + file.getAbsolutePath());
    }
}
