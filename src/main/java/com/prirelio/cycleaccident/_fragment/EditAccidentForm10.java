/*
 * Edits the second ("another") witness on an existing accident record. The record arrives as a
 * JSON string in the "HistoryDetailsModel" intent extra, and Gson parses it into a
 * HistoryDetailsModel. onCreate restores the saved yes/no answer and the name, phone and email
 * into the views, and mirrors the answer into the AccidentFormDetailsData singleton.
 * onCheckedChanged keeps the singleton flags and the field states in step with the radio buttons.
 * The next button runs validateView, which writes the trimmed field values into the singleton and,
 * on success, opens EditAccidentDetail with "update" set to "2".
 */
package com.prirelio.cycleaccident._fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prirelio.cycleaccident.R;
import com.prirelio.cycleaccident._activity.EditAccidentDetail;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;
import com.prirelio.cycleaccident.model.HistoryDetailsModel;
import com.prirelio.cycleaccident.model.MediaPostHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class EditAccidentForm10 extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

	private View mView;

	private EditText mNameEt;

	private EditText mPhoneNumberEt;

	private EditText mEmailEt;

	/**
	 * Parsed from the intent extra in onCreate; it supplies the saved witness answer and contact
	 * values shown on screen.
	 */
	private HistoryDetailsModel historyDetailsModel;


	// Image
	private File mediaFile;
	private Uri fileUri;
	private int imageCounter;
	private int imagePostSize = 0,imagePostSize1 = 0,imagePostSize2 = 0,imagePostSize3 = 0,imagePostSize4 = 0;
	private HashMap<String, MediaPostHolder> tobePost;
	private String imageArray,imageArray1,imageArray2,imageArray3,imageArray4;
	private ArrayList<String> server_image_id,server_image_id1,server_image_id2,server_image_id3,server_image_id4;

	/**
	 * Used once in onCreate to turn the intent extra back into a HistoryDetailsModel.
	 */
	private Gson gson = new Gson();
	private AccidentFormDetailsData mAccidentFormDetailsData;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.edit_accident_form8);
		// Parsing happens right after setContentView and before any field of historyDetailsModel
		// is read at the restore step.
		historyDetailsModel = gson.fromJson(getIntent().getStringExtra("HistoryDetailsModel"), HistoryDetailsModel.class);

		findViewById(R.id.form8_next_bt).setOnClickListener(this);
		((RadioGroup) findViewById(R.id.from8_any_other_witness_rg)).setOnCheckedChangeListener(this);
		mNameEt = (EditText) findViewById(R.id.from8_second_witness_name);
		mPhoneNumberEt = (EditText) findViewById(R.id.from8_second_witness_mobile);
		mEmailEt = (EditText) findViewById(R.id.from8_second_witness_email);
		// All three fields start disabled; the branch on the saved answer below enables them when
		// that answer is "1".
		mNameEt.setEnabled(false);
		mPhoneNumberEt.setEnabled(false);
		mEmailEt.setEnabled(false);


		mAccidentFormDetailsData = AccidentFormDetailsData.getInstance();
		// The phone and email flags start at "1" so validateView keeps both values unless the
		// matching "no" button is checked later.
		AccidentFormDetailsData.getInstance().setIsOtherWitnessesPhone("1");
		AccidentFormDetailsData.getInstance().setIsOtherWitnessesEmail("1");

		// Only the exact string "1" restores a "yes"; any other saved value is shown as "no".
		if (historyDetailsModel.getAnother_witness().equals("1")) {
			AccidentFormDetailsData.getInstance().setIsAnyOtherWitnness("1");
			((RadioButton)findViewById(R.id.from8_any_other_witness_yes_rb)).setChecked(true);
			mNameEt.setEnabled(true);
			mPhoneNumberEt.setEnabled(true);
			mEmailEt.setEnabled(true);
		} else {
			AccidentFormDetailsData.getInstance().setIsAnyOtherWitnness("0");
			((RadioButton)findViewById(R.id.from8_any_other_witness_no_rb)).setChecked(true);
			mNameEt.setEnabled(false);
			mPhoneNumberEt.setEnabled(false);
			mEmailEt.setEnabled(false);
		}

		// The text is filled after the radio button is checked, because checking "no" runs
		// onCheckedChanged, whose "no" branch clears all three fields. When the answer is "no",
		// the saved values are still shown, but the fields are disabled.
		mNameEt.setText(historyDetailsModel.getAnother_witness_name());
		mPhoneNumberEt.setText(historyDetailsModel.getAnother_witness_phone());
		mEmailEt.setText(historyDetailsModel.getAnother_witness_email());
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.form8_next_bt:
				if (validateView()) {
					// This activity does not call finish, so it stays on the back stack beneath
					// EditAccidentDetail.
					Intent intent = new Intent(this, EditAccidentDetail.class);
					intent.putExtra("update","2");
					startActivity(intent);

				}
				break;
		}
	}

	/**
	 * Copies all three trimmed fields into the singleton, then replaces phone or email with ""
	 * when their flag is not "1". For example, with the email flag at "0", the stored email is ""
	 * whatever the field shows. It returns true for a "1" answer with a non-empty name, or for any
	 * other non-empty answer after clearing all three stored values.
	 */
	private boolean validateView() {
		boolean isValidate = false;
		AccidentFormDetailsData.getInstance().setSecondWitnessName(mNameEt.getText().toString().trim());
		AccidentFormDetailsData.getInstance().setSecondWitnessNumber(mPhoneNumberEt.getText().toString().trim());
		AccidentFormDetailsData.getInstance().setSecondWitnessEmail(mEmailEt.getText().toString().trim());
		if (AccidentFormDetailsData.getInstance().getIsOtherWitnessesPhone().equalsIgnoreCase("1")) {
			AccidentFormDetailsData.getInstance().setSecondWitnessNumber(mPhoneNumberEt.getText().toString().trim());
		} else {
			AccidentFormDetailsData.getInstance().setSecondWitnessNumber("");
		}
		if (AccidentFormDetailsData.getInstance().getIsOtherWitnessesEmail().equalsIgnoreCase("1")) {
			AccidentFormDetailsData.getInstance().setSecondWitnessEmail(mEmailEt.getText().toString().trim());
		} else {
			AccidentFormDetailsData.getInstance().setSecondWitnessEmail("");
		}
		// An empty answer string means neither yes nor no has been recorded.
		if (AccidentFormDetailsData.getInstance().getIsAnyOtherWitnness() != null && AccidentFormDetailsData.getInstance().getIsAnyOtherWitnness().length() <= 0) {
			Toast.makeText(this, "Please select another witness radio button yes/no.", Toast.LENGTH_SHORT).show();
		} else if (AccidentFormDetailsData.getInstance().getIsAnyOtherWitnness().equalsIgnoreCase("1")) {
			// A name made only of spaces fails here, because it was trimmed to "" when stored.
			if (AccidentFormDetailsData.getInstance().getSecondWitnessName() != null && AccidentFormDetailsData.getInstance().getSecondWitnessName().length() <= 0) {
				Toast.makeText(this, "Please fill witness name.", Toast.LENGTH_SHORT).show();
			} else {
				isValidate = true;
			}
		} else {
			// The stored second-witness values are cleared for a "no" answer even though the
			// disabled fields may still show restored text.
			AccidentFormDetailsData.getInstance().setSecondWitnessName("");
			AccidentFormDetailsData.getInstance().setSecondWitnessNumber("");
			AccidentFormDetailsData.getInstance().setSecondWitnessEmail("");
			isValidate = true;
		}
		return isValidate;
	}

	@Override
	public void onCheckedChanged(final RadioGroup group, final int checkedId) {
		// One listener handles the other-witness question and the phone and email yes/no buttons.
		// Each "yes" stores "1" and enables its field(s). Each "no" stores "0" and disables them.
		switch (checkedId) {
			case R.id.from8_any_other_witness_no_rb:
				AccidentFormDetailsData.getInstance().setIsAnyOtherWitnness("0");
				mNameEt.setEnabled(false);
				mPhoneNumberEt.setEnabled(false);
				mEmailEt.setEnabled(false);
				// Clearing on "no" means switching back to "yes" starts with empty fields rather
				// than the old values.
				mNameEt.setText("");
				mPhoneNumberEt.setText("");
				mEmailEt.setText("");
				break;
			case R.id.from8_any_other_witness_yes_rb:
				AccidentFormDetailsData.getInstance().setIsAnyOtherWitnness("1");
				mNameEt.setEnabled(true);
				mPhoneNumberEt.setEnabled(true);
				mEmailEt.setEnabled(true);
				break;
			case R.id.from8_first_witness_email_yes_rb:
				AccidentFormDetailsData.getInstance().setIsOtherWitnessesEmail("1");
				mEmailEt.setVisibility(View.VISIBLE);
				mEmailEt.setEnabled(true);
				break;
			case R.id.from8_first_witness_email_no_rb:
				AccidentFormDetailsData.getInstance().setIsOtherWitnessesEmail("0");
				// GONE also removes the field from the layout, not just from view. The flag set
				// above makes validateView store "" for it.
				mEmailEt.setVisibility(View.GONE);
				mEmailEt.setEnabled(false);
				break;
			case R.id.from8_first_witness_mobile_yes_rb:
				AccidentFormDetailsData.getInstance().setIsOtherWitnessesPhone("1");
				mPhoneNumberEt.setVisibility(View.VISIBLE);
				mPhoneNumberEt.setEnabled(true);
				break;
			case R.id.from8_first_witness_mobile_no_rb:
				AccidentFormDetailsData.getInstance().setIsOtherWitnessesPhone("0");
				mPhoneNumberEt.setVisibility(View.GONE);
				mPhoneNumberEt.setEnabled(false);
				break;
		}
	}

}
