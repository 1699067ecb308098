/*
 * Process-wide holder of a Context and a status flag, built through createInstance, which stores
 * the context only if no instance exists yet.
 */
package com.prirelio.cycleaccident._gcmservice;

import android.content.Context;

public class GcmKeyChecker {

    public static GcmKeyChecker self;
    public Context context;
    public boolean GCM_KEY_STATUS;

    private GcmKeyChecker() {

    }

    public static GcmKeyChecker getInstance() {
        // With no context stored, each call builds a fresh instance, resetting the flag.
        if (self == null || self.context == null){
            self = new GcmKeyChecker();
        }
        return self;
    }

    public static void createInstance(Context context){
        synchronized (GcmKeyChecker.class) {
            if (self == null){
                self = new GcmKeyChecker();
                self.context = context;
            }
        }
    }

}
