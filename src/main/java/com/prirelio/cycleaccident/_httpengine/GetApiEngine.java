package com.prirelio.cycleaccident._httpengine;

import android.app.Activity;
import android.app.ProgressDialog;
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
 * GET requests answered with a JSON object (type 3). A progress dialog is shown only for a
 * non-empty progress text.
 */
public class GetApiEngine {

    private RequestResponseGet mListener;
    private String mTag;
    private ProgressDialog mProgressDialog;

    public GetApiEngine(Context context, String url, String progressText, int type, RequestResponseGet listener, String tag) {
        mListener = listener;
        mTag = tag;
        if (type != Const.TYPE_OFF_REQUEST_GET_JSONOBJECT) {
            return;
        }
        if (context instanceof Activity && progressText != null && progressText.length() > 0) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(progressText);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissDialog();
                        mListener.onResponseGet(response, mTag);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        mListener.onErrorResponseGet(error, mTag);
                    }
                });
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(Const.TIME_OUT_CONNECTION, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CustomVolleyRequestQueue.getInstance(context).getRequestQueue().add(request);
    }

    private void dismissDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
