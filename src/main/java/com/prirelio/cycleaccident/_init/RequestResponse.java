/*
 * Reply callback with an overload per body type and a Volley error hook; the tag identifies the
 * request.
 */
package com.prirelio.cycleaccident._init;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

public interface RequestResponse {

    void onResponse(JSONArray response, String tag);

    void onResponse(JSONObject response, String tag);

    void onResponse(String response, String tag);

    void onErrorResponse(VolleyError error, String tag);
}
