package com.prirelio.cycleaccident._init;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface MultipartDataPostResponse {

    public void onSuccess(JSONObject result, String tag);

    public void onFail(VolleyError volleyError, String tag);
}
