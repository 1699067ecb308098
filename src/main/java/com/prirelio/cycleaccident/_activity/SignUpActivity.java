/*
 * Registers a new account. Tapping the sign-up button runs validateView, and when every field
 * passes, hitCreateAcAPI posts the form with a fixed device type and registers this activity for
 * the engine's callbacks. A JSON object reply with status SUCCESS stores the returned user in the
 * shared LoginInformation instance and shows the server message, and only pressing OK opens
 * MainActivity in a cleared task. Any other status shows the server message and keeps the form,
 * and Volley errors are mapped by type to toasts or the generic error dialog.
 */
package com.prirelio.cycleaccident._activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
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

public class SignUpActivity extends AppCompatActivity implements RequestResponse, View.OnClickListener {
    private EditText mFNameEt;
    private EditText mLNameEt;
    private EditText mEmailEt;
    private EditText mPasswordEt;
    private EditText mConfirmPassEt;
    private EditText mMobileEt;
    /**
     * Only this view gets a click listener, so onClick only has to dispatch on its id.
     */
    private Button mSignUpBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        getSupportActionBar().hide();
        findIdsSetListeners();
    }

    private void findIdsSetListeners() {
        mFNameEt = (EditText) findViewById(R.id.signup_activity_first_name_et);
        mLNameEt = (EditText) findViewById(R.id.signup_activity_last_name_et);
        mEmailEt = (EditText) findViewById(R.id.signup_activity_email_et);
        mPasswordEt = (EditText) findViewById(R.id.signup_activity_password_et);
        mConfirmPassEt = (EditText) findViewById(R.id.signup_activity_confirm_password_et);
        mMobileEt = (EditText) findViewById(R.id.signup_activity_mobile_et);
        mSignUpBt = (Button) findViewById(R.id.signup_activity_signup_bt);
        mSignUpBt.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The switch has a single case because the sign-up button is the only view registered with
        // this listener.
        switch (view.getId()) {
            case R.id.signup_activity_signup_bt:
                if (validateView())
                    hitCreateAcAPI();
                break;
        }
    }

    /**
     * Fields are checked top to bottom: first name, last name, email, mobile, password, confirm
     * password, then equality. The first failure sets its error and stops, so a form with several
     * bad fields shows one error per tap. Every value is trimmed before its check, so a trailing
     * space in either password field does not reach the equality test.
     */
    private boolean validateView() {
        boolean valid = false;
        if (!Utills.isFirstName(mFNameEt.getText().toString().trim())) {
            mFNameEt.setError("Please fill first name.");
            mFNameEt.setFocusable(true);
        } else if (!Utills.isLastName(mLNameEt.getText().toString().trim())) {
            mLNameEt.setError("Please fill last name.");
            mLNameEt.setFocusable(true);
        } else if (!Utills.isValidEmail(mEmailEt.getText().toString().trim())) {
            mEmailEt.setError("Please fill valid email.");
            mEmailEt.setFocusable(true);
        } else if (!Utills.isMobileNumber(mMobileEt.getText().toString().trim())) {
            mMobileEt.setError("Mobile number should be greater than 6 digit.");
            mMobileEt.setFocusable(true);
        } else if (!Utills.isValidPassword(mPasswordEt.getText().toString().trim())) {
            mPasswordEt.setError("Password should be more than 5 character");
            mPasswordEt.setFocusable(true);
        } else if (!Utills.isFirstName(mConfirmPassEt.getText().toString().trim())) {
            mConfirmPassEt.setError("Please fill confirm password.");
            mConfirmPassEt.setFocusable(true);
        } else if (!Utills.isBothPasswordEqual(mPasswordEt.getText().toString().trim(), mConfirmPassEt.getText().toString().trim())) {
            mConfirmPassEt.setError("Confirm password should be same as password.");
            mConfirmPassEt.setFocusable(true);
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Values are sent untrimmed, but for the password, trimmed as login sends it.
     */
    private void hitCreateAcAPI() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("firstName", mFNameEt.getText().toString());
        params.put("lastName", mLNameEt.getText().toString());
        params.put("email", mEmailEt.getText().toString());
        // Validation guarantees this field equals the password field once trimmed, so it is sent
        // trimmed as the password.
        params.put("password", mConfirmPassEt.getText().toString().trim());
        params.put("mobile", "" + mMobileEt.getText().toString());
        params.put("deviceType", "Android");
        // REQUEST_SIGN_UP identifies this request and "Registering..." is the progress text.
        PostApiEngine apiEngine = new PostApiEngine(this, Const.SIGN_UP_URL, null, "", Const.TYPE_OFF_REQUEST_POST_JSONOBJECT_POST, params, "", this, null, "Registering...", RequestType.REQUEST_SIGN_UP);
        apiEngine.setLisner(this);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError, String requestType) {
        // As on the login screen, NoConnectionError extends NetworkError in Volley, so the first
        // test excludes it to reach its own branch. Unlisted error types show nothing, and
        // requestType is not consulted.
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
    public void onResponse(JSONObject object, String requestType) {
        try {
            // The status must be exactly SUCCESS. Gson maps the "response" object into UserData,
            // and its values are copied onto the shared LoginInformation instance before
            // updateSetting runs.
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
                LoginInformation.getInstance().updateSetting();

                // Navigation waits for the OK press, unlike the login screen. CLEAR_TASK combined
                // with NEW_TASK empties the current task before MainActivity starts, so Back
                // cannot return to this form or to the login screen; finish() then ends this
                // activity explicitly.
                DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(SignUpActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                };

                // The session is already stored, so a missing "message" still shows the dialog.
                new AlertDialogView().showAlertMessage(
                        "",
                        object.optString("message"),
                        new int[]{Color.WHITE},
                        new String[]{"OK"},
                        new DialogInterface.OnClickListener[]{yesHandler}, this, this);
            } else {
                DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                };
                // A missing "message" throws here and is caught below, so the generic error dialog
                // replaces the server text and the form stays open.
                new AlertDialogView().showSimpleAlert("", "" + object.getString("message"), okHandler, this, this);
            }

        } catch (Exception e) {
            // JSON errors, including a missing "response", get the generic error dialog.
            e.printStackTrace();
            showErrorMsgAlert();
        }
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

    /**
     * Shows the app_error_msg text with one OK button whose handler body is empty. The three
     * arrays each hold one entry for that button, and any failure while building the dialog is
     * only logged.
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
