/*
 * Drives a three-step password reset: the user submits an email, then a 6-digit code, then a new
 * password, and each step posts to its own URL through PostApiEngine. Every request passes this
 * activity as its listener and is tagged with a RequestType value. onResponse branches on that tag
 * to hide the finished step's layout and reveal the next, or to show the server's message. The
 * email accepted in step one is kept in store_email and reused by the code and password requests,
 * so those steps depend on step one having been submitted first.
 */
package com.prirelio.cycleaccident._activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.prirelio.cycleaccident.R;
import com.prirelio.cycleaccident._property.Const;
import com.prirelio.cycleaccident._property.RequestType;
import com.prirelio.cycleaccident._httpengine.PostApiEngine;
import com.prirelio.cycleaccident._init.RequestResponse;
import com.prirelio.cycleaccident._property.AlertDialogView;
import com.prirelio.cycleaccident._property.Utills;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener, RequestResponse{
    private Button mMailSubmitBtn,mCodeSubmintBtn,mNewPassSubmitBtn;
    private EditText mEmailEt, mCodeEt, mNewPasswordEt, mConfirmPasswordEt;

    private String mServiceCenterId;
    private String TAG = ForgotPasswordActivity.class.getSimpleName();
    /**
     * Set only when a submitted email passes validation; sent with the code and new-password
     * requests, so it is still null if those are sent before a valid email was submitted.
     */
    private String store_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        mServiceCenterId = getIntent().getStringExtra("SERVICE_CENTER_ID");
        setContentView(R.layout.activity_forgot_password);
        findIdSetListeners();
    }

    /**
     * Binds the three submit buttons and the text fields from the layout and routes their clicks
     * to onClick. Only the button ids are acted on there, so a click on a registered text field
     * reaches the default branch and does nothing.
     */
    private void findIdSetListeners() {
        mMailSubmitBtn = (Button) findViewById(R.id.activity_forgot_pass_submit_mail_btn);
        mCodeSubmintBtn = (Button) findViewById(R.id.activity_forgot_pass_submit_code_btn);
        mNewPassSubmitBtn = (Button) findViewById(R.id.activity_forgot_pass_submit_btn);

        mEmailEt = (EditText) findViewById(R.id.activity_forgot_pass_email_et);
        mCodeEt = (EditText) findViewById(R.id.activity_forgot_pass_code_et);
        mNewPasswordEt = (EditText) findViewById(R.id.activity_forgot_pass_new_pass_et);
        mConfirmPasswordEt = (EditText) findViewById(R.id.activity_forgot_pass_confirm_pass_et);

        mMailSubmitBtn.setOnClickListener(this);
        mCodeSubmintBtn.setOnClickListener(this);
        mNewPassSubmitBtn.setOnClickListener(this);

        mEmailEt.setOnClickListener(this);
        mCodeEt.setOnClickListener(this);
        mNewPassSubmitBtn.setOnClickListener(this);
        mConfirmPasswordEt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case starts one step's validation; any other id is ignored.
        switch (v.getId()){
            case R.id.activity_forgot_pass_submit_btn:
                onNewPassSubmitButtonClicked();
                break;
            case R.id.activity_forgot_pass_submit_code_btn:
                onCodeSubmitButtonClicked();
                break;
            case R.id.activity_forgot_pass_submit_mail_btn:
                onMailSubmitButtonClicked();
                break;
            default:
                break;
        }

    }

    /**
     * Both fields must pass Utills.isValidPassword after trimming and must then be equal. The
     * first failing check puts its error on that field and nothing is sent.
     */
    private void onNewPassSubmitButtonClicked() {
        //check valid password.
        if (Utills.isValidPassword(mNewPasswordEt.getText().toString().trim())) {
            //check valid confirm password.
            if (Utills.isValidPassword(mConfirmPasswordEt.getText().toString().trim())) {
                //check both password matched
                if (Utills.isBothPasswordEqual(mNewPasswordEt.getText().toString().trim(), mConfirmPasswordEt.getText().toString().trim())) {
                    sendUpadtedPassword();
                } else {
                    mConfirmPasswordEt.setError("Password does not match.");
                }
            } else {
                mConfirmPasswordEt.setError("Confirm password in not valid should be greater than 5 characters.");
            }
        } else {
            mNewPasswordEt.setError("Password in not valid should be greater than 5 characters.");
        }
    }

    private void onCodeSubmitButtonClicked() {
        // Only the length is checked, so any 6-character entry such as abc123 passes here; whether
        // the code is right is decided by the server's reply.
        if (mCodeEt.getText().toString().length() == 6){
            sendVerifycode();
        }else {
            mCodeEt.setError("Please fill 6-digit verification code.");
        }
    }

    private void onMailSubmitButtonClicked() {
        // The untrimmed text is validated and stored, and sendVerifyEmail reads the same field
        // again, so the request and store_email carry the same string.
        if (Utills.isValidEmail(mEmailEt.getText().toString())){
            store_email=mEmailEt.getText().toString();
            sendVerifyEmail();
        }else {
            mEmailEt.setError("Please fill valid email.");
        }
    }


    /**
     * Posts the entered email to the email-verification URL with a progress message. The
     * EMAIL_VERIFY_REQ_TYPE tag is what onResponse uses to pick the branch for this reply.
     */
    public void sendVerifyEmail() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", mEmailEt.getText().toString());
        Log.d(TAG, params.toString());
        PostApiEngine apiEngine = new PostApiEngine(this, Const.FORGOT_PASSWORD_EMAIL_VERIFY_URL, null, "", Const.TYPE_OFF_REQUEST_POST_JSONOBJECT_POST, params, "", this, null, "Verifying email...", RequestType.EMAIL_VERIFY_REQ_TYPE);
        apiEngine.setLisner(this);
    }

    /**
     * Pairs store_email from step one with the entered code, sent under the key verifiyCode.
     */
    public void sendVerifycode() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", store_email);
        params.put("verifiyCode", mCodeEt.getText().toString());
        PostApiEngine apiEngine = new PostApiEngine(this, Const.FORGOT_PASSWORD_CODE_VERIFICATION_URL, null, "", Const.TYPE_OFF_REQUEST_POST_JSONOBJECT_POST, params, "", this, null, "Verifying code...", RequestType.VERIFICATION_FORGOT_PASSWORD_REQ_TYPE);
        apiEngine.setLisner(this);

    }

    /**
     * Sends the trimmed new password with the stored email and a fixed deviceType of Android.
     * Trimming here matches the trimmed comparison in onNewPassSubmitButtonClicked, so the value
     * checked is the value sent.
     */
    public void sendUpadtedPassword() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", store_email);
        params.put("newpsw", mNewPasswordEt.getText().toString().trim());
        params.put("deviceType", "Android");
        PostApiEngine apiEngine = new PostApiEngine(this, Const.FORGOT_PASSWORD_UPDATE_PASSWORD_URL, null, "", Const.TYPE_OFF_REQUEST_POST_JSONOBJECT_POST, params, "", this, null, "Updating password...", RequestType.UPDATE_PASSWORD_REQ_TYPE);
        apiEngine.setLisner(this);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError, String requestType) {

    }

    /**
     * Each branch handles one step's reply. SUCCESS advances the layouts or finishes the screen,
     * and FAILURE shows the server's message. A missing status, or any status other than these
     * two, changes nothing.
     */
    @Override
    public void onResponse(JSONObject response, String requestType) {
        Log.d(TAG, response.toString());
        if (requestType == RequestType.EMAIL_VERIFY_REQ_TYPE){
            try {
                Log.d(TAG, response.toString());
                // equalsIgnoreCase accepts the status in any letter case. On success the email
                // section is hidden, the code section is shown, and the server message is
                // displayed with an OK handler that does nothing further.
                if (response.has("status") && response.getString("status").equalsIgnoreCase("SUCCESS")) {
                    LinearLayout mailLayout= (LinearLayout) findViewById(R.id.activity_forgot_pass_mail_layout);
                    mailLayout.setVisibility(View.GONE);
                    LinearLayout codeLayout= (LinearLayout) findViewById(R.id.activity_forgot_pass_code_layout);
                    codeLayout.setVisibility(View.VISIBLE);

                    DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };
                    new AlertDialogView().showSimpleAlert("", response.getString("message"),okHandler, this,this);
                } else if (response.has("status") && response.getString("status").equalsIgnoreCase("FAILURE")) {
                    DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(ForgotPasswordActivity.this, "OK",Toast.LENGTH_SHORT).show();
                        }
                    };
                    new AlertDialogView().showSimpleAlert("", response.getString("message"),okHandler, this,this);

                }

            } catch (JSONException e) {
                // A missing message field throws JSONException above; it is only printed, so the
                // screen stays on the current step.
                e.printStackTrace();
            }

        }else if (requestType == RequestType.VERIFICATION_FORGOT_PASSWORD_REQ_TYPE) {
            try {
            Log.d(TAG, response.toString());
                // A correct code swaps the code section for the new-password section without any
                // dialog.
                if (response.has("status") && response.getString("status").equalsIgnoreCase("SUCCESS")) {
                    LinearLayout codeLayout= (LinearLayout) findViewById(R.id.activity_forgot_pass_code_layout);
                    codeLayout.setVisibility(View.GONE);
                    LinearLayout newPasswordLayout= (LinearLayout) findViewById(R.id.activity_forgot_pass_new_pass_layout);
                    newPasswordLayout.setVisibility(View.VISIBLE);
                } else if (response.has("status") && response.getString("status").equalsIgnoreCase("FAILURE")) {
                    DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    };
                    new AlertDialogView().showSimpleAlert("", response.getString("message"),okHandler, this,this);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (requestType == RequestType.UPDATE_PASSWORD_REQ_TYPE) {
            try {
                Log.d(TAG, response.toString());
                if (response.has("status") && response.getString("status").equalsIgnoreCase("SUCCESS")) {
                    // updatePasswordResponseParser checks the status again itself, so it gives the
                    // same result whether or not its caller has checked.
                    updatePasswordResponseParser(response);
                } else if (response.has("status") && response.getString("status").equalsIgnoreCase("FAILURE")) {
                    DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    };
                    new AlertDialogView().showSimpleAlert("", response.getString("message"),okHandler, this,this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onResponse(String response, String requestType) {

    }

    @Override
    public void onResponse(JSONArray response, String requestType) {

    }

    /**
     * On SUCCESS it shows the server message with a single Ok button, whose handler dismisses the
     * dialog and finishes this activity. On FAILURE it shows the message and keeps the screen
     * open.
     */
    public void updatePasswordResponseParser(JSONObject response) {

        try {
            Log.d(TAG, response.toString());
            if (response.has("status") && response.getString("status").equalsIgnoreCase("SUCCESS")) {
                    // Reading the response object means a success reply without a response object
                    // throws here; the catch below prints it and no dialog appears.
                    String data_json= response.getJSONObject("response").toString();


                DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null)
                            dialog.dismiss();
                        finish();
                    }
                };
                new AlertDialogView().showAlertMessage("", response.getString("message"), new int[]{DialogInterface.BUTTON_POSITIVE},
                        new String[]{"Ok"}, new DialogInterface.OnClickListener[]{noHandler}, this, this);

            } else if (response.has("status") && response.getString("status").equalsIgnoreCase("FAILURE")) {
                DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
                new AlertDialogView().showSimpleAlert("", response.getString("message"),okHandler, this,this);
            }

        } catch (Exception e) {
            // Catching Exception covers JSON errors and any failure while building the dialog; in
            // either case nothing is shown to the user.
            e.printStackTrace();
        }

    }
}
