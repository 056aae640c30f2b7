/*
 * Shows a light-themed date picker dialog and forwards the chosen date to an OnDatePickerListener.
 * The year, month and day start at -1 and are filled with today's date in onCreateDialog if they
 * are still unset. They are saved and restored when the fragment is recreated. When no listener
 * was passed in, onCreate falls back to the hosting activity if it implements the interface.
 */
package com.selnotor.businessrun.oa.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

@SuppressLint("ValidFragment")
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	
	public interface OnDatePickerListener {
		public void onDateSet(DatePicker aview, int ayear, int amonth, int aday);
	}
	
	OnDatePickerListener mListener;
	/**
	 * -1 marks a field as unset; mMonth is zero-based, like Calendar.MONTH.
	 */
	int mYear = -1;
	int mMonth = -1;
	int mDay = -1;
	
	public DatePickerFragment()
	{
	}
	
	public DatePickerFragment(OnDatePickerListener l )
	{
		mListener=l;
	}
	
	private static final String KEY_YEAR = "year";
	private static final String KEY_MONTH = "month";
	private static final String KEY_DAY = "day";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mYear = savedInstanceState.getInt(KEY_YEAR, mYear);
			mMonth = savedInstanceState.getInt(KEY_MONTH, mMonth);
			mDay = savedInstanceState.getInt(KEY_DAY, mDay);
		}
		// Covers the no-argument path, where the system recreates the fragment without the
		// listener given to the other constructors.
		if (mListener == null && getActivity() instanceof OnDatePickerListener)
			mListener = (OnDatePickerListener) getActivity();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_YEAR, mYear);
		outState.putInt(KEY_MONTH, mMonth);
		outState.putInt(KEY_DAY, mDay);
	}
	
	public DatePickerFragment(OnDatePickerListener l, int Year, int Month, int Day)
	{
		mListener=l;
		mYear=Year;
		// Callers pass a one-based month, stored zero-based for DatePickerDialog, so 3 becomes 2.
		mMonth = Month - 1;
		mDay=Day;
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// Use the current date as the default date in the picker		
		// Create a new instance of DatePickerDialog and return it
		
		Resources res = this.getResources(); 
		Configuration cfg = res.getConfiguration(); 
		Locale lcl = cfg.locale; 
		// Replaces the process-wide default locale with the one from the current resource
		// configuration.
		Locale.setDefault(lcl);
		
		Calendar c = Calendar.getInstance(Locale.CHINA);
		
		if (mYear < 0)
			mYear = c.get(Calendar.YEAR);
		if (mMonth < 0)
			mMonth = c.get(Calendar.MONTH);
		if (mDay < 0)
			mDay = c.get(Calendar.DAY_OF_MONTH);
		
		return new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this, mYear, mMonth, mDay);
	}
	
	/**
	 * The month reaches the listener zero-based, as DatePicker reports it, not in the one-based
	 * form the constructor accepts.
	 */
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Do something with the date chosen by the user
		if (mListener != null)
			mListener.onDateSet(view, year, month, day);
	}
}
