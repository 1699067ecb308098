package com.prirelio.cycleaccident.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter over a list of names; position i shows list item i.
 */
public class ServiceTypeSpinnerAdapter extends ArrayAdapter<String> {

    public ServiceTypeSpinnerAdapter(Context context, ArrayList<String> list) {
        super(context, android.R.layout.simple_spinner_item, list);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
