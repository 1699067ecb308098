/*
 * Activity that edits the reporter's name, phone number and email of an earlier accident report.
 * onCreate parses the "HistoryDetailsModel" JSON extra and fills the three fields from it. The
 * Next button runs validateView, which copies the fields into the AccidentFormDetailsData
 * singleton. When they pass, it starts EditAccidentDetail with "update" set to "6".
 */
package com.prirelio.cycleaccident._fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prirelio.cycleaccident.R;
import com.prirelio.cycleaccident._activity.EditAccidentDetail;
import com.prirelio.cycleaccident._property.Utills;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;
import com.prirelio.cycleaccident.model.HistoryDetailsModel;

public class EditAccidentForm6 extends Activity implements View.OnClickListener {

	private View mView;
	private EditText mNameEt, mPhoneNumberEt, mEmailEt;
	HistoryDetailsModel historyDetailsModel;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Gson gson=new Gson();
		historyDetailsModel = gson.fromJson(getIntent().getStringExtra("HistoryDetailsModel"),HistoryDetailsModel.class);
		setContentView(R.layout.edit_accident_form4);
		findViewById(R.id.form4_next_bt).setOnClickListener(this);
		mNameEt = (EditText) findViewById(R.id.form4_name_et);
		mPhoneNumberEt = (EditText) findViewById(R.id.form4_mobile_et);
		mEmailEt = (EditText) findViewById(R.id.form4_email_et);
		historyDetailsModel.getUser_name();
		mNameEt.setText(historyDetailsModel.getUser_name());
		mPhoneNumberEt.setText(historyDetailsModel.getUser_phone());
		mEmailEt.setText(historyDetailsModel.getUser_email());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.form4_next_bt:
			if (validateView()) {
				Intent intent = new Intent(this, EditAccidentDetail.class);
				// The marker is the only extra sent; the edited values travel through the
				// singleton.
				intent.putExtra("update","6");
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * The trimmed text is stored before any check, so the singleton holds the latest entries even
	 * when validation fails. Checks run in the order name, phone, email, and the first failure
	 * shows its toast and returns false. The name fails only as an empty string, while phone and
	 * email follow Utills.isMobileNumber and Utills.isValidEmail.
	 */
	private boolean validateView() {
		boolean isValidate = false;

		AccidentFormDetailsData.getInstance().setYourName(
				mNameEt.getText().toString().trim());

		AccidentFormDetailsData.getInstance().setYourPhoneNo(
				mPhoneNumberEt.getText().toString().trim());

		AccidentFormDetailsData.getInstance().setYourEmail(
				mEmailEt.getText().toString().trim());

		if (AccidentFormDetailsData.getInstance().getYourName() != null
				&& AccidentFormDetailsData.getInstance().getYourName().length() <= 0) {
			Toast.makeText(this, "Please fill name.", Toast.LENGTH_SHORT)
					.show();
		} else if (AccidentFormDetailsData.getInstance().getYourPhoneNo() != null
				&& !Utills.isMobileNumber(AccidentFormDetailsData.getInstance()
						.getYourPhoneNo())) {
			Toast.makeText(this,
					"Please  fill more than 6 digit mobile number.",
					Toast.LENGTH_SHORT).show();

		} else if (AccidentFormDetailsData.getInstance().getYourEmail() != null
				&& !Utills.isValidEmail(AccidentFormDetailsData.getInstance()
						.getYourEmail())) {
			Toast.makeText(this, "Please fill valid email.",
					Toast.LENGTH_SHORT).show();
		}else{
				isValidate=true;
		}

		return isValidate;
	}

}
