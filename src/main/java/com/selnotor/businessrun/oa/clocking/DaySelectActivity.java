/*
 * Lets the user edit the attendance clock times for one weekday, and hands the chosen times back
 * to the caller when the user leaves with the back button. onCreate reads the weekday (week_type)
 * and the mode (code_type, two or four clock-ins) from the intent, then initView binds the views
 * and fills them from the shared JSON held in static fields of Attendance_EditActivity. Tapping a
 * time row opens a 24-hour TimePicker dialog that reads the row's current "HH:mm" text and only
 * writes the new time back if it keeps the day's times in order. The four displayed strings are
 * then returned through setResult, so the text views themselves are the activity's state.
 */
package com.selnotor.businessrun.oa.clocking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;

public class DaySelectActivity extends Activity implements OnClickListener{
	
	LinearLayout forenoon_begin_layout;//上午上班时间布局
	LinearLayout forenoon_end_layout;//上午下班时间布局
	LinearLayout afternoon_begin_layout;//下午上班时间布局
	LinearLayout afternoon_end_layout;//下午下班时间布局
	TextView forenoon_begin_daytimetext;//上午上班时间
	TextView forenoon_end_timetext;//上午下班时间
	TextView afternoon_begin_timetext;//下午上班时间
	TextView afternoon_end_timetext;//下午下班时间
	
