/*
 * Collects the first witness's details for one step of the accident form and stores them in the
 * shared AccidentFormDetailsData singleton. onCreateView inflates the layout, wires the next
 * button and the any-witness radio group to this fragment, and presets the phone and email flags.
 * onCheckedChanged records the yes/no answer and enables or disables the text fields. onClick runs
 * validateView, which copies the field text into the singleton and, only when it returns true,
 * calls MainActivity.loadAccdientForm with 9.
 */
package com.prirelio.cycleaccident._fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.prirelio.cycleaccident.R;
import com.prirelio.cycleaccident._activity.MainActivity;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;

public class AccidentForm7 extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Root view inflated in onCreateView; the field lookups below search inside it.
     */
    private View mView;

    private EditText mNameEt;

    private RadioGroup mPhoneNumberRadioGp;

    private EditText mPhoneNumberEt;

    private RadioGroup mEmailRadioGp;

    private EditText mEmailEt;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself; attaching it here as well would add the view twice.
        mView = inflater.inflate(R.layout.accident_form7, container, false);
        mView.findViewById(R.id.form7_next_bt).setOnClickListener(this);
        ((RadioGroup) mView.findViewById(R.id.from7_any_witness_rg)).setOnCheckedChangeListener(this);

        mNameEt = (EditText) mView.findViewById(R.id.from7_first_witness_name);
        mPhoneNumberEt = (EditText) mView.findViewById(R.id.from7_first_witness_mobile);
        mEmailEt = (EditText) mView.findViewById(R.id.from7_first_witness_email);
        // The name field stays disabled until the yes button is checked in onCheckedChanged, while
        // phone and email start enabled.
        mNameEt.setEnabled(false);
        mPhoneNumberEt.setEnabled(true);
        mEmailEt.setEnabled(true);
        // Both flags are set to "1" so validateView takes the branch that copies the phone and
        // email text instead of storing "".
        AccidentFormDetailsData.getInstance().setIsWitnessesPhone("1");
        AccidentFormDetailsData.getInstance().setIsWitnessesEmail("1");
        return mView;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.form7_next_bt:
                // On false, validateView has already shown a toast, so the user stays on this
                // step.
                if (validateView()) {
                    ((MainActivity) getActivity()).loadAccdientForm(9);
                }
                break;
        }
    }

    /**
     * Copies the trimmed field text into the singleton before any check, so the stored values
     * reflect the latest input even when validation fails. It returns true for a "no" answer after
     * blanking the witness fields, or for a "1" answer with a non-empty name. For example, answer
     * "1" with the name "  " trims to "", which has length 0, so a toast is shown and the method
     * returns false.
     */
    private boolean validateView() {
        AccidentFormDetailsData.getInstance().setFirstWitnessName(mNameEt.getText().toString().trim());
        if (AccidentFormDetailsData.getInstance().getIsWitnessesPhone().equalsIgnoreCase("1")) {
            AccidentFormDetailsData.getInstance().setFirstWitnessNumber(mPhoneNumberEt.getText().toString().trim());
        } else {
            AccidentFormDetailsData.getInstance().setFirstWitnessNumber("");
        }
        if (AccidentFormDetailsData.getInstance().getIsWitnessesEmail().equalsIgnoreCase("1")) {
            AccidentFormDetailsData.getInstance().setFirstWitnessEmail(mEmailEt.getText().toString().trim());
        } else {
            AccidentFormDetailsData.getInstance().setFirstWitnessEmail("");
        }
        // An empty answer string counts as no radio choice made yet.
        if (AccidentFormDetailsData.getInstance().getIsAnyWitness() != null && AccidentFormDetailsData.getInstance().getIsAnyWitness().length() <= 0) {
            Toast.makeText(getActivity(), "Please select any witness radio button yes/no.", Toast.LENGTH_SHORT).show();
        } else if (AccidentFormDetailsData.getInstance().getIsAnyWitness().equalsIgnoreCase("1")) {
            // The name is checked after trimming, so a name made only of spaces is rejected.
            if (AccidentFormDetailsData.getInstance().getFirstWitnessName() != null && AccidentFormDetailsData.getInstance().getFirstWitnessName().length() <= 0) {
                Toast.makeText(getActivity(), "Please fill witness name.", Toast.LENGTH_SHORT).show();
            } else {
                return true;
            }
        } else {
            // Any answer other than empty or "1" (the no button stores "0") clears all three
            // stored witness values, so text typed before switching to no is not kept.
            AccidentFormDetailsData.getInstance().setFirstWitnessName("");
            AccidentFormDetailsData.getInstance().setFirstWitnessNumber("");
            AccidentFormDetailsData.getInstance().setFirstWitnessEmail("");
            return true;
        }
        // Reached only after one of the two toasts above.
        return false;
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        // Only the two any-witness button ids are handled; any other checkedId leaves the state
        // unchanged.
        switch (checkedId) {
            case R.id.from7_any_witness_no_rb:
                AccidentFormDetailsData.getInstance().setIsAnyWitness("0");
                // Disabling does not clear the text; validateView blanks the stored values for a
                // "no" answer instead.
                mNameEt.setEnabled(false);
                mPhoneNumberEt.setEnabled(false);
                mEmailEt.setEnabled(false);
                break;
            case R.id.from7_any_witness_yes_rb:
                AccidentFormDetailsData.getInstance().setIsAnyWitness("1");
                mNameEt.setEnabled(true);
                mPhoneNumberEt.setEnabled(true);
                mEmailEt.setEnabled(true);
                break;
        }
    }
}
