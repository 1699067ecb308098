// Stand-in for Google Play services' SettingsApi, written for this app's calls only.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {
    /** The device's settings are taken as adequate: the result is SUCCESS. */
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        return new PendingResult<LocationSettingsResult>(client, new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS)));
    }
}
