/*
 * Shows one step of an accident form that asks for an incident type and a short description. On
 * creation the view is inflated, the spinner and next button get this fragment as their listener,
 * and a GET request for incident types is fired. A successful reply fills the spinner with the
 * type names behind a "Please Select" placeholder. Each spinner choice is written into the shared
 * AccidentFormDetailsData instance at once, while the description is copied there only when the
 * next button is pressed. Validation must pass before the host activity is asked for the next
 * form.
 */
package com.prirelio.cycleaccident._fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.prirelio.cycleaccident.R;
import com.prirelio.cycleaccident._property.Const;
import com.prirelio.cycleaccident._activity.MainActivity;
import com.prirelio.cycleaccident._httpengine.GetApiEngine;
import com.prirelio.cycleaccident._init.RequestResponseGet;
import com.prirelio.cycleaccident._property.AlertDialogView;
import com.prirelio.cycleaccident._property.RequestType;
import com.prirelio.cycleaccident.adapters.ServiceTypeSpinnerAdapter;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccidentForm10 extends Fragment implements View.OnClickListener,
		RequestResponseGet, AdapterView.OnItemSelectedListener {

	private EditText mDescEt;
	private Spinner mIncidentTypeSpinner;

	/**
	 * Maps server id to name for the latest successful reply. It is null until a reply arrives and
	 * is replaced, not merged, on each success; a repeated id keeps the last name.
	 */
	private HashMap<String, String> incidentType;
	private ServiceTypeSpinnerAdapter mIncidentTypeSpinnerAdapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.accident_form10, container, false);
		findIDSetListeners(view);
		// The request goes out before the view is returned, so the spinner has no adapter and
		// nothing to pick until the reply arrives.
		hitIncidentTypeAPI();
		return view;
	}

	private void findIDSetListeners(View v) {
		mDescEt = (EditText) v.findViewById(R.id.accident10_form_incident_des_et);
		mIncidentTypeSpinner = (Spinner) v.findViewById(R.id.form10_select_type_of_incident_spinner);
		mIncidentTypeSpinner.setOnItemSelectedListener(this);
		v.findViewById(R.id.accident_form10_next_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accident_form10_next_bt:
			// Passes step 2 to the host, which must be a MainActivity or the cast throws
			// ClassCastException.
			if (validateView()) {
				((MainActivity) getActivity()).loadAccdientForm(2);
			}
			break;

		default:
			break;
		}
	}

	private boolean validateView() {
		boolean valid = false;
		// The description is trimmed before it is stored, so text made only of spaces counts as
		// empty in the check below.
		AccidentFormDetailsData.getInstance().setIncidentDesc(mDescEt.getText().toString().trim());
		// The stored "type id" is the spinner's display text, so the placeholder at position 0
		// reads exactly "Please Select". A null or empty value, meaning no list has arrived to
		// select from yet, fails this check too.
		if (AccidentFormDetailsData.getInstance().getIncidentTypeId() == null ||
				AccidentFormDetailsData.getInstance().getIncidentTypeId().length() == 0 ||
				AccidentFormDetailsData.getInstance().getIncidentTypeId().equalsIgnoreCase("Please Select")) {
			Toast.makeText(getActivity(),
					"Please select type of incident where you involved in.", Toast.LENGTH_SHORT)
					.show();
		}else if (AccidentFormDetailsData.getInstance().getIncidentDesc().length() == 0) {
			Toast.makeText(getActivity(),
					"Please briefly describe your incident(max 300 characters).", Toast.LENGTH_SHORT)
					.show();
		} else {
			valid = true;
		}
		return valid;
	}

	private void hitIncidentTypeAPI() {
		// The same request type is the tag that onResponseGet checks for.
		new GetApiEngine(getActivity(),
				Const.INCIDENT_TYPE_URL, "", Const.TYPE_OFF_REQUEST_GET_JSONOBJECT, this, RequestType.REQUEST_INCIDENT_TYPE);
	}

	@Override
	public void onErrorResponseGet(VolleyError volleyError, String requestType) {
		// Server, auth and timeout errors share one generic alert. Error types not listed here
		// show nothing. NoConnectionError is a NetworkError, so the first branch leaves it to its
		// own.
		if (volleyError instanceof NetworkError && !(volleyError instanceof NoConnectionError))
			Toast.makeText(getActivity(), R.string.network_error,
					Toast.LENGTH_SHORT).show();
		else if (volleyError instanceof ServerError)
			showErrorMsgAlert();
		else if (volleyError instanceof AuthFailureError)
			showErrorMsgAlert();
		else if (volleyError instanceof ParseError)
			Toast.makeText(getActivity(), R.string.parse_error,
					Toast.LENGTH_SHORT).show();
		else if (volleyError instanceof NoConnectionError)
			Toast.makeText(getActivity(), R.string.no_connection_error,
					Toast.LENGTH_SHORT).show();
		else if (volleyError instanceof TimeoutError)
			showErrorMsgAlert();
	}

	@Override
	public void onResponseGet(JSONObject response, String requestType) {
		// Only replies tagged REQUEST_INCIDENT_TYPE are handled. Other tags are ignored.
		if (requestType.equals(RequestType.REQUEST_INCIDENT_TYPE)) {
			try {

				// Expects a "status" string and a "response" array of objects with "id" and
				// "name". A missing key throws JSONException, which the catch prints, and the
				// spinner stays as it was.
				if (response.getString("status").equalsIgnoreCase("SUCCESS")) {
					incidentType = new HashMap<String, String>();
					JSONArray incidentTypeArray = response.getJSONArray("response");
					for (int i = 0; i < incidentTypeArray.length(); i++) {
						JSONObject jsonObject = incidentTypeArray.getJSONObject(i);
						incidentType.put(jsonObject.getString("id"), jsonObject.getString("name"));
					}
					setIncidentTypeToSpinner();
				} else {
					// Any status other than SUCCESS, compared ignoring case, shows the server's
					// "message" in a plain alert. The OK handler takes no action of its own.
					DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					};
					new AlertDialogView().showSimpleAlert("", response.getString("message")+"", okHandler, getActivity(),
							getActivity());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * This fragment's reply is handled by the JSONObject overload; this one and the String
	 * overload have no body.
	 */
	@Override
	public void onResponseGet(JSONArray response, String requestType) {

	}

	@Override
	public void onResponseGet(String s, String requestType) {
	}

	private void setIncidentTypeToSpinner() {
		ArrayList<String> incidentTypeList = new ArrayList<String>();
		// HashMap iteration order is not defined, so names appear in an order unrelated to the
		// server's list. Two ids with the same name give two equal entries.
		for (Map.Entry<String, String> entry : incidentType.entrySet()) {
			incidentTypeList.add(entry.getValue());
		}
		incidentTypeList.add(0, "Please Select");
		mIncidentTypeSpinnerAdapter = new ServiceTypeSpinnerAdapter(getActivity(), incidentTypeList);
		// A fresh adapter lets the spinner report position 0, so the placeholder is stored as the
		// type until the user picks a real one.
		mIncidentTypeSpinner.setAdapter(mIncidentTypeSpinnerAdapter);
	}

	private void showErrorMsgAlert() {
		// getResources throws IllegalStateException once the fragment is no longer attached. The
		// catch keeps a late error reply from crashing.
		try {
			DialogInterface.OnClickListener yesHandler = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			};
			new AlertDialogView().showAlertMessage("", getResources().getString(R.string.app_error_msg), new int[] { DialogInterface.BUTTON_POSITIVE },
					new String[] { "OK" }, new DialogInterface.OnClickListener[] { yesHandler }, getActivity(), getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		// The chosen label is stored, not a server id.
		String incidentTypeName = (String) adapterView.getAdapter().getItem(position);
		AccidentFormDetailsData.getInstance().setIncidentTypeId(incidentTypeName);
	}
	/**
	 * Nothing is cleared here, so the last stored label stays.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}
}
