package com.prirelio.cycleaccident;

import android.app.Application;

import com.prirelio.cycleaccident._user.LoginInformation;

/**
 * Loads the saved session at process start, so SplashScreen sees LOGIN_STATUS on a cold start.
 */
public class CycleAccidentApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LoginInformation.createInstance(this);
    }
}
