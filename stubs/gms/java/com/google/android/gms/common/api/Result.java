// Stand-in for Google Play services' Result, written for this app's calls only.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
