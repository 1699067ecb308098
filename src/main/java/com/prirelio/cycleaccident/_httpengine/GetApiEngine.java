/*
 * Sends one GET through the shared Volley queue and hands the parsed JSON object, or the Volley
 * error, to the listener along with the caller's tag, so one listener can tell several requests
 * apart. Any other type makes the constructor return without sending anything.
 */
package com.prirelio.cycleaccident._httpengine;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.prirelio.cycleaccident._init.RequestResponseGet;
import com.prirelio.cycleaccident._property.Const;
import com.prirelio.cycleaccident._property.CustomVolleyRequestQueue;

import org.json.JSONObject;

/**
 * GET requests answered with a JSON object (type 3). Every caller passes "" as the third argument
 * and shows no progress, so none is shown here.
 */
public class GetApiEngine {

    public GetApiEngine(Context context, String url, String s3, int type, final RequestResponseGet listener, final String tag) {
        if (type != Const.TYPE_OFF_REQUEST_GET_JSONOBJECT) {
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onResponseGet(response, tag);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onErrorResponseGet(error, tag);
                    }
                });
        // With caching off and zero retries, a request that outlasts Const.TIME_OUT_CONNECTION
        // fails once and goes straight to onErrorResponseGet.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(Const.TIME_OUT_CONNECTION, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // getInstance swaps the context for its application context, so an Activity passed here is
        // not kept by the queue.
        CustomVolleyRequestQueue.getInstance(context).getRequestQueue().add(request);
    }
}
