/*
 * Signs a user in. onClickLogin runs validateView, and when both fields pass, postLoginRequest
 * sends the trimmed username and password with fixed device fields. The network engine then calls
 * back into this activity through the RequestResponse methods. A JSON object reply goes to
 * resoponseParser, which on a SUCCESS status copies the returned user record into the shared
 * LoginInformation instance and moves to MainActivity; any other status shows the server's message
 * and keeps the form. Volley errors go to onErrorResponse, which picks a toast or the generic
 * error dialog by error type, while the sign-up and forgot-password handlers only open their
 * screens.
 */
package com.prirelio.cycleaccident._activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.prirelio.cycleaccident.R;
import com.prirelio.cycleaccident._property.Const;
import com.prirelio.cycleaccident._property.RequestType;
import com.prirelio.cycleaccident._httpengine.PostApiEngine;
import com.prirelio.cycleaccident._init.RequestResponse;
import com.prirelio.cycleaccident._property.AlertDialogView;
import com.prirelio.cycleaccident._property.Utills;
import com.prirelio.cycleaccident._user.LoginInformation;
import com.prirelio.cycleaccident.model.UserData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActvity extends AppCompatActivity implements RequestResponse {
    /**
     * Holds the mobile number, which validateView checks as a mobile number and postLoginRequest
     * sends under the "username" key.
     */
    private EditText mUserNameEdittext;
    private EditText mPasswordEditext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_actvity);
        getSupportActionBar().hide();
        // The fields must be bound here, before any click, because validateView and
        // postLoginRequest read them.
        findIdSetListeners();
    }

    public void onClickLogin(View v) {
        if (validateView()) {
            postLoginRequest();
        }
    }

    public void onClickSignUp(View v) {
        startActivity(new Intent(this, SignUpActivity.class));
    }

    public void onClickFrogotPassword(View v) {
        startActivity(new Intent(this, ForgotPasswordActivity.class));
    }

    private void findIdSetListeners() {
        mUserNameEdittext = (EditText) findViewById(R.id.login_activity_username_et);
        mPasswordEditext = (EditText) findViewById(R.id.login_activity_password_et);
    }

    /**
     * Checks stop at the first failing field, so at most one error is set per tap. Both checks
     * read the text untrimmed, while postLoginRequest sends it trimmed.
     */
    public boolean validateView() {
        boolean valid = false;
        if (!Utills.isMobileNumber(mUserNameEdittext.getText().toString())) {
            mUserNameEdittext.setError("Mobile number should be greater than 6 digit.");
            mUserNameEdittext.setFocusable(true);
        } else if (!Utills.isValidPassword(mPasswordEditext.getText().toString())) {
            mPasswordEditext.setError("Password should be more than 5 characters.");
            mPasswordEditext.setFocusable(true);
        } else {
            valid = true;
        }
        return valid;
    }

    private void postLoginRequest() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", mUserNameEdittext.getText().toString().trim());
        params.put("password", mPasswordEditext.getText().toString().trim());
        params.put("deviceType", "Android");
        params.put("type", "1");
        // LOGIN_REQUEST identifies this request and "Login..." is the progress text. setLisner makes
        // this activity the receiver of the callbacks.
        PostApiEngine apiEngine = new PostApiEngine(this, Const.LOGIN_URL, null, "", Const.TYPE_OFF_REQUEST_POST_JSONOBJECT_POST, params, "", this, null, "Login...", RequestType.LOGIN_REQUEST);
        apiEngine.setLisner(this);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError, String requestType) {
        // In Volley NoConnectionError extends NetworkError, so it is excluded here to reach its
        // own branch below. Any error type not listed, such as a plain VolleyError, falls through
        // every branch and shows nothing. requestType is not consulted because this screen sends
        // only one request.
        if (volleyError instanceof NetworkError && !(volleyError instanceof NoConnectionError)) {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof ServerError) {
            showErrorMsgAlert();
        } else if (volleyError instanceof AuthFailureError) {
            showErrorMsgAlert();
        } else if (volleyError instanceof ParseError) {
            Toast.makeText(this, R.string.parse_error, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof NoConnectionError) {
            Toast.makeText(this, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof TimeoutError) {
            showErrorMsgAlert();
        }
    }

    @Override
    public void onResponse(JSONObject response, String requestType) {
        resoponseParser(response, requestType);
    }

    /**
     * Only JSON object replies are handled; string and array replies are ignored.
     */
    @Override
    public void onResponse(String response, String requestType) {

    }

    @Override
    public void onResponse(JSONArray response, String requestType) {

    }

    private void resoponseParser(JSONObject object, String requestType) {
        try {
            // The status must equal SUCCESS exactly, case included, and a missing status takes the
            // else branch. On success Gson fills UserData from the "response" object, leaving
            // absent fields null or default, and each value is copied onto the LoginInformation
            // instance.
            if (object.has("status") && object.getString("status").equals("SUCCESS")) {
                JSONObject userJson = object.getJSONObject("response");
                Gson gson = new Gson();
                UserData userData = gson.fromJson(userJson.toString(), UserData.class);
                LoginInformation.getInstance().USER_TYPE_ID = userData.getCgw_user_type_id();
                LoginInformation.getInstance().FIRSTNAME = userData.getFirst_name();
                LoginInformation.getInstance().LASTNAME = userData.getLast_name();
                LoginInformation.getInstance().EMAIL = userData.getEmail();
                LoginInformation.getInstance().CONTACT_NUMBER = userData.getPhone_no();
                LoginInformation.getInstance().DEVICE_TYPE = userData.getDevice_type();
                LoginInformation.getInstance().PASSWORD = userData.getPassword();
                LoginInformation.getInstance().USER_ID = userData.getUserId();
                LoginInformation.getInstance().LOGIN_STATUS = true;
                // Runs only after every field, LOGIN_STATUS included, has been assigned.
                LoginInformation.getInstance().updateSetting();

                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so Back from MainActivity
                // does not return to the login form.
                finish();
            } else {
                DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                };
                // A missing "message" throws here and is caught below, which shows the generic dialog.
                new AlertDialogView().showSimpleAlert("", "" + object.getString("message"), okHandler, this, this);
            }

        } catch (Exception e) {
            // Any JSON problem, such as a missing "response", gets the generic error dialog and the
            // user stays on this screen.
            e.printStackTrace();
            showErrorMsgAlert();
        }
    }

    /**
     * Shows the app_error_msg text with one OK button. The three arrays each hold one entry, the
     * color, label and handler of that button, and the handler's body is empty. A failure while
     * building the dialog, such as a missing string resource, is only logged.
     */
    private void showErrorMsgAlert() {
        try {
            DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            };

            new AlertDialogView().showAlertMessage(
                    "",
                    getResources().getString(R.string.app_error_msg),
                    new int[]{Color.WHITE},
                    new String[]{"OK"},
                    new DialogInterface.OnClickListener[]{yesHandler}, this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