	/**
	 * Values 1 to 7 stand for Monday to Sunday, matching both the title chain in onCreate and the
	 * branches in setTime; it stays 0 when no extras arrive.
	 */
	int week_type;//判断是星期几
	/**
	 * Only the value 4 changes behaviour; any other value, including 0 when no extras arrive,
	 * gives the two-row layout.
	 */
	int code_type;//选择的是2或4  2为两次考勤 4为四次考勤
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dayselect);
		
		TextView title = (TextView) findViewById(R.id.title);
		
		// Both fields must be read before initView runs, because setTime and the visibility switch
		// in initView branch on them.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			code_type = bundle.getInt("code_type");
			week_type = bundle.getInt("week_type");
		}
		
		// A week_type outside 1 to 7 matches no branch and leaves whatever title the layout
		// defines.
		if(week_type == 1){title.setText("每周一");}
		else if(week_type == 2){title.setText("每周二");}
		else if(week_type == 3){title.setText("每周三");}
		else if(week_type == 4){title.setText("每周四");}
		else if(week_type == 5){title.setText("每周五");}
		else if(week_type == 6){title.setText("每周六");}
		else if(week_type == 7){title.setText("每周日");}
		
		initView();
		
	}
	
	private void initView() {
		forenoon_begin_layout = (LinearLayout) findViewById(R.id.forenoon_begin_layout);
		forenoon_end_layout = (LinearLayout) findViewById(R.id.forenoon_end_layout);
		afternoon_begin_layout = (LinearLayout) findViewById(R.id.afternoon_begin_layout);
		afternoon_end_layout = (LinearLayout) findViewById(R.id.afternoon_end_layout);
		forenoon_begin_layout.setOnClickListener(this);
		forenoon_end_layout.setOnClickListener(this);
		afternoon_begin_layout.setOnClickListener(this);
		afternoon_end_layout.setOnClickListener(this);
		forenoon_begin_daytimetext = (TextView) findViewById(R.id.forenoon_begin_daytimetext);
		forenoon_end_timetext = (TextView) findViewById(R.id.forenoon_end_timetext);
		afternoon_begin_timetext = (TextView) findViewById(R.id.afternoon_begin_timetext);
		afternoon_end_timetext = (TextView) findViewById(R.id.afternoon_end_timetext);
		
		// Must run after the four time TextViews above are bound, since setTime writes straight
		// into them.
		setTime();//显示之前设置的时间
		
		TextView forenoon_begin_text = (TextView) findViewById(R.id.forenoon_begin_text);
		TextView afternoon_end_text = (TextView) findViewById(R.id.afternoon_end_text);
		
		//如果是4次考勤，将隐藏的View显示出来
		if(code_type == 4){
			// These two rows start hidden, so in two-check mode only the begin and end rows can be
			// tapped; the begin and end labels are renamed to their morning and afternoon forms
			// only in four-check mode.
			forenoon_end_layout.setVisibility(View.VISIBLE);
			afternoon_begin_layout.setVisibility(View.VISIBLE);
			forenoon_begin_text.setText("上午上班");
			afternoon_end_text.setText("下午下班");
		}
		
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The intent carries whatever text the four views show, so rows never filled or
				// hidden in two-check mode are returned with their current text.
				Intent intent = new Intent(DaySelectActivity.this, SetDateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("forenoon_begin_time", forenoon_begin_daytimetext.getText().toString());
				bundle.putString("forenoon_end_time", forenoon_end_timetext.getText().toString());
				bundle.putString("afternoon_begin_time", afternoon_begin_timetext.getText().toString());
				bundle.putString("afternoon_end_time", afternoon_end_timetext.getText().toString());
				bundle.putInt("week_type", week_type);
				intent.putExtras(bundle);
				// The caller receives these extras under result code 1, keyed by week_type so it
				// knows which day the times belong to.
				setResult(1, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Maps each row to the index dateTimePicKDialog uses: 0 morning begin, 1 morning end, 2
		// afternoon begin, 3 afternoon end.
		switch (v.getId()) {
		case R.id.forenoon_begin_layout:
			dateTimePicKDialog(0);
			break;
		case R.id.forenoon_end_layout:
			dateTimePicKDialog(1);
			break;
		case R.id.afternoon_begin_layout:
			dateTimePicKDialog(2);
			break;
		case R.id.afternoon_end_layout:
			dateTimePicKDialog(3);
			break;
		default:
			break;
	}
	}
	
	/**
	 * Builds a time-picker dialog for one of the four rows, seeds it from that row's text, and on
	 * "设置" checks the picked time against the neighbouring rows before writing it back. Invalid
	 * picks leave the row unchanged and show a toast.
	 */
	public void dateTimePicKDialog(final int index) {
		LinearLayout dateTimeLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.timepicker_dialog, null);
		final TimePicker timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
		timePicker.setIs24HourView(true);
		// Keeps the picker's inner fields from taking focus, so the time can only be changed with
		// the picker's own controls, not typed.
		timePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		
		// The row text must already be in "HH:mm" form: characters 0 to 2 give the hour and 3 to 5
		// the minute, so "08:30" yields 8 and 30. Text shorter than five characters or non-numeric
		// at those places makes substring or Integer.valueOf throw.
		if(index == 0){
			timePicker.setCurrentHour(Integer.valueOf(forenoon_begin_daytimetext.getText().toString().substring(0, 2)));
			timePicker.setCurrentMinute(Integer.valueOf(forenoon_begin_daytimetext.getText().toString().substring(3, 5)));
		}else if(index == 1){
			timePicker.setCurrentHour(Integer.valueOf(forenoon_end_timetext.getText().toString().substring(0, 2)));
			timePicker.setCurrentMinute(Integer.valueOf(forenoon_end_timetext.getText().toString().substring(3, 5)));
		}else if(index == 2){
			timePicker.setCurrentHour(Integer.valueOf(afternoon_begin_timetext.getText().toString().substring(0, 2)));
			timePicker.setCurrentMinute(Integer.valueOf(afternoon_begin_timetext.getText().toString().substring(3, 5)));
		}else if(index == 3){
			timePicker.setCurrentHour(Integer.valueOf(afternoon_end_timetext.getText().toString().substring(0, 2)));
			timePicker.setCurrentMinute(Integer.valueOf(afternoon_end_timetext.getText().toString().substring(3, 5)));
		}
		
		new AlertDialog.Builder(this, 5 ).setTitle("时间设置").setView(dateTimeLayout)
			.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				@SuppressLint("SimpleDateFormat")
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// Only the hour and minute of today's Calendar are replaced; formatting with
					// "HH:mm" then pads them, so H=8, M=5 becomes "08:05".
					int H = timePicker.getCurrentHour();
					int M = timePicker.getCurrentMinute();
					Calendar mCalendar = Calendar.getInstance();
					mCalendar.set(Calendar.HOUR_OF_DAY, H);
					mCalendar.set(Calendar.MINUTE, M);
					
					// Every order check below compares "HH:mm" strings with compareTo. Because
					// both hour and minute are zero-padded on a 24-hour clock, text order equals
					// time order, e.g. "08:30" < "12:00" and "09:05" < "10:00".
					SimpleDateFormat Tiemformat = new SimpleDateFormat("HH:mm");
					if(index == 0){
						// A non-empty morning-end row marks four-check mode, where the new morning
						// start must precede morning end; otherwise it must precede the afternoon
						// end, the only other row in two-check mode. Example: with morning end
						// "12:00", picking 08:30 is kept and 12:00 is refused because the test is
						// strict.
						if(forenoon_end_timetext.getText().toString().length() > 0){
							if(Tiemformat.format(mCalendar.getTime()).compareTo(forenoon_end_timetext.getText().toString()) < 0){
								forenoon_begin_daytimetext.setText(Tiemformat.format(mCalendar.getTime())); 
							}else{
								ToastUtil.showToast(getApplicationContext(), "请重新设置时间且小于上午下班时间");
							}
						}else{
							if(Tiemformat.format(mCalendar.getTime()).compareTo(afternoon_end_timetext.getText().toString()) < 0){
								forenoon_begin_daytimetext.setText(Tiemformat.format(mCalendar.getTime()));
							}else{
								ToastUtil.showToast(getApplicationContext(), "请重新设置时间且小于下午下班班时间");
							}
						}
					}else if(index == 1){
						// Morning end must lie strictly between morning begin and afternoon begin;
						// with "08:30" and "13:30", picking 12:00 is kept while 08:30 or 13:30 are
						// refused.
						if(Tiemformat.format(mCalendar.getTime()).compareTo(forenoon_begin_daytimetext.getText().toString()) > 0
								&& Tiemformat.format(mCalendar.getTime()).compareTo(afternoon_begin_timetext.getText().toString()) < 0){
							forenoon_end_timetext.setText(Tiemformat.format(mCalendar.getTime()));
						}else{
							ToastUtil.showToast(getApplicationContext(), "请重新设置时间且大于上午上班时间小于下午上班时间");
						}
					}else if(index == 2){
						// Afternoon begin must lie strictly between morning end and afternoon end,
						// so the four times stay strictly increasing.
						if(Tiemformat.format(mCalendar.getTime()).compareTo(forenoon_end_timetext.getText().toString()) > 0
								&& Tiemformat.format(mCalendar.getTime()).compareTo(afternoon_end_timetext.getText().toString()) < 0){
							afternoon_begin_timetext.setText(Tiemformat.format(mCalendar.getTime()));
						}else{
							ToastUtil.showToast(getApplicationContext(), "请重新设置时间且大于上午下班时间小于下午下班时间");
						}
					}else if(index == 3){
						// Same mode test as for index 0: in four-check mode afternoon end only has
						// to follow afternoon begin, and the earlier rows are already ordered
						// below it.
						if(forenoon_end_timetext.getText().toString().length() > 0){
							if(Tiemformat.format(mCalendar.getTime()).compareTo(afternoon_begin_timetext.getText().toString()) > 0){
								afternoon_end_timetext.setText(Tiemformat.format(mCalendar.getTime()));
							}else{
								ToastUtil.showToast(getApplicationContext(), "请重新设置时间且大于下午上班时间");
							}
						}else{
							// In two-check mode there is no middle pair, so afternoon end only has
							// to be later than the single start time.
							if(Tiemformat.format(mCalendar.getTime()).compareTo(forenoon_begin_daytimetext.getText().toString()) > 0){
								afternoon_end_timetext.setText(Tiemformat.format(mCalendar.getTime()));
							}else{
								ToastUtil.showToast(getApplicationContext(), "请重新设置时间且大于上班时间");
							}
						}
					}
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// Cancelling only closes the dialog; the row keeps its previous text.
					dialog.dismiss();
				}
			}).show();
	}
	
	//设置时间
		public void setTime() {
			try {
				if (week_type == 1) {
					// The seven branches are identical apart from the day name in the static field
					// and the nested key; a change to one day must be copied to the other six.
					if (Attendance_EditActivity.Custom_Monday_Time
							.getJSONObject("GetCustom_Monday_Time").getString("start").equals("2")) {
						// Four-check mode fills all four rows; substring(0, 5) keeps just the
						// leading "HH:mm" so the text matches the format dateTimePicKDialog parses
						// and compares.
						if(code_type == 4){
							forenoon_begin_daytimetext.setText(Attendance_EditActivity.Custom_Monday_Time
									.getJSONObject("GetCustom_Monday_Time").getString("forenoon_begin").substring(0, 5));
							forenoon_end_timetext.setText(Attendance_EditActivity.Custom_Monday_Time
									.getJSONObject("GetCustom_Monday_Time").getString("forenoon_end").substring(0, 5));
							afternoon_begin_timetext.setText(Attendance_EditActivity.Custom_Monday_Time
									.getJSONObject("GetCustom_Monday_Time").getString("afternoon_begin").substring(0, 5));
							afternoon_end_timetext.setText(Attendance_EditActivity.Custom_Monday_Time
									.getJSONObject("GetCustom_Monday_Time").getString("afternoon_end").substring(0, 5));
						}else{
							// Two-check mode fills only the first and last rows, leaving the
							// hidden middle rows with their layout text; the emptiness of the
							// morning-end text is what dateTimePicKDialog later uses to tell the
							// modes apart.
							forenoon_begin_daytimetext.setText(Attendance_EditActivity.Custom_Monday_Time
									.getJSONObject("GetCustom_Monday_Time").getString("forenoon_begin").substring(0, 5));
							afternoon_end_timetext.setText(Attendance_EditActivity.Custom_Monday_Time
									.getJSONObject("GetCustom_Monday_Time").getString("afternoon_end").substring(0, 5));
						}
						
					}
				} else if (week_type == 2) {
					if (Attendance_EditActivity.Custom_Tuesday_Time
							.getJSONObject("GetCustom_Tuesday_Time").getString("start").equals("2")) {
						if(code_type == 4){
							forenoon_begin_daytimetext.setText(Attendance_EditActivity.Custom_Tuesday_Time
									.getJSONObject("GetCustom_Tuesday_Time").getString("forenoon_begin").substring(0, 5));
							forenoon_end_timetext.setText(Attendance_EditActivity.Custom_Tuesday_Time
									.getJSONObject("GetCustom_Tuesday_Time").getString("forenoon_end").substring(0, 5));
							afternoon_begin_timetext.setText(Attendance_EditActivity.Custom_Tuesday_Time
									.getJSONObject("GetCustom_Tuesday_Time").getString("afternoon_begin").substring(0, 5));
							afternoon_end_timetext.setText(Attendance_EditActivity.Custom_Tuesday_Time
									.getJSONObject("GetCustom_Tuesday_Time").getString("afternoon_end").substring(0, 5));
						}else{
							forenoon_begin_daytimetext.setText(Attendance_EditActivity.Custom_Tuesday_Time
									.getJSONObject("GetCustom_Tuesday_Time").getString("forenoon_begin").substring(0, 5));
							afternoon_end_timetext.setText(Attendance_EditActivity.Custom_Tuesday_Time
									.getJSONObject("GetCustom_Tuesday_Time").getString("afternoon_end").substring(0, 5));
						}
					}
				} else if (week_type == 3) {
					if (Attendance_EditActivity.Custom_Wednesday_Time
							.getJSONObject("GetCustom_Wednesday_Time").getString("start").equals("2")) {
						if(code_type == 4){
							forenoon_begin_daytimetext.setText(Attendance_EditActivity.Custom_Wednesday_Time
									.getJSONObject("GetCustom_Wednesday_Time").getString("forenoon_begin").substring(0, 5));
							forenoon_end_timetext.setText(Attendance_EditActivity.Custom_Wednesday_Time
									.getJSONObject("GetCustom_Wednesday_Time").getString("forenoon_end").substring(0, 5));
							afternoon_begin_timetext.setText(Attendance_EditActivity.Custom_Wednesday_Time
									.getJSONObject("GetCustom_Wednesday_Time").getString("afternoon_begin").substring(0, 5));
							afternoon_end_timetext.setText(Attendance_EditActivity.Custom_Wednesday_Time
									.getJSONObject("GetCustom_Wednesday_Time").getString("afternoon_end").substring(0, 5));
						}else{
							forenoon_begin_daytimetext.setText(Attendance_EditActivity.Custom_Wednesday_Time
									.getJSONObject("GetCustom_Wednesday_Time").getString("forenoon_begin").substring(0, 5));
							afternoon_end_timetext.setText(Attendance_EditActivity.Custom_Wednesday_Time
									.getJSONObject("GetCustom_Wednesday_Time").getString("afternoon_end").substring(0, 5));
						}
					}
				} else if (week_type == 4) {
					if (Attendance_EditActivity.Custom_Thursday_Time
							.getJSONObject("GetCustom_Thursday_Time").getString("start").equals("2")) {
						if(code_type == 4){
							forenoon_begin_daytimetext.setText(Attendance_EditActivity.Custom_Thursday_Time
									.getJSONObject("GetCustom_Thursday_Time").getString("forenoon_begin").substring(0, 5));
							forenoon_end_timetext.setText(Attendance_EditActivity.Custom_Thursday_Time
									.getJSONObject("GetCustom_Thursday_Time").getString("forenoon_end").substring(0, 5));
							afternoon_begin_timetext.setText(Attendance_EditActivity.Custom_Thursday_Time
									.getJSONObject("GetCustom_Thursday_Time").getString("afternoon_begin").substring(0, 5));
							afternoon_end_timetext.setText(Attendance_EditActivity.Custom_Thursday_Time
									.getJSONObject("GetCustom_Thursday_Time").getString("afternoon_end").substring(0, 5));
						}else{
							forenoon_begin_daytimetext.setText(Attendance_EditActivity.Custom_Thursday_Time
									.getJSONObject("GetCustom_Thursday_Time").getString("forenoon_begin").substring(0, 5));
							afternoon_end_timetext.setText(Attendance_EditActivity.Custom_Thursday_Time
									.getJSONObject("GetCustom_Thursday_Time").getString("afternoon_end").substring(0, 5));
						}
					}
				} else if (week_type == 5) {
					if (Attendance_EditActivity.Custom_Friday_Time
							.getJSONObject("GetCustom_Friday_Time").getString("start").equals("2")) {
						if(code_type == 4){
							forenoon_begin_daytimetext.setText(Attendance_EditActivity.Custom_Friday_Time
									.getJSONObject("GetCustom_Friday_Time").getString("forenoon_begin").substring(0, 5));
							forenoon_end_timetext.setText(Attendance_EditActivity.Custom_Friday_Time
									.getJSONObject("GetCustom_Friday_Time").getString("forenoon_end").substring(0, 5));
							afternoon_begin_timetext.setText(Attendance_EditActivity.Custom_Friday_Time
									.getJSONObject("GetCustom_Friday_Time").getString("afternoon_begin").substring(0, 5));
							afternoon_end_timetext.setText(Attendance_EditActivity.Custom_Friday_Time
									.getJSONObject("GetCustom_Friday_Time").getString("afternoon_end").substring(0, 5));
						}else{
							forenoon_begin_daytimetext.setText(Attendance_EditActivity.Custom_Friday_Time
									.getJSONObject("GetCustom_Friday_Time").getString("forenoon_begin").substring(0, 5));
							afternoon_end_timetext.setText(Attendance_EditActivity.Custom_Friday_Time
									.getJSONObject("GetCustom_Friday_Time").getString("afternoon_end").substring(0, 5));
						}
					}
				} else if (week_type == 6) {
					if (Attendance_EditActivity.Custom_Saturday_Time
							.getJSONObject("GetCustom_Saturday_Time").getString("start").equals("2")) {
						if(code_type == 4){
							forenoon_begin_daytimetext.setText(Attendance_EditActivity.Custom_Saturday_Time
									.getJSONObject("GetCustom_Saturday_Time").getString("forenoon_begin").substring(0, 5));
							forenoon_end_timetext.setText(Attendance_EditActivity.Custom_Saturday_Time
									.getJSONObject("GetCustom_Saturday_Time").getString("forenoon_end").substring(0, 5));
							afternoon_begin_timetext.setText(Attendance_EditActivity.Custom_Saturday_Time
									.getJSONObject("GetCustom_Saturday_Time").getString("afternoon_begin").substring(0, 5));
							afternoon_end_timetext.setText(Attendance_EditActivity.Custom_Saturday_Time
									.getJSONObject("GetCustom_Saturday_Time").getString("afternoon_end").substring(0, 5));
						}else{
							forenoon_begin_daytimetext.setText(Attendance_EditActivity.Custom_Saturday_Time
									.getJSONObject("GetCustom_Saturday_Time").getString("forenoon_begin").substring(0, 5));
							afternoon_end_timetext.setText(Attendance_EditActivity.Custom_Saturday_Time
									.getJSONObject("GetCustom_Saturday_Time").getString("afternoon_end").substring(0, 5));
						}
					}
				} else if (week_type == 7) {
					if (Attendance_EditActivity.Custom_Sunday_Time
							.getJSONObject("GetCustom_Sunday_Time").getString("start").equals("2")) {
						if(code_type == 4){
							forenoon_begin_daytimetext.setText(Attendance_EditActivity.Custom_Sunday_Time
									.getJSONObject("GetCustom_Sunday_Time").getString("forenoon_begin").substring(0, 5));
							forenoon_end_timetext.setText(Attendance_EditActivity.Custom_Sunday_Time
									.getJSONObject("GetCustom_Sunday_Time").getString("forenoon_end").substring(0, 5));
							afternoon_begin_timetext.setText(Attendance_EditActivity.Custom_Sunday_Time
									.getJSONObject("GetCustom_Sunday_Time").getString("afternoon_begin").substring(0, 5));
							afternoon_end_timetext.setText(Attendance_EditActivity.Custom_Sunday_Time
									.getJSONObject("GetCustom_Sunday_Time").getString("afternoon_end").substring(0, 5));
						}else{
							forenoon_begin_daytimetext.setText(Attendance_EditActivity.Custom_Sunday_Time
									.getJSONObject("GetCustom_Sunday_Time").getString("forenoon_begin").substring(0, 5));
							afternoon_end_timetext.setText(Attendance_EditActivity.Custom_Sunday_Time
									.getJSONObject("GetCustom_Sunday_Time").getString("afternoon_end").substring(0, 5));
						}
					}
				}
			} catch (JSONException e) {
				// A missing key stops filling at that point and is only logged, so rows set before
				// the failing read keep their new text and the rest keep the layout text.
				e.printStackTrace();
			}
		}


}
