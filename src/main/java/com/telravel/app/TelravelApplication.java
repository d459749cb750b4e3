package com.telravel.app;

import android.app.Application;

import com.parse.Parse;

/**
 * Connects Parse to the backend named by the parse_app_id and parse_server_url settings.
 */
public class TelravelApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
