// Stand-in for Google Play services' LocationRequest, written for this app's calls only.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    /** Like the real default, PRIORITY_BALANCED_POWER_ACCURACY (102). */
    int priority = 102;
    /** Like the real defaults: an update an hour, and none sooner than a sixth of that after the last. */
    long interval = 3600000, fastestInterval = 600000;

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }
}
