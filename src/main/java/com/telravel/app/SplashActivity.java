/*
 * Launch screen that signs the device in to Parse with the Android ID as username and a random
 * password kept in preferences, and signs up when the login fails. It also copies several remote
 * config strings into the common preferences and calls the lastAppRun cloud function. A
 * first-launch flag in preferences decides between the how-it-works fragment and going straight to
 * MainActivity; that flag is set once login or sign-up succeeds. The login task is handed across
 * configuration changes, so it starts once per launch rather than once per activity instance.
 */
package com.telravel.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.telravel.app.SplashActivityPac.SplashHowItWorksFragment;
import com.telravel.app.utils.AlertDialogBuilder;
import com.parse.ParseCloud;
import com.parse.ParseConfig;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

public class SplashActivity extends AppCompatActivity {

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // The Android ID serves as the Parse username for both login and sign-up.
        androidId = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Log.d("login", androidId);

        // After a rotation, the task returned by onRetainCustomNonConfigurationInstance is picked
        // up again, so login does not start a second time; only a fresh start creates and runs a
        // new task.
        asyncTaskAuthorization = (AsyncTaskAuthorization)getLastCustomNonConfigurationInstance();

        if (asyncTaskAuthorization == null) {
            asyncTaskAuthorization = new AsyncTaskAuthorization();
            asyncTaskAuthorization.execute();
        }

        // Relinking hands the task the current activity, which signUp uses to show its error
        // dialog.
        asyncTaskAuthorization.link(this);

        shPref = getSharedPreferences(getResources().getString(R.string.SHARED_PREF_COMMON_FILE),
                Context.MODE_PRIVATE);

        // Each config value is read under a name from one string resource and stored under a key
        // from another; a failed fetch leaves earlier stored values as they were.
        ParseConfig.getInBackground((config, e) -> {
            if (config != null) {
                shPref.edit()
                        .putString(getResources().getString(R.string.CONFIG_CHAT_QUESTION_SENT_ALERT_TITLE),
                                config.getString(getResources().getString(R.string.chat_question_sent_alert_title)))
                        .apply();

                shPref.edit()
                        .putString(getResources().getString(R.string.CONFIG_CHAT_QUESTION_SENT_ALERT_TEXT),
                                config.getString(getResources().getString(R.string.chat_question_sent_alert_text)))
                        .apply();

                shPref.edit()
                        .putString(getResources().getString(R.string.CONFIG_CHAT_QUESTION_SENT_ALERT_OK),
                                config.getString(getResources().getString(R.string.chat_question_sent_alert_ok)))
                        .apply();

                shPref.edit()
                        .putString(getResources().getString(R.string.CONFIG_COMPATIBILITY_TIME),
                                config.getString(getResources().getString(R.string.compatibility_time)))
                        .apply();


                shPref.edit()
                        .putString(getResources().getString(R.string.SHARE_TEXT),
                                config.getString(getResources().getString(R.string.share_text)))
                        .apply();
            }
        });

        // The call's result and any error are ignored.
        ParseCloud.callFunctionInBackground("lastAppRun",new HashMap<String,String>(),
                (list, e) -> {
                });

        // The flag stays false until a login or sign-up has succeeded, so early launches show the
        // explanation fragment while later ones go straight on to MainActivity.
        if (!shPref.getBoolean(getString(R.string.flag_first_launch), false))
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragContainer, new SplashHowItWorksFragment())
                    .commit();
        else
            startMainActivity();
    }

    public void startMainActivity() {
        Intent i = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK removes the splash screen from the back stack, so
        // pressing back in MainActivity does not return here.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        overridePendingTransition(R.anim.translate, R.anim.alpha);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The task drops its reference to the old activity before being handed over, and the next
        // onCreate links it again.
        asyncTaskAuthorization.unLink();
        return asyncTaskAuthorization;
    }

    private void logIn() {
        // Any login failure, not only an unknown account, leads to a sign-up attempt with the same
        // username and password.
        ParseUser.logInInBackground(androidId, password(), (parseUser, e) -> {
            if (parseUser != null) {
                shPref.edit().putBoolean(getString(R.string.flag_first_launch), true).apply();

                firstInstallation();
            } else {
                try {
                    signUp();
                } catch (ClassCastException e2) {
                    logIn();
                }
            }
        });
    }

    private void signUp() {
        ParseUser user = new ParseUser();
        user.setUsername(androidId);
        user.setPassword(password());
        // On success the first-launch flag is set and signUpDone is told the platform. Only after
        // that call returns are the user refetched and the installation set up; this happens
        // whether signUpDone succeeded or not.
        user.signUpInBackground(e -> {
            if (e == null) {
                shPref.edit().putBoolean(getString(R.string.flag_first_launch), true).apply();

                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("os", "android");

                ParseCloud.callFunctionInBackground("signUpDone", params, (object, exception) -> {
                    ParseUser.getCurrentUser().fetchInBackground();
                    firstInstallation();
                });

            } else if (asyncTaskAuthorization.activity != null && !asyncTaskAuthorization.activity.isFinishing()) {
                // OK tries the login, and then the sign-up, again; back leaves the device signed out.
                AlertDialogBuilder.onCreateAlertDialog(asyncTaskAuthorization.activity, getString(R.string.error),
                        getString(R.string.sign_up_failed, e.getCode()), true, this::logIn);
            }
        });
    }

    /** The account's password: random, made on the first launch and kept in the preferences. */
    private String password() {
        SharedPreferences pref = getSharedPreferences(getString(R.string.SHARED_PREF_COMMON_FILE), Context.MODE_PRIVATE);
        String password = pref.getString(getString(R.string.pref_password), null);
        if (password == null) {
            // 130 random bits written in base 32 give a string of up to 26 characters, since each
            // base-32 digit holds 5 bits.
            password = new BigInteger(130, new SecureRandom()).toString(32);
            // commit writes synchronously, so the password is stored before it is used for login
            // or sign-up.
            pref.edit().putString(getString(R.string.pref_password), password).commit();
        }
        return password;
    }

    private void firstInstallation() {
        final ArrayList<String> channelFilter = new ArrayList<>();
        // The installation is subscribed to a single channel named after the username, and this
        // list replaces any channels it had before.
        channelFilter.add("user_" + ParseUser.getCurrentUser().getUsername());
        final ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put("channels", channelFilter);

        installation.saveInBackground();

        // The user's time zone is copied from the installation when the installation has one and
        // the user has none, or holds a value that is not the same object.
        if ((ParseUser.getCurrentUser().get("timeZone") == null
                && installation.get("timeZone") != null)
                || (ParseUser.getCurrentUser().get("timeZone") != null
                && installation.get("timeZone") != null
                && installation.get("timeZone")
                != ParseUser.getCurrentUser().get("timeZone")
        )) {
            if (installation.get("timeZone") != null)
                ParseUser.getCurrentUser().put("timeZone", installation.get("timeZone"));

            ParseUser.getCurrentUser().saveInBackground();
        }
    }

    private static String androidId;
    private AsyncTaskAuthorization asyncTaskAuthorization;
    private SharedPreferences shPref;

    /**
     * Runs logIn off the main thread; the Parse calls it makes are themselves asynchronous, so the
     * task finishes as soon as they are started.
     */
    class AsyncTaskAuthorization extends AsyncTask<Void, Void, Void> {
        /**
         * The current activity, or null between unLink and the next link during a configuration
         * change; signUp checks it before showing its error dialog.
         */
        SplashActivity activity;

        void link(SplashActivity activity) {
            this.activity = activity;
        }

        void unLink() {
            activity = null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            logIn();
            return null;
        }
    }
}
