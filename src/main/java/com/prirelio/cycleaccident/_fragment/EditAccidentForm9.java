/*
 * Activity that edits whether an earlier accident had a witness, and the witness's name, phone and
 * email. onCreate parses the "HistoryDetailsModel" JSON extra, checks Yes or No from its witness
 * flag and fills the three fields. The radio listener enables or disables the fields and records
 * the answer in the AccidentFormDetailsData singleton. The Next button runs validateView, which
 * stores the witness data there and, when valid, starts EditAccidentDetail with "update" set to
 * "9".
 */
package com.prirelio.cycleaccident._fragment;

import android.app.Activity;
import android.content.Intent;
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

public class EditAccidentForm9 extends Activity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private View mView;
    private EditText mNameEt, mPhoneNumberEt, mEmailEt;
    private RadioGroup mPhoneNumberRadioGp, mEmailRadioGp;
    private HistoryDetailsModel historyDetailsModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_accident_form7);

        historyDetailsModel = gson.fromJson(getIntent().getStringExtra("HistoryDetailsModel"), HistoryDetailsModel.class);


        findViewById(R.id.form7_next_bt).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.from7_any_witness_rg))
                .setOnCheckedChangeListener(this);

        mNameEt = (EditText) findViewById(R.id.from7_first_witness_name);
        mPhoneNumberEt = (EditText) findViewById(R.id.from7_first_witness_mobile);
        mEmailEt = (EditText) findViewById(R.id.from7_first_witness_email);

        mNameEt.setEnabled(false);
        mPhoneNumberEt.setEnabled(true);
        mEmailEt.setEnabled(true);

        // With both flags fixed to "1" here, validateView keeps the typed phone and email instead
        // of blanking them.
        AccidentFormDetailsData.getInstance().setIsWitnessesPhone(
                "1");
        AccidentFormDetailsData.getInstance().setIsWitnessesEmail(
                "1");
        // Only "1" means a witness; any other value checks No and disables the fields. Because the
        // listener is already attached, checking the button also runs onCheckedChanged, which
        // stores the answer again and, for No, empties the fields.
        if (historyDetailsModel.getWitness().equals("1")) {
            AccidentFormDetailsData.getInstance().setIsAnyWitness("1");
            ((RadioButton) findViewById(R.id.from7_any_witness_yes_rb)).setChecked(true);
            mNameEt.setEnabled(true);
            mPhoneNumberEt.setEnabled(true);
            mEmailEt.setEnabled(true);
        }else {
            AccidentFormDetailsData.getInstance().setIsAnyWitness("0");
            ((RadioButton) findViewById(R.id.from7_any_witness_no_rb)).setChecked(true);
            mNameEt.setEnabled(false);
            mPhoneNumberEt.setEnabled(false);
            mEmailEt.setEnabled(false);
        }
        // These values are filled in after the radio is checked, so the No branch's clearing does
        // not remove them. They show in disabled fields, and validateView then stores empty values
        // in the singleton.
        mNameEt.setText(historyDetailsModel.getWitness_name());
        mPhoneNumberEt.setText(historyDetailsModel.getWitness_phone());
        mEmailEt.setText(historyDetailsModel.getWitness_email());


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.form7_next_bt:

                if (validateView()) {
                    Intent intent = new Intent(this, EditAccidentDetail.class);
                    intent.putExtra("update","9");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Copies the trimmed fields into the singleton, then applies the phone and email flags. An
     * empty answer stops with a toast. An answer of "1" requires a non-empty name and keeps phone
     * and email unchecked. Any other answer stores empty name, phone and email and passes.
     */
    private boolean validateView() {
        boolean isValidate = false;

        AccidentFormDetailsData.getInstance().setFirstWitnessName(
                mNameEt.getText().toString().trim());
        AccidentFormDetailsData.getInstance().setFirstWitnessNumber(
                mPhoneNumberEt.getText().toString().trim());
        AccidentFormDetailsData.getInstance().setFirstWitnessEmail(
                mEmailEt.getText().toString().trim());

        if (AccidentFormDetailsData.getInstance().getIsWitnessesPhone()
                .equalsIgnoreCase("1")) {
            AccidentFormDetailsData.getInstance().setFirstWitnessNumber(
                    mPhoneNumberEt.getText().toString().trim());
        } else {
            AccidentFormDetailsData.getInstance().setFirstWitnessNumber("");

        }

        if (AccidentFormDetailsData.getInstance().getIsWitnessesEmail()
                .equalsIgnoreCase("1")) {
            AccidentFormDetailsData.getInstance().setFirstWitnessEmail(
                    mEmailEt.getText().toString().trim());
        } else {
            AccidentFormDetailsData.getInstance().setFirstWitnessEmail("");
        }

        if (AccidentFormDetailsData.getInstance().getIsAnyWitness() != null
                && AccidentFormDetailsData.getInstance().getIsAnyWitness()
                .length() <= 0) {
            Toast.makeText(this,
                    "Please select any witness radio button yes/no.",
                    Toast.LENGTH_SHORT).show();
        } else if (AccidentFormDetailsData.getInstance().getIsAnyWitness()
                .equalsIgnoreCase("1")) {
            if (AccidentFormDetailsData.getInstance().getFirstWitnessName() != null
                    && AccidentFormDetailsData.getInstance()
                    .getFirstWitnessName().length() <= 0) {
                Toast.makeText(this, "Please fill witness name.",
                        Toast.LENGTH_SHORT).show();
            } else {
                isValidate = true;
            }
        } else {
            AccidentFormDetailsData.getInstance().setFirstWitnessName("");
            AccidentFormDetailsData.getInstance().setFirstWitnessNumber("");
            AccidentFormDetailsData.getInstance().setFirstWitnessEmail("");
            isValidate = true;
        }
        return isValidate;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.from7_any_witness_no_rb:
                AccidentFormDetailsData.getInstance().setIsAnyWitness(
                        "0");
                mNameEt.setEnabled(false);
                mPhoneNumberEt.setEnabled(false);
                mEmailEt.setEnabled(false);
                mNameEt.setText("");
                mPhoneNumberEt.setText("");
                mEmailEt.setText("");
                break;
            case R.id.from7_any_witness_yes_rb:
                AccidentFormDetailsData.getInstance().setIsAnyWitness(
                        "1");
                mNameEt.setEnabled(true);
                mPhoneNumberEt.setEnabled(true);
                mEmailEt.setEnabled(true);
                break;
        }
    }

    /**
     * Built with the instance, so onCreate can use it.
     */
    private Gson gson=new Gson();
}
