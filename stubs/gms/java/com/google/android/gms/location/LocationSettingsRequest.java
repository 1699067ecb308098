// Stand-in for Google Play services' LocationSettingsRequest, written for this app's calls only.
package com.google.android.gms.location;

/** The settings check here looks only at the device's providers, so the request carries nothing. */
public final class LocationSettingsRequest {
    public static final class Builder {
        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
