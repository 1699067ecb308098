package com.prirelio.cycleaccident._init;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

public interface RequestResponse {

    public void onResponse(JSONArray response, String tag);

    public void onResponse(JSONObject response, String tag);

    public void onResponse(String response, String tag);

    public void onErrorResponse(VolleyError error, String tag);
}
