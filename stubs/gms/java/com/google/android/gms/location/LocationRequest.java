// Stand-in for Google Play services' LocationRequest, written for this app's calls only.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    /** Like the real default, PRIORITY_BALANCED_POWER_ACCURACY (102). */
    int priority = 102;

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
