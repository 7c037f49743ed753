package com.velsarel.radio;

import android.app.Application;

import com.parse.Parse;

/**
 * Initialises Parse from the settings in strings.xml before any screen queries it.
 */
public class RadioApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so every screen finds Parse
        // initialised.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
