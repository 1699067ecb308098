/*
 * Lists the logged-in user's accident history. On create it posts the user id to the history URL,
 * parses each element of the reply's response array into a HistoryDetailsModel with Gson, and
 * hands the list to HistoryAdapter in a single-column grid. Tapping an item passes it as JSON to
 * HistoryDetailsActivity. Tapping delete asks for confirmation, posts a delete request and, on
 * success, reloads the whole list. onResponse separates delete replies from list replies by
 * request type, and exceptions while handling a reply end in an error alert whose OK goes back.
 */
package com.prirelio.cycleaccident._activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.view.WindowManager;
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
import com.prirelio.cycleaccident._user.LoginInformation;
import com.prirelio.cycleaccident.adapters.HistoryAdapter;
import com.prirelio.cycleaccident.model.HistoryBean;
import com.prirelio.cycleaccident.model.HistoryDetailsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryActivity extends Activity implements RequestResponse {

    ArrayList<HistoryBean> arrayList;
    /**
     * Backing list for the adapter; it is cleared and refilled on each successful list reply, so a
     * reload after a delete replaces the items rather than appending to them.
     */
    ArrayList<HistoryDetailsModel> historyActivities;
    RecyclerView mRecyclerView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.history_details_screen);
        // Only the last setContentView stays in effect, so the views looked up below come from
        // history_list_activity.
        setContentView(R.layout.history_list_activity);

        historyActivities = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        arrayList = new ArrayList<>();
        // A span count of 1 lays items out in one column, like a vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        hitCreateHistoryListAPI();
    }

    /**
     * Builds the list request from LoginInformation's USER_ID; it is called on create and again
     * after each successful delete to refresh the list.
     */
    private void hitCreateHistoryListAPI() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", LoginInformation.getInstance().USER_ID);

        PostApiEngine apiEngine = new PostApiEngine(this, Const.HISTORY_LIST_URL, null, "", Const.TYPE_OFF_REQUEST_POST_JSONOBJECT_POST, params, "", this,
                null,"History List...", "1001");
        apiEngine.setLisner(this);

    }

    /**
     * Shows the generic app error message with one OK button that calls onBackPressed, so
     * acknowledging it leaves this screen; an exception while building the dialog is only printed.
     */
    private void showErrorMsgAlert() {
        try {

            DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    onBackPressed();
                }
            };

            new AlertDialogView().showAlertMessage("", getResources().getString(R.string.app_error_msg), new int[]{DialogInterface.BUTTON_POSITIVE},
                    new String[]{"OK"}, new DialogInterface.OnClickListener[]{yesHandler}, this,this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError, String requestType) {
        // Network, server, auth, no-connection and timeout errors lead to the alert that leaves
        // the screen, while a parse error only shows a short toast and keeps the screen. A
        // VolleyError of any other type matches no branch and shows nothing.
        if (volleyError instanceof NetworkError) {
            showErrorMsgAlert();
        } else if (volleyError instanceof ServerError) {
            showErrorMsgAlert();
        } else if (volleyError instanceof AuthFailureError) {
            showErrorMsgAlert();
        } else if (volleyError instanceof ParseError) {
            Toast.makeText(this, R.string.parse_error, Toast.LENGTH_SHORT).show();
        } else if (volleyError instanceof NoConnectionError) {
            showErrorMsgAlert();
        } else if (volleyError instanceof TimeoutError) {
            showErrorMsgAlert();
        }
    }



    /**
     * Asks for confirmation first. Only the Yes handler builds and sends the delete request with
     * the record id and the current user id, and No just dismisses. accidentId is final so the
     * anonymous handler can capture it.
     */
    public void deleteAccidentRecord(final String accidentId) {
        try {

            DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("accidentId", accidentId);
                    params.put("userId", LoginInformation.getInstance().USER_ID);
                    PostApiEngine apiEngine = new PostApiEngine(HistoryActivity.this, Const.DELETE_RECORD_URL, null, "", Const.TYPE_OFF_REQUEST_POST_JSONOBJECT_POST, params, "", HistoryActivity.this,
                            null,"Delete Record...", RequestType.REQUEST_DELETE_ACCIDENT_RECORD);
                    apiEngine.setLisner(HistoryActivity.this);
                }
            };

            DialogInterface.OnClickListener noHandler = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null)
                        dialog.dismiss();
                }
            };

            new AlertDialogView().showAlertMessage("", getString(R.string.delete_record), new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE},
                    new String[]{"Yes", "No"}, new DialogInterface.OnClickListener[]{yesHandler, noHandler}, this,this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject response,String requestType) {
        try {
            // Delete replies are recognised by request type before anything else; every other
            // reply is handled as a history list reply.
            if (requestType.equals(RequestType.REQUEST_DELETE_ACCIDENT_RECORD)){
                // Here the status must be exactly SUCCESS, since equals is case-sensitive. On
                // success the list is requested again and the server message is shown at once,
                // without waiting for the reload.
                if(response.has("status") && response.getString("status").equals("SUCCESS")){
                    hitCreateHistoryListAPI();
                    DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    };
                    new AlertDialogView().showSimpleAlert("", ""+response.getString("message"),okHandler, this,this);
                }else{
                    DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    };
                    new AlertDialogView().showSimpleAlert("", ""+response.getString("message"),okHandler, this,this);
                }

            }else if (response.has("status") && response.getString("status").equals("SUCCESS")) {
                // A SUCCESS reply must carry a response array; if it is missing or not an array,
                // this throws and the catch shows the error alert.
                JSONArray records = response.getJSONArray("response");
                historyActivities.clear();

                Gson gson = new Gson();

                // Each element is turned back into JSON text and parsed on its own, so a 3-element
                // array gives 3 list items in array order.
                for (int i = 0; i < records.length(); i++) {
                    HistoryDetailsModel record =  gson.fromJson(records.get(i).toString(),HistoryDetailsModel.class);
                    historyActivities.add(record);

                }
                // A new adapter is set on every list reply with two callbacks: an item click opens
                // the details screen, and a delete click starts the confirmation flow.
                mRecyclerView.setAdapter(new HistoryAdapter(historyActivities, this,
                        new HistoryAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(HistoryDetailsModel item) {
                                Gson gson = new Gson();
                                // The model travels as a plain JSON String extra under the key
                                // HistoryDetailsModel rather than as a Parcelable.
                                String myJson = gson.toJson(item);
                                Intent _intent = new Intent(HistoryActivity.this,HistoryDetailsActivity.class);
                                _intent.putExtra("HistoryDetailsModel",myJson);
                                startActivity(_intent);
                            }
                        }, new HistoryAdapter.DeleteOnItemClickListener() {
                    @Override
                    public void onDeleteItemClick(HistoryDetailsModel item) {
                        deleteAccidentRecord(item.getId());
                    }
                }));

            }else if (response.has("status") && response.getString("status").equalsIgnoreCase("FAILURE")) {
                // On FAILURE, OK goes back out of this screen.
                DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed();
                    }
                };
                new AlertDialogView().showAlertMessage("", response.getString("message"),
                        new int[]{DialogInterface.BUTTON_POSITIVE},
                        new String[]{"OK"},
                        new DialogInterface.OnClickListener[]{okHandler}, this,this);

            }else{
                // Any other status, or none, shows the reply's message; if the reply has no
                // message field this throws and ends in the catch.
                DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
                new AlertDialogView().showSimpleAlert("", ""+response.getString("message"),okHandler, this,this);
            }


        } catch (Exception e){
            // Any exception from parsing, adapter setup or dialog building is printed and then
            // shown as the generic error alert, whose OK leaves the screen.
            e.printStackTrace();
            showErrorMsgAlert();
        }
    }

    @Override
    public void onResponse(String response, String requestType) {

    }

    @Override
    public void onResponse(JSONArray response, String requestType) {

    }
}
