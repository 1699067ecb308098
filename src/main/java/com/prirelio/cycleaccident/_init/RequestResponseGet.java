/*
 * Same shape as RequestResponse but with distinct method names, so one class can implement both
 * interfaces without signature clashes.
 */
package com.prirelio.cycleaccident._init;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

public interface RequestResponseGet {
    
    void onResponseGet(JSONArray response, String tag);
    
    void onResponseGet(JSONObject response, String tag);
    
    void onResponseGet(String response, String tag);
    
    void onErrorResponseGet(VolleyError error, String tag);

}
