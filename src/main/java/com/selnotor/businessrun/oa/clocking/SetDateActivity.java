/*
 * Lets the user tick days of the week and set times for single days, holding each day as a string
 * that is "0" when off and "1" or "2" when on. onCreate reads the seven day flags, a code_type and
 * four time strings from the starting intent. initView then ticks the matching boxes, and only
 * after that attaches the shared listener that keeps the flags and the per-day views in step with
 * the boxes. Tapping a visible day view opens DaySelectActivity for a result, and a reply with
 * result code 1 is written into the static per-day JSONObjects in Data. The back key or the
 * imgLeft view hands the seven flags back with result code 3 and finishes, while setdate_lin
 * passes flags, code_type and times on to CalendarActivity without waiting for a result.
 */
package com.selnotor.businessrun.oa.clocking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.clocking.Clander.CalendarActivity;
import com.selnotor.businessrun.util.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Box N and dayselectN belong to the same weekday, with N = 1 for Monday through N = 7 for Sunday,
 * and the same N is used as week_type and request code in onClick.
 */
public class SetDateActivity extends Activity implements OnClickListener {
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private CheckBox checkBox3;
	private CheckBox checkBox4;
	private CheckBox checkBox5;
	private CheckBox checkBox6;
	private CheckBox checkBox7;
	private TextView dayselect1;
	private TextView dayselect2;
	private TextView dayselect3;
	private TextView dayselect4;
	private TextView dayselect5;
	private TextView dayselect6;
	private TextView dayselect7;
	/**
	 * Day flags default to "0" (unticked) and keep that value only when the activity is started
	 * with no extras at all; they are what this screen hands back and forwards.
	 */
	String Monday = "0", Tuesday = "0", Wednesday = "0", Thursday = "0",
			Friday = "0", Saturday = "0", Sunday = "0";
	/**
	 * Received from the starting intent and only passed on to CalendarActivity; nothing here reads
	 * or changes them.
	 */
	private String forenoon_begin,forenoon_end,afternoon_begin,afternoon_end;
	/**
	 * Forwarded to DaySelectActivity and CalendarActivity; in onActivityResult the value 4 selects
	 * the branch that stores all four times instead of two. Stays 0 when there are no extras.
	 */
	int code_type;

