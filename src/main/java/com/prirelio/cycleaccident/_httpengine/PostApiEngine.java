/*
 * Builds one FormRequest per POST (a single form post, or one multipart post per file path), adds
 * them all to the shared Volley queue and counts them in mPending. Each request's delivery
 * callback calls requestDone before the listener, so the count drops once per answer or error and
 * the dialog closes when it reaches zero. Form replies go to mRequestResponse and file replies to
 * mMultipartResponse, both with the tag given here. Delivery reads mRequestResponse only when an
 * answer arrives, so setLisner can still swap it after construction.
 */
package com.prirelio.cycleaccident._httpengine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.prirelio.cycleaccident._init.MultipartDataPostResponse;
import com.prirelio.cycleaccident._init.RequestResponse;
import com.prirelio.cycleaccident._property.Const;
import com.prirelio.cycleaccident._property.CustomVolleyRequestQueue;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * POST requests answered with a JSON object. Type 4 posts the params as a form; type 7 posts each
 * file in its own multipart request (the file in part "file", the params as text parts). The
 * progress dialog stays up until the last request has answered.
 */
public class PostApiEngine {

    private RequestResponse mRequestResponse;
    private MultipartDataPostResponse mMultipartResponse;
    private String mTag;
    private ProgressDialog mProgressDialog;
    /**
     * Requests not yet answered. It is set once in the constructor and lowered by requestDone on
     * each answer or error.
     */
    private int mPending;

    public PostApiEngine(Context context, String url, ArrayList<String> files, String s4, int type,
                         Map<String, String> params, String path, RequestResponse requestResponse,
                         MultipartDataPostResponse multipartResponse, String progressText, String tag) {
        mRequestResponse = requestResponse;
        mMultipartResponse = multipartResponse;
        mTag = tag;
        ArrayList<FormRequest> requests = new ArrayList<FormRequest>();
        // Any type other than these two leaves the list empty, so nothing is sent and no dialog
        // appears. For type 7, files must be non-null; an empty list sends nothing.
        if (type == Const.TYPE_OFF_REQUEST_POST_JSONOBJECT_POST) {
            requests.add(new FormRequest(url, params, null));
        } else if (type == Const.TYPE_OFF_REQUEST_POST_JSONOBJECT_MULTIPART_MULTIPLE_URL) {
            for (String file : files) {
                requests.add(new FormRequest(url, params, file));
            }
        }
        // Example: three files give mPending 3, and the dialog closes when the third answer, in
        // whatever order, is delivered.
        mPending = requests.size();
        // The dialog is only made for an Activity context with non-empty text. With null or empty
        // text requestDone still counts, but there is nothing to dismiss.
        if (mPending > 0 && context instanceof Activity && progressText != null && progressText.length() > 0) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage(progressText);
            // The back key can't close it, so it stays up until the last request is answered.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
        // All requests go into one queue and may run side by side, so answers can arrive in any
        // order.
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
        for (FormRequest request : requests) {
            queue.add(request);
        }
    }

    /**
     * Replaces only the form listener; file replies still go to the multipart listener. Volley
     * delivers answers later on the main thread, so a call made right after the constructor is in
     * place before the reply.
     */
    public void setLisner(RequestResponse requestResponse) {
        mRequestResponse = requestResponse;
    }

    /**
     * Runs once per delivered answer or error. An exception from dismiss is printed and dropped so
     * that the listener call after it still happens.
     */
    private void requestDone() {
        mPending--;
        if (mPending <= 0 && mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class FormRequest extends Request<JSONObject> {

        private final Map<String, String> mParams;
        private final String mFile;
        /**
         * nanoTime gives each request its own boundary, which separates the parts in the multipart
         * body.
         */
        private final String mBoundary = "CycleAccident" + System.nanoTime();

        /**
         * A null file makes a URL-encoded form post; a path makes a multipart post of that one
         * file.
         */
        FormRequest(String url, Map<String, String> params, String file) {
            super(Method.POST, url, null);
            mParams = params;
            mFile = file;
            setShouldCache(false);
            setRetryPolicy(new DefaultRetryPolicy(Const.TIME_OUT_CONNECTION, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

        @Override
        protected Map<String, String> getParams() {
            // Copies the params so mParams is left unchanged, and turns null values into "".
            // Example: deviceType=null is sent as an empty deviceType field. mParams must be
            // non-null.
            Map<String, String> params = new HashMap<String, String>();
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            return params;
        }

        @Override
        public String getBodyContentType() {
            // Without a file, Volley's own form content type is used, which matches the encoding
            // super.getBody produces.
            return mFile == null ? super.getBodyContentType() : "multipart/form-data; boundary=" + mBoundary;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            if (mFile == null) {
                // Volley's default body URL-encodes getParams(), so the null-to-"" mapping applies
                // here too.
                return super.getBody();
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                for (Map.Entry<String, String> entry : getParams().entrySet()) {
                    // Each param becomes its own text part: boundary line, Content-Disposition
                    // with the name, a blank line, the value.
                    body.write(("--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
                }
                File file = new File(mFile);
                // The type is guessed from the file name's extension, for example ".jpg" gives
                // image/jpeg. An unknown extension falls back to application/octet-stream.
                String mimeType = URLConnection.guessContentTypeFromName(file.getName());
                body.write(("--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: "
                        + (mimeType == null ? "application/octet-stream" : mimeType) + "\r\n\r\n").getBytes("UTF-8"));
                // The whole file is read into memory, so the body is the file's size plus the part
                // headers.
                FileInputStream in = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    body.write(buffer, 0, count);
                }
                in.close();
                body.write(("\r\n--" + mBoundary + "--\r\n").getBytes("UTF-8"));
            } catch (IOException e) {
                // getBody can only throw AuthFailureError, so a missing or unreadable file is
                // wrapped in one. Volley then reports it through deliverError, which reaches
                // onFail.
                throw new AuthFailureError("Cannot read " + mFile, e);
            }
            return body.toByteArray();
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // Uses the charset from the Content-Type header, or utf-8 when there is none.
                String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                // A body that is not a JSON object throws here and becomes a ParseError, delivered
                // through deliverError.
                return Response.success(new JSONObject(text), HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(JSONObject response) {
            // The count drops before the listener runs, so on the last answer the dialog is
            // already closed, even if the listener throws.
            requestDone();
            // The callback is picked by whether the request carries a file, not by the type the
            // caller passed.
            if (mFile == null) {
                mRequestResponse.onResponse(response, mTag);
            } else {
                mMultipartResponse.onSuccess(response, mTag);
            }
        }

        @Override
        public void deliverError(VolleyError error) {
            requestDone();
            if (mFile == null) {
                mRequestResponse.onErrorResponse(error, mTag);
            } else {
                mMultipartResponse.onFail(error, mTag);
            }
        }
    }
}
