/*
 * Collects the date and time of the accident and two yes/no answers, bike damaged and injured,
 * into the shared AccidentFormDetailsData instance. Tapping the date view opens a static nested
 * date dialog that stores a dd-MM-yyyy string. Tapping the time view, allowed only once a date is
 * shown, opens a 24-hour time picker; updateTime turns its choice into an "h:mm AM/PM" string.
 * Both pickers reject a moment later than now when the date is today, and the date dialog checks a
 * stored time again against the new date. Radio answers are stored as soon as they change, and the
 * next button advances only after validation.
 */
package com.prirelio.cycleaccident._fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.prirelio.cycleaccident.R;
import com.prirelio.cycleaccident._activity.MainActivity;
import com.prirelio.cycleaccident._property.AlertDialogView;
import com.prirelio.cycleaccident.model.AccidentFormDetailsData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class AccidentForm2 extends Fragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private View mView;

	/**
	 * Static so the static SelectDateFragment, which holds no reference to this fragment, can
	 * write the picked date into it. It holds the view of the most recently created instance.
	 */
	private static TextView mDateTv;
	private TextView mTimeTv;

	private Calendar mCalender;
	/**
	 * Static for the same reason. It is set in onCreateView, which runs before any tap can open
	 * the date dialog.
	 */
	private static SimpleDateFormat dateFormatter;
	private static final int TIME_DIALOG_ID = 11;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.accident_form2, container, false);
		findIdsSetListeners();
		// Created after the listeners are set. The date dialog formats with it only after a user
		// tap, and by then it is set.
		dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		return mView;
	}

	private void findIdsSetListeners() {

		mView.findViewById(R.id.accident_form2_next_bt).setOnClickListener(this);
		((RadioGroup) mView.findViewById(R.id.accident_form2_bike_dm_rg))
				.setOnCheckedChangeListener(this);
		((RadioGroup) mView.findViewById(R.id.accident_form2_bike_in_rg))
				.setOnCheckedChangeListener(this);

		mDateTv = (TextView) mView.findViewById(R.id.accident_form2_date_tv);
		mDateTv.setOnClickListener(this);
		mTimeTv = (TextView) mView.findViewById(R.id.accident_form2_time_tv);
		mTimeTv.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both radio groups share this listener. The checked id alone tells which field to set,
		// and answers are stored as the strings "0" and "1".
		switch (checkedId) {
		case R.id.accident_form2_bike_dm_no_rd:
			AccidentFormDetailsData.getInstance().setIsWasBikeDamage("0");
			break;
		case R.id.accident_form2_bike_dm_yes_rd:
			AccidentFormDetailsData.getInstance().setIsWasBikeDamage("1");
			break;
		case R.id.accident_form2_bike_in_no_rd:
			AccidentFormDetailsData.getInstance().setIsWasInjured("0");
			break;
		case R.id.accident_form2_bike_in_yes_rd:
			AccidentFormDetailsData.getInstance().setIsWasInjured("1");
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accident_form2_date_tv:
			showDateDialog();
			break;
		case R.id.accident_form2_time_tv:
			// The time check needs the date text to tell whether the day is today, so time is
			// blocked until a date is shown.
			if (mDateTv.getText().toString().length() > 0) {
				showTimeDialog();
			} else {
				Toast.makeText(getActivity(), "Please select date first.",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.accident_form2_next_bt:
			// Passes step 3 to the host, which must be a MainActivity.
			if (validateView()) {
				((MainActivity) getActivity()).loadAccdientForm(3);
			}
			break;

		default:
			break;
		}
	}

	private boolean validateView() {
		boolean valid = false;
		// Checks run in order: date, time, damage, injury. Each rejects a stored value that is
		// present but empty, and the first check that fails shows its toast and skips the rest.
		if (AccidentFormDetailsData.getInstance().getDateOfAccident() != null &&
				AccidentFormDetailsData.getInstance().getDateOfAccident().length() <= 0) {
			Toast.makeText(getActivity(), "Please select date.", Toast.LENGTH_SHORT)
					.show();
		}else if (AccidentFormDetailsData.getInstance().getTimeOfAccident() != null &&
				AccidentFormDetailsData.getInstance().getTimeOfAccident().length() <= 0) {
			Toast.makeText(getActivity(), "Please select time.", Toast.LENGTH_SHORT)
					.show();
		} else if (AccidentFormDetailsData.getInstance().getIsWasBikeDamage() != null &&
				AccidentFormDetailsData.getInstance().getIsWasBikeDamage().length() <= 0) {
			Toast.makeText(getActivity(),
					"Please select bike damaged radio button.", Toast.LENGTH_SHORT)
					.show();
		} else if (AccidentFormDetailsData.getInstance().getIsWasInjured() != null &&
				AccidentFormDetailsData.getInstance().getIsWasInjured().length() <= 0) {
			Toast.makeText(getActivity(),
					"Please select you injured radio button.", Toast.LENGTH_SHORT)
					.show();
		} else {
			valid = true;
		}
		return valid;
	}

	private void showDateDialog() {
		// The dialog is added to the activity's fragment manager under the tag "DatePicker" and
		// reports back through onDateSet.
		DialogFragment newFragment = new SelectDateFragment();
		newFragment.show(getActivity().getSupportFragmentManager(), "DatePicker");
	}

	/**
	 * Date picker shown as a dialog. Being static, it reaches the form only through the static
	 * fields above and the shared data store.
	 */
	public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar calendar = Calendar.getInstance();
			int yy = calendar.get(Calendar.YEAR);
			int mm = calendar.get(Calendar.MONTH);
			int dd = calendar.get(Calendar.DAY_OF_MONTH);
			// Opens on today's date.
			DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, yy, mm, dd);
			// The upper limit is one second before now, so no day after today can be picked.
			dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
			return dialog;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			Calendar newDate = Calendar.getInstance();
			// The picker's month is already zero-based, as Calendar expects, so it passes through
			// unchanged; the formatter pads day and month to two digits.
			newDate.set(year, month, day);
			mDateTv.setText(dateFormatter.format(newDate.getTime()));
			AccidentFormDetailsData.getInstance().setDateOfAccident(mDateTv.getText().toString().trim());
			// A time already set is checked again against the new date, as the time picker checks
			// it: a later time today is cleared.
			try {
				Calendar timeOnNewDate = Calendar.getInstance();
				// The stored time has the "h:mm a" shape that updateTime writes. Parsing puts that
				// time on the epoch day, and setting year, month and day moves it to the picked
				// date with hour and minute kept. Example: "9:15 PM" stored, today picked at
				// 18:00, gives 21:15 today, which is after now, so the time is cleared.
				timeOnNewDate.setTime(new SimpleDateFormat("h:mm a", Locale.US).parse(AccidentFormDetailsData.getInstance().getTimeOfAccident()));
				timeOnNewDate.set(year, month, day);
				if (timeOnNewDate.after(GregorianCalendar.getInstance())) {
					Toast.makeText(getActivity(), "Cannot select a future time.",
							Toast.LENGTH_SHORT).show();
					AccidentFormDetailsData.getInstance().setTimeOfAccident("");
					((TextView) getActivity().findViewById(R.id.accident_form2_time_tv)).setText("");
				}
			} catch (ParseException e) {
				// no time set yet
			}
		}
	}

	/**
	 * Turns a 24-hour picker value into the 12-hour text the rest of the form parses. 0 becomes 12
	 * AM, 12 stays 12 PM, 13 becomes 1 PM and 9 stays 9 AM.
	 */
	private void updateTime(int hours, int mins) {
		String timeSet;
		if (hours > 12) {
			hours -= 12;
			timeSet = "PM";
		} else if (hours == 0) {
			hours += 12;
			timeSet = "AM";
		} else if (hours == 12){
			timeSet = "PM";
		}else{
			timeSet = "AM";
		}

		String minutes = "";
		// Minutes are padded to two digits, so 14:07 becomes "2:07 PM".
		if (mins < 10)
			minutes = "0" + mins;
		else
			minutes = String.valueOf(mins);

		mTimeTv.setText(new StringBuilder().append(hours).append(':').append(minutes).append(" ").append(timeSet).toString());
		// The stored value is read back from the view and trimmed, so it matches the "h:mm a"
		// pattern that onDateSet parses.
		AccidentFormDetailsData.getInstance().setTimeOfAccident(mTimeTv.getText().toString().trim());
	}

	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
			hour = hourOfDay;
			minute = minutes;
			Calendar selectedTime = Calendar.getInstance();

			String dateText = mDateTv.getText().toString() + "-";

			String[] dateParts = dateText.split("-");

			Calendar selectedDate = Calendar.getInstance();
			selectedDate.set(Integer.parseInt(dateParts[0]),
					Integer.parseInt(dateParts[1]) - 1, Integer.parseInt(dateParts[2]));

			boolean isToday = selectedTime.get(Calendar.YEAR) == selectedDate
					.get(Calendar.YEAR)
					&& selectedTime.get(Calendar.DAY_OF_YEAR) == selectedDate
							.get(Calendar.DAY_OF_YEAR);

			if (isToday) {
				Calendar now = Calendar.getInstance();
				selectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
				selectedTime.set(Calendar.MINUTE, minute);

				if (selectedTime.getTimeInMillis() > now.getTimeInMillis()) {
					updateTime(hour, minute);
				} else {
					mTimeTv.setText("");
					try {

						DialogInterface.OnClickListener oKHandler = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						};
						new AlertDialogView()
								.showAlertMessage(
										"",
										"Time has been past.",
										new int[] { DialogInterface.BUTTON_POSITIVE },
										new String[] { "Ok" },
										new DialogInterface.OnClickListener[] { oKHandler },
										getActivity(), getActivity());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				updateTime(hour, minute);
			}
		}
	};

	private int hour;
	private int minute;

	private void showTimeDialog() {
		// The picker opens at the current hour and minute, in 24-hour mode.
		Calendar now = Calendar.getInstance();
		int currentHour = now.get(Calendar.HOUR_OF_DAY);
		int currentMinute = now.get(Calendar.MINUTE);
		TimePickerDialog timePickerDialog;
		timePickerDialog = new TimePickerDialog(getActivity(),
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker,
							int selectedHour, int selectedMinute) {
						Calendar currentTime = Calendar.getInstance();

						String dateText = mDateTv.getText().toString() + "-";

						// date text is dd-MM-yyyy
						String[] dateParts = dateText.split("-");

						Calendar selectedDate = Calendar.getInstance();
						// Parts are day, month and year. The month is made zero-based for
						// Calendar.
						selectedDate.set(Integer.parseInt(dateParts[2]),
								Integer.parseInt(dateParts[1]) - 1, Integer.parseInt(dateParts[0]));
						// Comparing year and day of year is enough to tell whether the picked date
						// is today.
						boolean isToday = currentTime.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
								&& currentTime.get(Calendar.DAY_OF_YEAR) == selectedDate.get(Calendar.DAY_OF_YEAR);
						if (isToday) {
							// The picked hour and minute replace those of now, while the seconds
							// and milliseconds of now stay. Picking the current minute is
							// therefore not after the fresh now taken next, so it is accepted; one
							// minute later is rejected.
							Calendar selectedTime = Calendar.getInstance();
							selectedTime.set(Calendar.HOUR_OF_DAY, selectedHour);
							selectedTime.set(Calendar.MINUTE, selectedMinute);
							if (selectedTime.after(GregorianCalendar.getInstance())) {
								Toast.makeText(getActivity(), "Cannot select a future time.",
										Toast.LENGTH_SHORT).show();
								AccidentFormDetailsData.getInstance().setTimeOfAccident("");
								mTimeTv.setText("");
							} else {
								updateTime(selectedHour, selectedMinute);
							}
						} else {
							// Future days cannot be picked, so a day before today accepts any time
							// of day.
							updateTime(selectedHour, selectedMinute);
						}
					}
				}, currentHour, currentMinute, true); // Yes 24 hour time
		timePickerDialog.setTitle("Select Time");
		timePickerDialog.show();
	}
}
