// Stand-in for Google Play services' GoogleMap, written for this app's calls only.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** No tiles: a plain view whose only child, a TextView, shows the camera and the markers' titles. */
public final class GoogleMap {
    final FrameLayout view;
    private final TextView label;
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;

    GoogleMap(Context context) {
        view = new FrameLayout(context);
        view.setBackgroundColor(0xFFE8EAED);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(0xFF3C4043);
        view.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        show();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        show();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null)
            target = update.target;
        if (!Float.isNaN(update.zoom))
            zoom = Math.max(2, Math.min(21, update.zoom));
        show();
    }

    /** No animation: the camera is at the end position at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Removes the markers; the camera stays. */
    public void clear() {
        markers.clear();
        show();
    }

    private void show() {
        StringBuilder text = new StringBuilder(String.format(Locale.US, "%.5f, %.5f (zoom %.0f)", target.latitude, target.longitude, zoom));
        for (MarkerOptions m : markers)
            text.append("\n\u25CF ").append(m.getTitle() != null ? m.getTitle().trim()
                    : String.format(Locale.US, "%.5f, %.5f", m.getPosition().latitude, m.getPosition().longitude));
        label.setText(text);
    }
}
