/*
 * isAllPermissionGranted checks the three permissions in order. At the first missing one it asks
 * for all three at once and stops. The user's answer arrives later in the activity's
 * onRequestPermissionsResult with REQUEST_CODE, so a false here means "ask again after that
 * callback".
 */
package com.prirelio.cycleaccident._property;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Camera and storage permissions. When one is missing all three are requested with request
 * code 6 and false is returned.
 */
public class Permissions {

    public static final int REQUEST_CODE = 6;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static Permissions self;

    /**
     * Created on first use. It holds no state, so every call behaves the same on any instance.
     */
    public static Permissions getInstance() {
        if (self == null) {
            self = new Permissions();
        }
        return self;
    }

    public boolean isAllPermissionGranted(Activity activity) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
                return false;
            }
        }
        return true;
    }
}
