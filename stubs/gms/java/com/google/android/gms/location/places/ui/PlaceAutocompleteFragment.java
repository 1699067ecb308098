// Stand-in for Google Play services' Places PlaceAutocompleteFragment, written for this app's calls only.
package com.google.android.gms.location.places.ui;

import android.app.Fragment;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.zzir;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.prirelio.cycleaccident.R;

import java.io.IOException;
import java.util.List;

/**
 * No suggestions list: a text field (id place_autocomplete_search_input) and a clear button. The
 * IME action (or Enter) looks the typed address up with Android's Geocoder; the first match goes to
 * the listener as a Place (on the main thread), no match or a Geocoder error as onError.
 */
public class PlaceAutocompleteFragment extends Fragment {
    /** CommonStatusCodes.ERROR */
    private static final int ERROR = 13;
    private PlaceSelectionListener listener;
    private EditText input;
    private CharSequence hint, text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(inflater.getContext());
        input = new EditText(inflater.getContext());
        input.setId(R.id.place_autocomplete_search_input);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setHint(hint);
        input.setText(text);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                    lookUp(v.getText().toString().trim());
                return true;
            }
        });
        Button clear = new Button(inflater.getContext());
        clear.setId(R.id.place_autocomplete_clear_button);
        clear.setText("\u00D7");
        clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setText("");
            }
        });
        row.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(clear, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (input != null)
            input.setHint(hint);
    }

    public void setText(CharSequence text) {
        this.text = text;
        if (input != null)
            input.setText(text);
    }

    /** From API 33 the listener form, which Robolectric's ShadowGeocoder answers at once (its blocking form would time out there). */
    private void lookUp(final String query) {
        // Nothing happens for an empty query or when no listener is set; the real fragment has no
        // typed query to look up, since tapping its field opens the library's own search screen,
        // which then returns a place or an error.
        if (query.length() == 0 || listener == null)
            return;
        Geocoder geocoder = new Geocoder(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(query, 1, new Geocoder.GeocodeListener() {
                public void onGeocode(List<Address> found) {
                    deliver(query, found);
                }

                public void onError(String message) {
                    deliver(query, null);
                }
            });
        } else {
            List<Address> found;
            try {
                found = geocoder.getFromLocationName(query, 1);
            } catch (IOException e) {
                found = null;
            }
            deliver(query, found);
        }
    }

    private void deliver(final String query, final List<Address> found) {
        zzir.runOnUiThread(new Runnable() {
            public void run() {
                Address a = found == null || found.isEmpty() ? null : found.get(0);
                if (a == null || !a.hasLatitude() || !a.hasLongitude()) {
                    listener.onError(new Status(ERROR));
                    return;
                }
                StringBuilder address = new StringBuilder();
                for (int i = 0; i <= a.getMaxAddressLineIndex(); i++)
                    address.append(i > 0 ? ", " : "").append(a.getAddressLine(i));
                Place place = new Place(address.length() > 0 ? address.toString() : query, new LatLng(a.getLatitude(), a.getLongitude()));
                setText(place.getAddress());
                listener.onPlaceSelected(place);
            }
        });
    }
}
