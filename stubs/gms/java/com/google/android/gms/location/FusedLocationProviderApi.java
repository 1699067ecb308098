// Stand-in for Google Play services' FusedLocationProviderApi, written for this app's calls only.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Answers from Android's LocationManager; without the location permission its SecurityException reaches the caller. */
public class FusedLocationProviderApi {
    private final Map<LocationListener, List<android.location.LocationListener>> registered =
            new HashMap<LocationListener, List<android.location.LocationListener>>();

    /** The newest last known location of any provider, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime()))
                best = l;
        }
        return best;
    }

    /** Every fix of GPS and network (network only below high accuracy) that comes no sooner than the fastest interval after the last goes to listener on the main looper; replaces its earlier request. */
    public PendingResult<Status> requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        LocationManager manager = manager(client);
        unregister(manager, listener);
        List<android.location.LocationListener> forwarders = new ArrayList<android.location.LocationListener>();
        String[] providers = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            if (!manager.getAllProviders().contains(provider))
                continue;
            android.location.LocationListener forwarder = new android.location.LocationListener() {
                public void onLocationChanged(Location location) {
                    if (client.isConnected())
                        listener.onLocationChanged(location);
                }

                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                public void onProviderEnabled(String provider) {
                }

                public void onProviderDisabled(String provider) {
                }
            };
            manager.requestLocationUpdates(provider, request.fastestInterval, 0, forwarder, Looper.getMainLooper());
            forwarders.add(forwarder);
        }
        registered.put(listener, forwarders);
        return new PendingResult<Status>(client, new Status(LocationSettingsStatusCodes.SUCCESS));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        unregister(manager(client), listener);
        return new PendingResult<Status>(client, new Status(LocationSettingsStatusCodes.SUCCESS));
    }

    private void unregister(LocationManager manager, LocationListener listener) {
        List<android.location.LocationListener> old = registered.remove(listener);
        if (old != null)
            for (android.location.LocationListener forwarder : old)
                manager.removeUpdates(forwarder);
    }

    /** Like the real library, refuses a client that is not connected. */
    private static LocationManager manager(GoogleApiClient client) {
        if (!client.isConnected())
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
