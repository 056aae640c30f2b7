package com.selnotor.businessrun.oa.clocking.Clander;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnotor.businessrun.R;

import java.util.Calendar;
import java.util.Map;

/**
 * 日历 gridview 中的每一个 item 显示的内容
 * 
 * One month, laid out Sunday first: cell i sits in column i%7, 0 being Sunday. The cells before
 * the first day and after the last day of the month stay blank and cannot be clicked. Each day
 * cell shows its number with "班" (working) or "休" (rest) under it, as given by selDay (0 =
 * rest, anything else = working). Days whose state was changed in the calendar (alterData,
 * position → "1"/"0") are marked in orange, today in blue, and the cell at curPosition is
 * highlighted.
 */
public class CalendarAdapter extends BaseAdapter {
	private Context context;
	private Resources res;

	/**
	 * The shown year and month, e.g. "2016" and "5" (no padding, as the keys of Data.attendData).
	 */
	private String showYear = "";
	private String showMonth = "";
	private int daysOfMonth = 0; // 某月的天数
	private int dayOfWeek = 0; // 具体某一天是星期几（星期日为0）
	private int[] selDay = null;
	/**
	 * dayNumber[i] holds the day of month of cell i ("" for the blank cells).
	 */
	private String[] dayNumber = null;
	private Map alterData = null;
	private int curPosition = -1;
	private int currentFlag = -1; // 用于标记当天

	public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear,
			int year_c, int month_c, int day_c, int[] selDay, String[] dayNumber,
			Map alterData, int curPosition) {
		this.context = context;
		this.res = rs;
		this.selDay = selDay;
		this.alterData = alterData;
		this.curPosition = curPosition;

		// the year and month jumped to; the month offset may run past December (e.g. 5 + 9)
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year_c + jumpYear, month_c - 1 + jumpMonth, 1);
		int stepYear = c.get(Calendar.YEAR);
		int stepMonth = c.get(Calendar.MONTH) + 1;
		showYear = String.valueOf(stepYear);
		showMonth = String.valueOf(stepMonth);

		daysOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;

		// The grid needs whole weeks from the first day to the last; a shorter array is
		// replaced so no day of the month is lost.
		int cells = ((dayOfWeek + daysOfMonth + 6) / 7) * 7;
		if (dayNumber == null || dayNumber.length < cells) {
			dayNumber = new String[cells];
		}
		this.dayNumber = dayNumber;
		for (int i = 0; i < this.dayNumber.length; i++) {
			int day = i - dayOfWeek + 1;
			if (day >= 1 && day <= daysOfMonth) {
				this.dayNumber[i] = String.valueOf(day);
				if (stepYear == year_c && stepMonth == month_c && day == day_c) {
					currentFlag = i;
				}
			} else {
				this.dayNumber[i] = "";
			}
		}
	}

	@Override
	public int getCount() {
		return dayNumber.length;
	}

	@Override
	public Object getItem(int position) {
		return dayNumber[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Only the days of the shown month can be clicked.
	 */
	@Override
	public boolean isEnabled(int position) {
		return isCurrentMonth(position);
	}

	private boolean isCurrentMonth(int position) {
		return position >= 0 && position < dayNumber.length
				&& dayNumber[position] != null && dayNumber[position].length() > 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.attendance_calendar_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.tvtext);
		convertView.setBackgroundColor(Color.WHITE);
		textView.setTypeface(Typeface.DEFAULT);
		if (!isCurrentMonth(position)) {
			textView.setText("");
			return convertView;
		}
		boolean work = selDay != null && position < selDay.length && selDay[position] > 0;
		textView.setText(dayNumber[position] + "\n" + (work ? "班" : "休"));
		if (alterData != null && alterData.containsKey(position)) {
			// 日历中单独设置过的日期
			textView.setTextColor(Color.parseColor("#FB8C00"));
		} else if (work) {
			textView.setTextColor(Color.parseColor("#333333"));
		} else {
			textView.setTextColor(Color.parseColor("#AAAAAA"));
		}
		if (currentFlag == position) {
			// 设置当天的颜色
			textView.setTextColor(Color.parseColor("#1E88E5"));
			textView.setTypeface(Typeface.DEFAULT_BOLD);
		}
		if (curPosition == position) {
			convertView.setBackgroundColor(Color.parseColor("#DDEEFF"));
		}
		return convertView;
	}

	/**
	 * 点击每一个item时返回item中的日期, e.g. "12" (the part before the first dot is the day)
	 */
	public String getDateByClickItem(int position) {
		return dayNumber[position];
	}

	public String getShowYear() {
		return showYear;
	}

	public String getShowMonth() {
		return showMonth;
	}

}
