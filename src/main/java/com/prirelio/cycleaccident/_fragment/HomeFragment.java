/*
 * Home screen fragment that shows a welcome message with two phrases in the button color, and a
 * button that starts a new report. The button clears the AccidentFormDetailsData singleton before
 * asking the hosting MainActivity to load the accident pager. Clearing first means a new report
 * does not inherit answers from an earlier one.
 */
package com.prirelio.cycleaccident._fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirelio.cycleaccident.R;
import com.prirelio.cycleaccident._activity.MainActivity;
import com.prirelio.cycleaccident._property.Const;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;

public class HomeFragment extends Fragment {

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        view.findViewById(R.id.home_fragment_submit_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast on the next line requires MainActivity as the host; any other activity
                // throws ClassCastException.
                AccidentFormDetailsData.getInstance().clearAccidentFormDetailsData();
                ((MainActivity) getActivity()).loadAccidentViewPager();
            }
        });
        // Set again every time this view is created, before the message is built.
        Const.HORIZONTAL_VALUE = 1;

        setSpannableStringForSupervisor(view);

        return view;
    }

    /**
     * Wraps the fixed message in a Spannable and colors two index ranges with R.color.button_color
     * before showing it in home_text_msg.
     */
    private void setSpannableStringForSupervisor(View view) {
        String message = "Welcome to the app that helps cyclists report road accidents.This information allows Bicycle Queensland and Cycle Law to advocate changes to road conditions and traffic laws.";
        Spannable wordtoSpan = new SpannableString(message);
        // The offsets are char indices into message, with the end exclusive, so changing the text shifts
        // them. 84 is the space before the first name, so that span covers 19 characters; 108 to
        // 117 covers the second name.
        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.button_color)), 84, 103, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.button_color)), 108, 117, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) view.findViewById(R.id.home_text_msg)).setText(wordtoSpan);
    }


}
