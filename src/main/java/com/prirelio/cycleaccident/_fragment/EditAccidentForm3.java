/*
 * Activity that edits the date, time, bike-damage and injury answers of an earlier accident
 * report. onCreate turns the "HistoryDetailsModel" JSON extra into a model and then, through
 * findIdsSetListeners, fills the views from it, so the model has to be parsed before that call.
 * Radio changes, the date picker and the time picker write their answers into the shared
 * AccidentFormDetailsData singleton. The Next button checks that singleton in validateView before
 * starting EditAccidentDetail with "update" set to "3". The date picker cannot go past today, and
 * a time chosen for today is compared with the current clock.
 */
package com.prirelio.cycleaccident._fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prirelio.cycleaccident.R;
import com.prirelio.cycleaccident._activity.EditAccidentDetail;
import com.prirelio.cycleaccident._property.AlertDialogView;
import com.prirelio.cycleaccident._property.Utills;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;
import com.prirelio.cycleaccident.model.HistoryDetailsModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class EditAccidentForm3 extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private View mView;
    /**
     * Today's year, zero-based month and day, read once in onCreate and used only as the date
     * picker's starting day, not the report's stored date.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private Calendar mCalender;
    private TextView mDateTv;
    /**
     * Static, so all instances share one formatter, and each onCreate replaces it with a
     * day-month-year pattern.
     */
    private static SimpleDateFormat dateFormatter;

    private int mHour;
    private int mMinute;
    private TextView mTimeTv;
    private static final int TIME_DIALOG_ID = 11;

    private HistoryDetailsModel historyDetailsModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The gson field is an instance initializer, so it already exists here. The extra must be
        // present because findIdsSetListeners reads the model straight after.
        historyDetailsModel = gson.fromJson(getIntent().getStringExtra("HistoryDetailsModel"),HistoryDetailsModel.class);
        setContentView(R.layout.edit_accident_form2);

        findIdsSetListeners();

        Calendar today = Calendar.getInstance();

        mYear = today.get(Calendar.YEAR);
        mMonth = today.get(Calendar.MONTH);
        mDay = today.get(Calendar.DAY_OF_MONTH);

        dateFormatter = new SimpleDateFormat("dd-MM-yyyy",
                Locale.US);

    }

    /**
     * The listeners are attached before the radio buttons are checked, so each setChecked call
     * below fires onCheckedChanged and copies the stored answer into the singleton. The date and
     * time are only put into the views, not into the singleton.
     */
    private void findIdsSetListeners() {
        findViewById(R.id.accident_form2_next_bt).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.accident_form2_bike_dm_rg)).setOnCheckedChangeListener(this);
        ((RadioGroup) findViewById(R.id.accident_form2_bike_in_rg)).setOnCheckedChangeListener(this);

        mDateTv = (TextView) findViewById(R.id.accident_form2_date_tv);
        mDateTv.setOnClickListener(this);

        mTimeTv = (TextView) findViewById(R.id.accident_form2_time_tv);
        mTimeTv.setOnClickListener(this);

        // The displayed date passes through Utills.changeDateFormat; the time checks later split
        // this same text as day-month-year.
        mDateTv.setText(Utills.changeDateFormat(historyDetailsModel.getAccident_date()));
        mTimeTv.setText(historyDetailsModel.getAccident_time());
        // Only "0" checks No; any other value, such as "1" or an empty string, checks Yes. The
        // same rule applies to the injury answer below.
        if(historyDetailsModel.getDamage_bike().equals("0")){
            ((RadioButton)findViewById(R.id.accident_form2_bike_dm_no_rd)).setChecked(true);
        }else {
            ((RadioButton)findViewById(R.id.accident_form2_bike_dm_yes_rd)).setChecked(true);
        }
        if(historyDetailsModel.getUser_injured().equals("0")){
            ((RadioButton)findViewById(R.id.accident_form2_bike_in_no_rd)).setChecked(true);
        }else {
            ((RadioButton)findViewById(R.id.accident_form2_bike_in_yes_rd)).setChecked(true);
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.accident_form2_bike_dm_no_rd:
                AccidentFormDetailsData.getInstance().setIsWasBikeDamage(
                        "0");
                break;

            case R.id.accident_form2_bike_dm_yes_rd:
                AccidentFormDetailsData.getInstance().setIsWasBikeDamage(
                        "1");
                break;

            case R.id.accident_form2_bike_in_no_rd:
                AccidentFormDetailsData.getInstance().setIsWasInjured(
                        "0");
                break;
            case R.id.accident_form2_bike_in_yes_rd:
                AccidentFormDetailsData.getInstance().setIsWasInjured(
                        "1");
                break;

            // -1, sent when a group is cleared, matches no case and leaves the singleton
            // unchanged.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accident_form2_next_bt:
                // Nothing is passed to EditAccidentDetail except the "update" marker; the answers
                // travel through the singleton.
                if (validateView()) {
                    Intent intent = new Intent(this, EditAccidentDetail.class);
                    intent.putExtra("update","3");
                    startActivity(intent);
                }
                break;
            // The picker opens on the day saved in onCreate, not on the date currently shown.
            case R.id.accident_form2_date_tv:

                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so day 5 with month index 2 is shown
                                // and stored as "5-3-" followed by the year, with no zero padding.
                                mDateTv.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                AccidentFormDetailsData.getInstance().setDateOfAccident(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                // A time already set is checked again against the new date, as
                                // the time picker checks it: a later time today is cleared.
                                try {
                                    // temp first takes the hour and minute parsed from the "h:mm
                                    // a" text that updateTime writes, then set moves it to the
                                    // picked day while keeping that time. For example, "11:30 PM"
                                    // on today counts as future until 23:30.
                                    Calendar temp = Calendar.getInstance();
                                    temp.setTime(new SimpleDateFormat("h:mm a", Locale.US).parse(mTimeTv.getText().toString()));
                                    temp.set(year, monthOfYear, dayOfMonth);
                                    if (temp.after(GregorianCalendar.getInstance())) {
                                        Toast.makeText(EditAccidentForm3.this, "Cannot select a future time.", Toast.LENGTH_SHORT).show();
                                        AccidentFormDetailsData.getInstance().setTimeOfAccident("");
                                        mTimeTv.setText("");
                                    }
                                } catch (ParseException e) {
                                    // no time set yet
                                }
                            }
                        }, mYear,
                        mMonth,
                        mDay);

                // Capping at this moment blocks any later day; a later time on today is caught by
                // the time checks instead.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();

                break;

            case R.id.accident_form2_time_tv:

                // The time checks parse the date text, so the time dialog opens only once that
                // text is non-empty.
                if(mDateTv.getText().toString().length()>0){
                    showTimeDialog();
                }else{
                    Toast.makeText(this, "Please select date first.", Toast.LENGTH_SHORT).show();
                }
                break;


            default:
                break;
        }
    }


    private int hour;
    private int minute;

    // the callback received when the user "sets" the Time in the
    // TimePickerDialog
    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
            hour = hourOfDay;
            minute = minutes;

            Calendar today = Calendar.getInstance(); // Gets the today's date
