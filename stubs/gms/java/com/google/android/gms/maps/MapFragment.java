// Stand-in for Google Play services' MapFragment, written for this app's calls only.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Its view is the GoogleMap's plain view. */
public class MapFragment extends Fragment {
    private GoogleMap map;

    public GoogleMap getMap() {
        if (map == null)
            map = new GoogleMap(getActivity());
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (map == null)
            map = new GoogleMap(inflater.getContext());
        if (map.view.getParent() != null)
            ((ViewGroup) map.view.getParent()).removeView(map.view);
        return map.view;
    }
}
