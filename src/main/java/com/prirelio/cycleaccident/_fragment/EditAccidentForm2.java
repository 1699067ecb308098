/*
 * Edits the incident type and description of an existing accident record passed as JSON in the
 * "HistoryDetailsModel" intent extra. onCreate restores the description, then requests the
 * incident-type list over Volley through GetApiEngine. The JSONObject response is turned into an
 * id-to-name map that fills the spinner, with "Please Select" first. Each spinner selection writes
 * the chosen name into AccidentFormDetailsData as the incident type id. The first selection with a
 * saved type moves the spinner to the matching name. The next button validates and opens
 * EditAccidentDetail with "update" set to "2".
 */
package com.prirelio.cycleaccident._fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.prirelio.cycleaccident._activity.EditAccidentDetail;
import com.prirelio.cycleaccident._httpengine.GetApiEngine;
import com.prirelio.cycleaccident._init.RequestResponseGet;
import com.prirelio.cycleaccident._property.AlertDialogView;
import com.prirelio.cycleaccident._property.RequestType;
import com.prirelio.cycleaccident.adapters.ServiceTypeSpinnerAdapter;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;
import com.prirelio.cycleaccident.model.HistoryDetailsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditAccidentForm2 extends Activity implements View.OnClickListener, RequestResponseGet, AdapterView.OnItemSelectedListener {

	private Spinner mIncidentTypeSpinner;

	private ServiceTypeSpinnerAdapter mIncidentTypeSpinnerAdapter;

	/**
	 * Maps incident id to display name from the last successful response; the spinner lists only
	 * its values.
	 */
	private HashMap<String, String> incidentType;

	private EditText mDescEt;

	private HistoryDetailsModel historyDetailsModel;

	Gson gson = new Gson();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The record is parsed before findIDSetListeners, which reads its description.
		historyDetailsModel = gson.fromJson(getIntent().getStringExtra("HistoryDetailsModel"), HistoryDetailsModel.class);
		setContentView(R.layout.edit_accident_form10);
		findIDSetListeners();
		// The spinner gets its entries only after this request succeeds; until then it has no
		// adapter.
		hitIncidentTypeAPI();
	}

	private void findIDSetListeners() {
		mDescEt = (EditText) findViewById(R.id.accident10_form_incident_des_et);
		mIncidentTypeSpinner = (Spinner) findViewById(R.id.form10_select_type_of_incident_spinner);
		mIncidentTypeSpinner.setOnItemSelectedListener(this);
		findViewById(R.id.accident_form10_next_bt).setOnClickListener(this);

		// The saved description goes both to the field and to the singleton, so the singleton
		// holds it before the user edits anything.
		mDescEt.setText(historyDetailsModel.getIncident_desc());
		AccidentFormDetailsData.getInstance().setIncidentDesc(historyDetailsModel.getIncident_desc());
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.accident_form10_next_bt:
				if (validateView()) {
					Intent intent = new Intent(this, EditAccidentDetail.class);
					intent.putExtra("update","2");
					startActivity(intent);
				}
				break;
		}
	}

	private boolean validateView() {
		// Stores the trimmed description before checking, so a description of only spaces fails
		// the empty check below.
		AccidentFormDetailsData.getInstance().setIncidentDesc(mDescEt.getText().toString().trim());
		// The stored incident type id holds the spinner's display text, so the placeholder entry
		// at position 0 means no type was picked.
		if (AccidentFormDetailsData.getInstance().getIncidentTypeId() != null && AccidentFormDetailsData.getInstance().getIncidentTypeId().equalsIgnoreCase("Please Select")) {
		   Toast.makeText(this, "Please select type of incident where you involved in.", Toast.LENGTH_SHORT).show();
		} else if (AccidentFormDetailsData.getInstance().getIncidentDesc().length() == 0) {
			Toast.makeText(this, "Please briefly describe your incident(max 300 characters).", Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Volley api implementation
	 */
	private void hitIncidentTypeAPI() {
		// The result arrives through one of the onResponseGet overloads or through
		// onErrorResponseGet, tagged with REQUEST_INCIDENT_TYPE.
		new GetApiEngine(this, Const.INCIDENT_TYPE_URL, "", Const.TYPE_OFF_REQUEST_GET_JSONOBJECT, this, RequestType.REQUEST_INCIDENT_TYPE);
	}

	@Override
	public void onErrorResponseGet(final VolleyError volleyError, final String s) {
		// In Volley, NoConnectionError is a subclass of NetworkError, so it is excluded here to
		// reach its own message below.
		if (volleyError instanceof NetworkError && !(volleyError instanceof NoConnectionError)) {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
		} else if (volleyError instanceof ServerError) {
			// Server, authentication and timeout failures share one generic alert; error types not
			// listed show nothing.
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
	public void onResponseGet(final JSONObject response, final String requestId) {
		switch (requestId) {
			case RequestType.REQUEST_INCIDENT_TYPE:
				try {
					// The status is compared without regard to case, so "success" also counts.
					if (response.getString("status").equalsIgnoreCase("SUCCESS")) {
						// A fresh map replaces any earlier list. If an id repeats, the later name
						// overwrites the earlier one.
						incidentType = new HashMap<>();
						JSONArray incidentTypeArray = response.getJSONArray("response");
						for (int x = 0; x < incidentTypeArray.length(); x++) {
							JSONObject jsonObject = incidentTypeArray.getJSONObject(x);
							incidentType.put(jsonObject.getString("id"), jsonObject.getString("name"));
						}
						setIncidentTypeToSpinner();
					} else {
						// For a non-success status, the server's "message" is shown in an alert
						// whose OK handler does nothing.
						DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						};
						(new AlertDialogView()).showSimpleAlert("", "" + response.getString("message"), okHandler, this, this);
					}
				} catch (Exception e) {
					// A missing key or a wrong type in the JSON ends up here, and the spinner is
					// left unfilled.
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void onResponseGet(final JSONArray jsonArray, final String s) {

	}

	@Override
	public void onResponseGet(final String response, final String requestId) {
	}

	private void setIncidentTypeToSpinner() {
		// Values come from a HashMap, so their order is not defined, but it stays the same while
		// the map is unchanged. onItemSelected relies on this when it rebuilds the same list.
		ArrayList<String> incidentTypeList = new ArrayList<>();
		for (Map.Entry<String, String> entry : incidentType.entrySet()) {
			incidentTypeList.add(entry.getValue());
		}
		// The placeholder at index 0 shifts every name up one position. For example, the second
		// name in the map lands at index 2.
		incidentTypeList.add(0, "Please Select");
		mIncidentTypeSpinnerAdapter = new ServiceTypeSpinnerAdapter(this, incidentTypeList);
		mIncidentTypeSpinner.setAdapter(mIncidentTypeSpinnerAdapter);
	}

	private void showErrorMsgAlert() {
		try {
			// The handler does nothing, so OK only dismisses the alert.
			DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
				}
			};
			(new AlertDialogView()).showAlertMessage("", getResources().getString(R.string.app_error_msg), new int[]{-1}, new String[]{"OK"}, new DialogInterface.OnClickListener[]{yesHandler}, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
		// The selected display text, not a server id, is stored as the incident type id, including
		// "Please Select" at position 0.
		AccidentFormDetailsData.getInstance().setIncidentTypeId((String) parent.getAdapter().getItem(position));
		// The saved type is restored only while it is longer than one character. Clearing it below
		// makes this run once, so later user selections are not overridden. For example, a saved
		// "Collision" (length 9) triggers the restore, after which the saved value is "".
		if (historyDetailsModel.getIncident_type_id().length() > 1) {

			// Rebuilds the list in the same order as setIncidentTypeToSpinner, so index i here
			// matches adapter position i.
			ArrayList<String> incidentTypeList = new ArrayList<>();
			for (Map.Entry<String, String> entry : this.incidentType.entrySet()) {
				incidentTypeList.add(entry.getValue());
			}

			incidentTypeList.add(0, "Please Select");

			// The saved value is matched by name, ignoring case; if it matches no name, the
			// spinner stays where it is.
			for (int i = 0; i < incidentTypeList.size(); i++) {
				if (incidentTypeList.get(i).equalsIgnoreCase(historyDetailsModel.getIncident_type_id())) {
					mIncidentTypeSpinner.setSelection(i);
				}
			}
			// Stored after setSelection, so the saved value is in the singleton even before the
			// selection callback from setSelection stores the matching display text.
			AccidentFormDetailsData.getInstance().setIncidentTypeId(historyDetailsModel.getIncident_type_id());
			historyDetailsModel.setIncident_type_id("");
		}
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
	}

}