// using the Calendar
// instance
            // the date text is day-month-year
            String[] dateParts=(mDateTv.getText().toString()+"-").split("-");
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.set(Integer.parseInt(dateParts[2]),Integer.parseInt(dateParts[1])-1,Integer.parseInt(dateParts[0]));

            Calendar now=Calendar.getInstance();

            boolean sameDay=false;
            if(today.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)) {
                if(today.get(Calendar.DAY_OF_YEAR) == selectedDate.get(Calendar.DAY_OF_YEAR)) {
                    // then it's today
                   sameDay=true;
                }else {
                    sameDay=false;
                }
            }else {
                sameDay=false;
            }

            if(sameDay){
                today.set(Calendar.HOUR_OF_DAY, hourOfDay);
                today.set(Calendar.MINUTE, minute);
                if(today.getTimeInMillis()>now.getTimeInMillis()){
                    updateTime(hour, minute);
                }else {
                    mTimeTv.setText("");
                    try {
                        DialogInterface.OnClickListener oKHandler=new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which){

                            }
                        };

                        new AlertDialogView().showAlertMessage("", "Time has been past." , new int[]{Color.WHITE},new String[]{"Ok"},new DialogInterface.OnClickListener[]{oKHandler}, EditAccidentForm3.this, EditAccidentForm3.this);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else {
                updateTime(hour, minute);
            }


        }
    };

    /**
     * Turns a 24-hour time into the 12-hour text that onDateSet parses back. Hour 0 becomes 12 AM,
     * 12 stays 12 PM, 13 to 23 drop by 12 with PM, and minutes under 10 get a leading zero. So 9
     * and 5 give "9:05 AM", and 0 and 0 give "12:00 AM". The same text is stored in the singleton
     * as the time.
     */
    private void updateTime(int hours, int mins) {

        String timeSet = "";
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";

        String minutes = "";
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);

        // Append in a StringBuilder
        mTimeTv.setText(new StringBuilder().append(hours).append(':')
                .append(minutes).append(" ").append(timeSet).toString());
        AccidentFormDetailsData.getInstance().setTimeOfAccident(mTimeTv.getText().toString().trim());
    }

    /**
     * Opens a 24-hour picker preset to the current hour and minute. Any time is accepted for a day
     * other than today; for today, a time later than now is rejected.
     */
    private void showTimeDialog() {

        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                Calendar today = Calendar.getInstance(); // Gets the today's date
// using the Calendar
// instance
                // the date text is day-month-year
                String[] dateParts=(mDateTv.getText().toString()+"-").split("-");
                Calendar selectedDate = Calendar.getInstance();
                // Appending "-" before splitting still yields day, month and year from text such
                // as "5-3-" plus the year; the month is lowered by 1 for Calendar. Calendar.set
                // keeps the current time of day, which does not matter because only the year and
                // day of year are compared.
                selectedDate.set(Integer.parseInt(dateParts[2]),Integer.parseInt(dateParts[1])-1,Integer.parseInt(dateParts[0]));

                boolean sameDay=false;
                // A matching year and day of year means the picked date is today.
                if(today.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)) {
                    if(today.get(Calendar.DAY_OF_YEAR) == selectedDate.get(Calendar.DAY_OF_YEAR)) {
                        // then it's today
                        sameDay=true;
                    }else {
                        sameDay=false;
                    }
                }else {
                    sameDay=false;
                }

                if(sameDay){
                    // temp is now with only the hour and minute replaced and the seconds kept.
                    // With the clock at 14:30, picking 15:00 is later, so it is rejected and both
                    // the view and the stored time are cleared. Picking 14:30 or earlier goes on
                    // to updateTime.
                    Calendar temp = Calendar.getInstance();
                    temp.set(Calendar.HOUR_OF_DAY, selectedHour);
                    temp.set(Calendar.MINUTE, selectedMinute);
                    if (temp.after(GregorianCalendar.getInstance()))
                    {
                        Toast.makeText(EditAccidentForm3.this,"Cannot select a future time.",Toast.LENGTH_SHORT).show();
                        AccidentFormDetailsData.getInstance().setTimeOfAccident("");
                        mTimeTv.setText("");
                    }else {
                        updateTime(selectedHour, selectedMinute);
                    }
                }else {
                    updateTime(selectedHour, selectedMinute);
                }
            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();

    }

    /**
     * Checks date, time, bike damage and injury in that order, and stops at the first failure with
     * one toast. Each value is read from the singleton, not from the views. Only a non-null empty
     * string fails a check; a null value passes it.
     */
    private boolean validateView() {
        boolean isValidate = false;
        if (AccidentFormDetailsData.getInstance().getDateOfAccident() != null
                && AccidentFormDetailsData.getInstance().getDateOfAccident()
                .length() <= 0) {
            Toast.makeText(this, "Please select date.", Toast.LENGTH_SHORT)
                    .show();
        } else if (AccidentFormDetailsData.getInstance().getTimeOfAccident() != null
                && AccidentFormDetailsData.getInstance().getTimeOfAccident()
                .length() <= 0) {
            Toast.makeText(this, "Please select time.", Toast.LENGTH_SHORT)
                    .show();
        } else if (AccidentFormDetailsData.getInstance().getIsWasBikeDamage() != null
                && AccidentFormDetailsData.getInstance().getIsWasBikeDamage()
                .length() <= 0) {
            Toast.makeText(this, "Please select bike damaged radio button.",
                    Toast.LENGTH_SHORT).show();
        } else if (AccidentFormDetailsData.getInstance().getIsWasInjured() != null
                && AccidentFormDetailsData.getInstance().getIsWasInjured()
                .length() <= 0) {
            Toast.makeText(this, "Please select you injured radio button.",
                    Toast.LENGTH_SHORT).show();
        } else {
            isValidate = true;
        }
        return isValidate;
    }


    /**
     * Built with the instance, before onCreate reads the intent extra.
     */
    Gson gson =new Gson();
}
