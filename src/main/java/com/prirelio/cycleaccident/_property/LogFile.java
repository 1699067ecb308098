package com.prirelio.cycleaccident._property;

import android.util.Log;

/**
 * requestResponse is both the switch (field) and the logger (method) for request and response
 * traces.
 */
public class LogFile {

    private static final String TAG = "CycleAccident";

    public static boolean requestResponse = true;

    public static void requestResponse(String message) {
        Log.d(TAG, message);
    }
}
