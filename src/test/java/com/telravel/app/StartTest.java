/*
 * Starts SplashActivity on a fresh device through newDevice and launchSplash and follows what it
 * does: the onboarding pages, signing up or logging in with the ANDROID_ID, the push installation
 * and the settings cached in shared preferences. Results are read from the started intent, the
 * current ParseUser and the server through rest and serverUser. relaunch waits out a second login
 * so that it cannot finish inside a later test.
 */
package com.telravel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Onboarding, the device account and the remote settings, from SplashActivity. */
public class StartTest extends AppTest {

    @Test
    public void onboardingPagesLeadToMainActivityAndLaterLaunchesSkipThem() throws Exception {
        newDevice();
        SplashActivity splash = launchSplash().get();

        // Going by the checks, an offset of 0 is a tap, a positive one swipes right and goes back,
        // and a negative one swipes left and goes forward.
        touch(splash.findViewById(R.id.frSplashHowItWorks), 0);
        assertNotNull("a tap opens the compatibility page", splash.findViewById(R.id.frSplashCompatibility));
        touch(splash.findViewById(R.id.frSplashCompatibility), 400);
        assertNotNull("a right swipe goes back", splash.findViewById(R.id.frSplashHowItWorks));
        touch(splash.findViewById(R.id.frSplashHowItWorks), -400);
        // Swiping past the last page ends onboarding and starts MainActivity.
        touch(splash.findViewById(R.id.frSplashCompatibility), -400);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        // A later launch goes straight to MainActivity without the pages.
        assertEquals(MainActivity.class.getName(), nextStarted(relaunch()).getComponent().getClassName());
    }

    @Test
    public void newDeviceSignsUpAndKnownDeviceLogsInSurvivingRotation() throws Exception {
        String androidId = newDevice();
        ActivityController<SplashActivity> splash = launchSplash();
        ParseUser user = ParseUser.getCurrentUser();
        assertEquals(androidId, user.getUsername());
        // The new row's questions count is expected at zero after sign-up.
        assertEquals("signUpDone zeroed the counter", 0, serverUser().getInt("questions"));

        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        waitFor("the installation", () -> installation.getObjectId() != null);
        JSONObject saved = rest("GET", "/installations/" + installation.getObjectId(), null);
        // The installation's first channel is named from the ANDROID_ID.
        assertEquals("user_" + androidId, saved.getJSONArray("channels").getString(0));
        // Waits until installation and user share one time zone and the user has no unsaved
        // changes, so the server row holds it too.
        waitFor("the user's time zone", () -> installation.getString("timeZone") != null
                && installation.getString("timeZone").equals(user.getString("timeZone")) && !user.isDirty());
        assertEquals(installation.getString("timeZone"), serverUser().getString("timeZone"));

        // The splash is recreated mid-flow before the login check that follows.
        splash.recreate();

        String objectId = user.getObjectId();
        ParseUser.logOut();
        launchSplash();
        assertEquals("the same ANDROID_ID logs in", objectId, ParseUser.getCurrentUser().getObjectId());
        // Logging in with the id and a password built from the id and its reverse must fail.
        assertThrows("the id alone opens no account", ParseException.class,
                () -> ParseUser.logIn(androidId, androidId + new StringBuilder(androidId).reverse()));

        ParseUser.logOut();
        SharedPreferences prefs = splash.get().getSharedPreferences(splash.get().getString(R.string.SHARED_PREF_COMMON_FILE), Context.MODE_PRIVATE);
        // With the shared preferences cleared the known device tries to sign up again; that
        // sign-up is refused with a dialog and leaves no current user.
        prefs.edit().clear().commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor("the refused sign-up's message", () -> ShadowDialog.getLatestDialog() != null);
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void remoteSettingsAreCachedAndLastAppRunReachesTheServer() throws Exception {
        newDevice();
        SplashActivity splash = launchSplash().get();
        SharedPreferences prefs = splash.getSharedPreferences(splash.getString(R.string.SHARED_PREF_COMMON_FILE), Context.MODE_PRIVATE);
        // SHARE_TEXT is waited on as the sign that the config has been cached.
        waitFor("the config", () -> prefs.contains("SHARE_TEXT"));
        assertEquals("Question sent", prefs.getString(splash.getString(R.string.CONFIG_CHAT_QUESTION_SENT_ALERT_TITLE), null));
        assertEquals("An astrologer will answer you soon.", prefs.getString(splash.getString(R.string.CONFIG_CHAT_QUESTION_SENT_ALERT_TEXT), null));
        assertEquals("OK", prefs.getString(splash.getString(R.string.CONFIG_CHAT_QUESTION_SENT_ALERT_OK), null));
        assertEquals("It may take up to 24 hours", prefs.getString(splash.getString(R.string.CONFIG_COMPATIBILITY_TIME), null));
        // The cached share text keeps its %1$s slot for the code.
        assertTrue(prefs.getString("SHARE_TEXT", "").contains("%1$s"));

        relaunch();
        // lastAppRun is expected on the server after the second launch.
        waitFor("lastAppRun", () -> {
            try {
                return serverUser().has("lastAppRun");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Launches SplashActivity again and waits for its login, which must not end in the next test. */
    private static SplashActivity relaunch() throws InterruptedException {
        // A new session token is the sign the new login finished; a user must already be signed
        // in, or getSessionToken is called on null.
        String session = ParseUser.getCurrentUser().getSessionToken();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the new login", () -> !session.equals(ParseUser.getCurrentUser().getSessionToken()));
        return again;
    }
}
