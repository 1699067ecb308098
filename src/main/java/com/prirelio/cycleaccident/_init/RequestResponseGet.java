package com.prirelio.cycleaccident._init;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

public interface RequestResponseGet {
    
    public void onResponseGet(JSONArray response, String tag);
    
    public void onResponseGet(JSONObject response, String tag);
    
    public void onResponseGet(String response, String tag);
    
    public void onErrorResponseGet(VolleyError error, String tag);

}
