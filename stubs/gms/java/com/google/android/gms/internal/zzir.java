// Stand-in for Google Play services' internal zzir (its runOnUiThread helper), written for this app's calls only.
package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

public final class zzir {
    /** Runs at once on the main thread, otherwise posts to the main looper. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper())
            runnable.run();
        else
            new Handler(Looper.getMainLooper()).post(runnable);
    }
}
