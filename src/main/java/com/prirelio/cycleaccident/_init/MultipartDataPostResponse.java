/*
 * Callback for multipart POST results; the tag identifies which request finished.
 */
package com.prirelio.cycleaccident._init;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface MultipartDataPostResponse {

    void onSuccess(JSONObject result, String tag);

    void onFail(VolleyError volleyError, String tag);
}
