/*
 * Collects the reporter's name, mobile number and email for the accident form. When the view is
 * created, each field is prefilled from the shared LoginInformation instance when its source value
 * is not null. Pressing next copies the trimmed text into the shared AccidentFormDetailsData
 * instance and checks it. Only when the checks pass is step 6 passed to the host activity.
 */
package com.prirelio.cycleaccident._fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.prirelio.cycleaccident.R;
import com.prirelio.cycleaccident._activity.MainActivity;
import com.prirelio.cycleaccident._property.Utills;
import com.prirelio.cycleaccident._user.LoginInformation;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;

public class AccidentForm4 extends Fragment implements View.OnClickListener {

	private View mView;

	private EditText mNameEt;
	private EditText mPhoneNumberEt;
	private EditText mEmailEt;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.accident_form4, container, false);
		mView.findViewById(R.id.form4_next_bt).setOnClickListener(this);
		mNameEt = (EditText) mView.findViewById(R.id.form4_name_et);
		mPhoneNumberEt = (EditText) mView.findViewById(R.id.form4_mobile_et);
		mEmailEt = (EditText) mView.findViewById(R.id.form4_email_et);

		// The name is filled only when both parts are present, joined by one space.
		if (LoginInformation.getInstance().FIRSTNAME != null && LoginInformation.getInstance().LASTNAME != null)
			mNameEt.setText(LoginInformation.getInstance().FIRSTNAME + " "
					+ LoginInformation.getInstance().LASTNAME);
		if (LoginInformation.getInstance().CONTACT_NUMBER != null)
			mPhoneNumberEt.setText(LoginInformation.getInstance().CONTACT_NUMBER);
		if (LoginInformation.getInstance().EMAIL != null)
			mEmailEt.setText(LoginInformation.getInstance().EMAIL);
		return mView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.form4_next_bt:
			// The host must be a MainActivity or the cast throws ClassCastException.
			if (validateView()) {
				((MainActivity) getActivity()).loadAccdientForm(6);
			}
			break;

		default:
			break;
		}
	}

	private boolean validateView() {
		boolean valid = false;
		// All three values are stored before any check, so what the user typed is kept even when
		// validation fails.
		AccidentFormDetailsData.getInstance().setYourName(mNameEt.getText().toString().trim());
		AccidentFormDetailsData.getInstance().setYourPhoneNo(mPhoneNumberEt.getText().toString().trim());
		AccidentFormDetailsData.getInstance().setYourEmail(mEmailEt.getText().toString().trim());

		// Checks run in order: name, phone, email. The first failure shows its toast and skips the
		// rest. The phone and email rules are those of Utills.isMobileNumber and
		// Utills.isValidEmail.
		if (AccidentFormDetailsData.getInstance().getYourName() != null &&
				AccidentFormDetailsData.getInstance().getYourName().length() <= 0) {
			Toast.makeText(getActivity(), "Please fill name.",
					Toast.LENGTH_SHORT).show();
		} else if (AccidentFormDetailsData.getInstance().getYourPhoneNo() != null &&
				!Utills.isMobileNumber(AccidentFormDetailsData.getInstance().getYourPhoneNo())) {
			Toast.makeText(getActivity(), "Please  fill more than 6 digit mobile number.",
					Toast.LENGTH_SHORT).show();
		} else if (AccidentFormDetailsData.getInstance().getYourEmail() != null &&
				!Utills.isValidEmail(AccidentFormDetailsData.getInstance().getYourEmail())) {
			Toast.makeText(getActivity(), "Please fill valid email.",
					Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

}
