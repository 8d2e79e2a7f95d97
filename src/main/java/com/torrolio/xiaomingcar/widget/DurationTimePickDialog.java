/*
 * Builds a stock spinner-mode time dialog, then in onCreate swaps the system minute NumberPicker's
 * range for interval steps, and in onClick turns the chosen step back into minutes before calling
 * the listener. timeInterval must be positive, since both methods divide by it.
 */
package com.torrolio.xiaomingcar.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.TimePicker;

/**
 * TimePickerDialog whose minute spinner offers only multiples of timeInterval (15: 00, 15, 30,
 * 45). The listener receives the real minute, not the spinner index.
 */
public class DurationTimePickDialog extends TimePickerDialog {
	private final OnTimeSetListener mCallback;
	/**
	 * Step in minutes; the spinner gets 60 / interval entries, so an interval that doesn't divide
	 * 60 leaves the last gap short, e.g. 25 gives 00, 25, 50.
	 */
	private final int mTimeInterval;
	private TimePicker mTimePicker;
	private NumberPicker mMinutePicker;

	public DurationTimePickDialog(Context context, OnTimeSetListener callBack, int hourOfDay,
								  int minute, boolean is24HourView, int timeInterval) {
		// The Holo theme keeps the spinner mode, whose minute NumberPicker is replaced below.
		// No listener goes to the superclass: onClick reports the time itself.
		super(context, android.R.style.Theme_Holo_Light_Dialog, null, hourOfDay, minute,
				is24HourView);
		mCallback = callBack;
		mTimeInterval = timeInterval;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources system = Resources.getSystem();
		mTimePicker = (TimePicker) findViewById(system.getIdentifier("timePicker", "id", "android"));
		mMinutePicker = (NumberPicker) findViewById(system.getIdentifier("minute", "id", "android"));
		if (mMinutePicker != null) {
			// Computed before the range changes, as setMaxValue would clamp the current minute;
			// minute 40 with interval 15 gives index 2, shown as 30.
			int index = mMinutePicker.getValue() / mTimeInterval;
			String[] values = new String[60 / mTimeInterval];
			for (int i = 0; i < values.length; i++) {
				values[i] = String.format("%02d", i * mTimeInterval);
			}
			mMinutePicker.setMinValue(0);
			mMinutePicker.setMaxValue(values.length - 1);
			mMinutePicker.setDisplayedValues(values);
			mMinutePicker.setValue(index);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
		if (which == BUTTON_POSITIVE && mCallback != null && mTimePicker != null) {
			mTimePicker.clearFocus();
			// Step index 2 with interval 15 reports 30; without the spinner, the raw minute 40 is
			// rounded down the same way, 40 / 15 * 15 = 30.
			int minute = mMinutePicker != null ? mMinutePicker.getValue() * mTimeInterval
					: mTimePicker.getCurrentMinute() / mTimeInterval * mTimeInterval;
			mCallback.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(), minute);
		}
	}
}