	/**
	 * One listener is shared by all seven boxes, which is why it doesn't look at buttonView and
	 * rebuilds every day instead. Example: Monday came in as "2"; ticking Tuesday leaves Monday
	 * "2" and sets Tuesday "1", but unticking and reticking Monday turns it into "0" and then "1".
	 */
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// This recomputes all seven days from the current box states on every toggle, not just
			// the box that changed. A checked day that came in as "2" (its own times) stays "2".
			if (checkBox1.isChecked()) {
				Monday = "2".equals(Monday) ? "2" : "1";
				// The day's time view is only reachable while its box is ticked, so per-day times
				// can only be opened for days that are on.
				dayselect1.setVisibility(View.VISIBLE);
			} else {
				Monday = "0";
				dayselect1.setVisibility(View.GONE);
			}
			if (checkBox2.isChecked()) {
				dayselect2.setVisibility(View.VISIBLE);
				Tuesday = "2".equals(Tuesday) ? "2" : "1";
			} else {
				dayselect2.setVisibility(View.GONE);
				Tuesday = "0";
			}
			if (checkBox3.isChecked()) {
				dayselect3.setVisibility(View.VISIBLE);
				Wednesday = "2".equals(Wednesday) ? "2" : "1";
			} else {
				dayselect3.setVisibility(View.GONE);
				Wednesday = "0";
			}
			if (checkBox4.isChecked()) {
				dayselect4.setVisibility(View.VISIBLE);
				Thursday = "2".equals(Thursday) ? "2" : "1";
			} else {
				dayselect4.setVisibility(View.GONE);
				Thursday = "0";
			}
			if (checkBox5.isChecked()) {
				dayselect5.setVisibility(View.VISIBLE);
				Friday = "2".equals(Friday) ? "2" : "1";
			} else {
				dayselect5.setVisibility(View.GONE);
				Friday = "0";
			}
			if (checkBox6.isChecked()) {
				dayselect6.setVisibility(View.VISIBLE);
				Saturday = "2".equals(Saturday) ? "2" : "1";
			} else {
				dayselect6.setVisibility(View.GONE);
				Saturday = "0";
			}
			if (checkBox7.isChecked()) {
				dayselect7.setVisibility(View.VISIBLE);
				Sunday = "2".equals(Sunday) ? "2" : "1";
			} else {
				dayselect7.setVisibility(View.GONE);
				Sunday = "0";
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setdate);
		// Extras must be read before initView, because initView ticks the boxes from these fields.
		// The incoming keys carry a "set" prefix, while the results use the bare day names.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			Monday = bundle.getString("setMonday");
			Tuesday = bundle.getString("setTuesday");
			Wednesday = bundle.getString("setWednesday");
			Thursday = bundle.getString("setThursday");
			Friday = bundle.getString("setFriday");
			Saturday = bundle.getString("setSaturday");
			Sunday = bundle.getString("setSunday");
			code_type=bundle.getInt("code_type");
			forenoon_begin=bundle.getString("forenoon_begin");
			forenoon_end=bundle.getString("forenoon_end");
			afternoon_begin=bundle.getString("afternoon_begin");
			afternoon_end=bundle.getString("afternoon_end");
		}
		initView();
	}

	/**
	 * Looks up the views, ticks the boxes from the incoming flags, then wires the listeners and
	 * the two navigation views. The order matters, as the comment below explains.
	 */
	private void initView() {
		dayselect1 = (TextView) findViewById(R.id.dayselect1);
		dayselect2 = (TextView) findViewById(R.id.dayselect2);
		dayselect3 = (TextView) findViewById(R.id.dayselect3);
		dayselect4 = (TextView) findViewById(R.id.dayselect4);
		dayselect5 = (TextView) findViewById(R.id.dayselect5);
		dayselect6 = (TextView) findViewById(R.id.dayselect6);
		dayselect7 = (TextView) findViewById(R.id.dayselect7);

		dayselect1.setOnClickListener(this);
		dayselect2.setOnClickListener(this);
		dayselect3.setOnClickListener(this);
		dayselect4.setOnClickListener(this);
		dayselect5.setOnClickListener(this);
		dayselect6.setOnClickListener(this);
		dayselect7.setOnClickListener(this);

		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
		checkBox4 = (CheckBox) findViewById(R.id.checkBox4);
		checkBox5 = (CheckBox) findViewById(R.id.checkBox5);
		checkBox6 = (CheckBox) findViewById(R.id.checkBox6);
		checkBox7 = (CheckBox) findViewById(R.id.checkBox7);

		// Both "1" and "2" count as checked. The listeners are attached only after these
		// setChecked calls, so the incoming values, including any "2", stay as they are.
		if (Monday.equals("1") || Monday.equals("2")) {
			checkBox1.setChecked(true);
			dayselect1.setVisibility(View.VISIBLE);
		}
		if (Tuesday.equals("1") || Tuesday.equals("2")) {
			checkBox2.setChecked(true);
			dayselect2.setVisibility(View.VISIBLE);
		}
		if (Wednesday.equals("1") || Wednesday.equals("2")) {
			checkBox3.setChecked(true);
			dayselect3.setVisibility(View.VISIBLE);
		}
		if (Thursday.equals("1") || Thursday.equals("2")) {
			checkBox4.setChecked(true);
			dayselect4.setVisibility(View.VISIBLE);
		}
		if (Friday.equals("1") || Friday.equals("2")) {
			checkBox5.setChecked(true);
			dayselect5.setVisibility(View.VISIBLE);
		}
		if (Saturday.equals("1") || Saturday.equals("2")) {
			checkBox6.setChecked(true);
			dayselect6.setVisibility(View.VISIBLE);
		}
		if (Sunday.equals("1") || Sunday.equals("2")) {
			checkBox7.setChecked(true);
			dayselect7.setVisibility(View.VISIBLE);
		}

		// From here on every tick or untick reaches the listener and rewrites all seven flags.
		checkBox1.setOnCheckedChangeListener(listener);
		checkBox2.setOnCheckedChangeListener(listener);
		checkBox3.setOnCheckedChangeListener(listener);
		checkBox4.setOnCheckedChangeListener(listener);
		checkBox5.setOnCheckedChangeListener(listener);
		checkBox6.setOnCheckedChangeListener(listener);
		checkBox7.setOnCheckedChangeListener(listener);

		// Hands the current flags back to the caller. The class named on the intent starts
		// nothing, because setResult only returns the extras to whichever activity started this
		// one. Only the seven flags go back, not code_type or the times.
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(SetDateActivity.this,
						Attendance_EditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("Monday", Monday);
				bundle.putString("Tuesday", Tuesday);
				bundle.putString("Wednesday", Wednesday);
				bundle.putString("Thursday", Thursday);
				bundle.putString("Friday", Friday);
				bundle.putString("Saturday", Saturday);
				bundle.putString("Sunday", Sunday);
				i.putExtras(bundle);
				// Result code 3 marks this reply; the caller has to check for 3 to pick up the
				// flags.
				setResult(3, i);
				SetDateActivity.this.finish();
			}
		});

		// Uses startActivity, not startActivityForResult, so nothing from CalendarActivity comes
		// back through onActivityResult.
		LinearLayout setdate_lin = (LinearLayout) findViewById(R.id.setdate_lin);
		setdate_lin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(SetDateActivity.this,
						CalendarActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("Monday", Monday);
				bundle.putString("Tuesday", Tuesday);
				bundle.putString("Wednesday", Wednesday);
				bundle.putString("Thursday", Thursday);
				bundle.putString("Friday", Friday);
				bundle.putString("Saturday", Saturday);
				bundle.putString("Sunday", Sunday);
				bundle.putInt("code_type", code_type);
				bundle.putString("forenoon_begin", forenoon_begin);
				bundle.putString("forenoon_end", forenoon_end);
				bundle.putString("afternoon_begin", afternoon_begin);
				bundle.putString("afternoon_end", afternoon_end);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * The back key takes the same return path as imgLeft, so leaving by either route delivers the
	 * flags with result code 3. Any other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(SetDateActivity.this,
					Attendance_EditActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("Monday", Monday);
			bundle.putString("Tuesday", Tuesday);
			bundle.putString("Wednesday", Wednesday);
			bundle.putString("Thursday", Thursday);
			bundle.putString("Friday", Friday);
			bundle.putString("Saturday", Saturday);
			bundle.putString("Sunday", Sunday);
			i.putExtras(bundle);
			setResult(3, i);
			SetDateActivity.this.finish();
			// The activity has already finished, so the key is not passed on to super.
			return false;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only the seven day views are registered with this listener, so the default branch is not
	 * reached by other views.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dayselect1:
			Intent Mondayintent = new Intent(SetDateActivity.this,
					DaySelectActivity.class);
			Mondayintent.putExtra("code_type", code_type);
			Mondayintent.putExtra("week_type", 1);
			// The request code equals week_type, but onActivityResult does not read the request
			// code; it relies on week_type coming back in the result extras.
			startActivityForResult(Mondayintent, 1);
			break;

		case R.id.dayselect2:
			Intent Tuesdayintent = new Intent(SetDateActivity.this,
					DaySelectActivity.class);
			Tuesdayintent.putExtra("code_type", code_type);
			Tuesdayintent.putExtra("week_type", 2);
			startActivityForResult(Tuesdayintent, 2);
			break;

		case R.id.dayselect3:
			Intent Wednesdayintent = new Intent(SetDateActivity.this,
					DaySelectActivity.class);
			Wednesdayintent.putExtra("code_type", code_type);
			Wednesdayintent.putExtra("week_type", 3);
			startActivityForResult(Wednesdayintent, 3);
			break;

		case R.id.dayselect4:
			Intent Thursdayintent = new Intent(SetDateActivity.this,
					DaySelectActivity.class);
			Thursdayintent.putExtra("code_type", code_type);
			Thursdayintent.putExtra("week_type", 4);
			startActivityForResult(Thursdayintent, 4);
			break;

		case R.id.dayselect5:
			Intent Fridayintent = new Intent(SetDateActivity.this,
					DaySelectActivity.class);
			Fridayintent.putExtra("code_type", code_type);
			Fridayintent.putExtra("week_type", 5);
			startActivityForResult(Fridayintent, 5);
			break;

		case R.id.dayselect6:
			Intent Saturdayintent = new Intent(SetDateActivity.this,
					DaySelectActivity.class);
			Saturdayintent.putExtra("code_type", code_type);
			Saturdayintent.putExtra("week_type", 6);
			startActivityForResult(Saturdayintent, 6);
			break;

		case R.id.dayselect7:
			Intent Sundayintent = new Intent(SetDateActivity.this,
					DaySelectActivity.class);
			Sundayintent.putExtra("code_type", code_type);
			Sundayintent.putExtra("week_type", 7);
			startActivityForResult(Sundayintent, 7);
			break;

		default:
			break;
		}
	}

	/**
	 * Branches on the result code, not the request code: only 1 is handled, so a cancelled
	 * DaySelectActivity (RESULT_CANCELED, 0) changes nothing. The times land in the static
	 * JSONObjects of Data, which outlive this activity and are shared with any other code that
	 * reads Data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);// 调用父类方法
		switch (resultCode) {
		case 1:
			Bundle bundle = data.getExtras();
			// week_type picks the day (1 = Monday … 7 = Sunday). A value outside 1..7 matches none
			// of the branches below.
			int week_type = bundle.getInt("week_type");
			try {
				if (week_type == 1) {
					// With code_type 4 all four times are stored. Any other code_type stores only
					// the first start and the last end, and the forenoon_end and afternoon_begin
					// keys keep whatever they held before.
					if(code_type==4){
						// "start" = "2" matches the day flag value that the listener keeps when a
						// box is toggled.
						Data.Monday_Time.put("start","2");
						Data.Monday_Time.put("forenoon_begin",
								bundle.getString("forenoon_begin_time"));
						Data.Monday_Time.put("forenoon_end",
								bundle.getString("forenoon_end_time"));
						Data.Monday_Time.put("afternoon_begin",
								bundle.getString("afternoon_begin_time"));
						Data.Monday_Time.put("afternoon_end",
								bundle.getString("afternoon_end_time"));
					}
					else {
						// Two-time branch: for code_type 0 (no extras) or any value other than 4,
						// only the outer bounds of the day are kept.
						Data.Monday_Time.put("start","2");
						Data.Monday_Time.put("forenoon_begin",
								bundle.getString("forenoon_begin_time"));
						Data.Monday_Time.put("afternoon_end",
								bundle.getString("afternoon_end_time"));
					}
				} else if (week_type == 2) {
					if(code_type==4){
						Data.Tuesday_Time.put("start","2");
						Data.Tuesday_Time.put("forenoon_begin",
								bundle.getString("forenoon_begin_time"));
						Data.Tuesday_Time.put("forenoon_end",
								bundle.getString("forenoon_end_time"));
						Data.Tuesday_Time.put("afternoon_begin",
								bundle.getString("afternoon_begin_time"));
						Data.Tuesday_Time.put("afternoon_end",
								bundle.getString("afternoon_end_time"));
					}
					else {
						Data.Tuesday_Time.put("start","2");
						Data.Tuesday_Time.put("forenoon_begin",
								bundle.getString("forenoon_begin_time"));
						Data.Tuesday_Time.put("afternoon_end",
								bundle.getString("afternoon_end_time"));
					}
				} else if (week_type == 3) {
					if(code_type==4){
						Data.Wednesday_Time.put("start","2");
						Data.Wednesday_Time.put("forenoon_begin",
								bundle.getString("forenoon_begin_time"));
						Data.Wednesday_Time.put("forenoon_end",
								bundle.getString("forenoon_end_time"));
						Data.Wednesday_Time.put("afternoon_begin",
								bundle.getString("afternoon_begin_time"));
						Data.Wednesday_Time.put("afternoon_end",
								bundle.getString("afternoon_end_time"));
					}
					else {
						Data.Wednesday_Time.put("start","2");
						Data.Wednesday_Time.put("forenoon_begin",
								bundle.getString("forenoon_begin_time"));
						Data.Wednesday_Time.put("afternoon_end",
								bundle.getString("afternoon_end_time"));
					}
				} else if (week_type == 4) {
					if(code_type==4){
						Data.Thursday_Time.put("start","2");
						Data.Thursday_Time.put("forenoon_begin",
								bundle.getString("forenoon_begin_time"));
						Data.Thursday_Time.put("forenoon_end",
								bundle.getString("forenoon_end_time"));
						Data.Thursday_Time.put("afternoon_begin",
								bundle.getString("afternoon_begin_time"));
						Data.Thursday_Time.put("afternoon_end",
								bundle.getString("afternoon_end_time"));
					}
					else {
						Data.Thursday_Time.put("start","2");
						Data.Thursday_Time.put("forenoon_begin",
								bundle.getString("forenoon_begin_time"));
						Data.Thursday_Time.put("afternoon_end",
								bundle.getString("afternoon_end_time"));
					}
				} else if (week_type == 5) {
					if(code_type==4){
						Data.Friday_Time.put("start","2");
						Data.Friday_Time.put("forenoon_begin",
								bundle.getString("forenoon_begin_time"));
						Data.Friday_Time.put("forenoon_end",
								bundle.getString("forenoon_end_time"));
						Data.Friday_Time.put("afternoon_begin",
								bundle.getString("afternoon_begin_time"));
						Data.Friday_Time.put("afternoon_end",
								bundle.getString("afternoon_end_time"));
					}
					else {
						Data.Friday_Time.put("start","2");
						Data.Friday_Time.put("forenoon_begin",
								bundle.getString("forenoon_begin_time"));
						Data.Friday_Time.put("afternoon_end",
								bundle.getString("afternoon_end_time"));
					}
				} else if (week_type == 6) {
					if(code_type==4){
						Data.Saturday_Time.put("start","2");
						Data.Saturday_Time.put("forenoon_begin",
								bundle.getString("forenoon_begin_time"));
						Data.Saturday_Time.put("forenoon_end",
								bundle.getString("forenoon_end_time"));
						Data.Saturday_Time.put("afternoon_begin",
								bundle.getString("afternoon_begin_time"));
						Data.Saturday_Time.put("afternoon_end",
								bundle.getString("afternoon_end_time"));
					}
					else {
						Data.Saturday_Time.put("start","2");
						Data.Saturday_Time.put("forenoon_begin",
								bundle.getString("forenoon_begin_time"));
						Data.Saturday_Time.put("afternoon_end",
								bundle.getString("afternoon_end_time"));
					}
				} else if (week_type == 7) {
					if(code_type==4){
						Data.Sunday_Time.put("start","2");
						Data.Sunday_Time.put("forenoon_begin",
								bundle.getString("forenoon_begin_time"));
						Data.Sunday_Time.put("forenoon_end",
								bundle.getString("forenoon_end_time"));
						Data.Sunday_Time.put("afternoon_begin",
								bundle.getString("afternoon_begin_time"));
						Data.Sunday_Time.put("afternoon_end",
								bundle.getString("afternoon_end_time"));
					}
					else {
						Data.Sunday_Time.put("start","2");
						Data.Sunday_Time.put("forenoon_begin",
								bundle.getString("forenoon_begin_time"));
						Data.Sunday_Time.put("afternoon_end",
								bundle.getString("afternoon_end_time"));
					}
				}
				// DaySelectActivity shows a day's own times from Custom_<Day>_Time: the ones just set
				String[] days = { "", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };
				// The three arrays are indexed by week_type directly, so slot 0 is padding and
				// slots 1..7 run Monday..Sunday in step with the branches above.
				JSONObject[] set = { null, Data.Monday_Time, Data.Tuesday_Time, Data.Wednesday_Time, Data.Thursday_Time,
						Data.Friday_Time, Data.Saturday_Time, Data.Sunday_Time };
				JSONObject[] shown = { null, Attendance_EditActivity.Custom_Monday_Time, Attendance_EditActivity.Custom_Tuesday_Time,
						Attendance_EditActivity.Custom_Wednesday_Time, Attendance_EditActivity.Custom_Thursday_Time,
						Attendance_EditActivity.Custom_Friday_Time, Attendance_EditActivity.Custom_Saturday_Time,
						Attendance_EditActivity.Custom_Sunday_Time };
				// Example: week_type 3 stores Data.Wednesday_Time under the key
				// "GetCustom_Wednesday_Time" in Attendance_EditActivity.Custom_Wednesday_Time.
				// This runs for every day, whichever branch above was taken.
				shown[week_type].put("GetCustom_" + days[week_type] + "_Time", set[week_type]);
			} catch (JSONException e) {
				// put is declared to throw JSONException; here it is only printed, so any day
				// updated before the failure keeps its changes.
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

}
