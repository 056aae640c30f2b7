/*
 * Shows attendance rules, one row per Clocking_info, and reuses recycled rows through a holder
 * kept in the tag. The workday line is built by PublicAPI.workday from the seven day fields. The
 * members line shows all members when is_all is "1", otherwise the department text, or "无" when
 * that is null or the literal text "null". The times lines depend on the print code type.
 */
package com.selnotor.businessrun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.clocking.ManageDepartmentActivity;
import com.selnotor.businessrun.oa.clocking.bean.Clocking_info;
import com.selnotor.businessrun.util.PublicAPI;

import java.util.List;

public class ManageDementListAdapter extends BaseAdapter {
	private List<Clocking_info> info;
	private Context mContext;

	public ManageDementListAdapter(
			ManageDepartmentActivity manageDepartmentActivity,
			List<Clocking_info> info) {
		mContext = manageDepartmentActivity;
		this.info = info;
	}

	@Override
	public int getCount() {
		return info.size();
	}

	@Override
	public Object getItem(int position) {
		return info.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.mangedepatmetitem,
					null);
			holder.management_text = (TextView) convertView
					.findViewById(R.id.management_text);
			holder.workdaytext = (TextView) convertView
					.findViewById(R.id.workdaytext);
			holder.worktime = (TextView) convertView
					.findViewById(R.id.worktime);
			holder.worktime2 = (TextView) convertView
					.findViewById(R.id.worktime2);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.workdaytext.setText(PublicAPI.workday(
				info.get(position).getMonday(),
				info.get(position).getTuesday(),
				info.get(position).getWednesday(),
				info.get(position).getThursday(),
				info.get(position).getFriday(),
				info.get(position).getSaturday(),
				info.get(position).getSunday()));
		// 考勤人员
		if (info.get(position).getIs_all().equals("1")) {
			holder.management_text.setText("全部成员");
		} else {
			if (info.get(position).getAttendance_departments() != null
					&& !info.get(position).getAttendance_departments()
							.equals("null")) {
				holder.management_text.setText(info.get(position)
						.getAttendance_departments());
			} else {
				holder.management_text.setText("无");
			}
		}
		// 考勤类型
		if (info.get(position).getPrint_code_type().equals("2")) {
			holder.worktime.setText("上午"
					+ info.get(position).getForenoon_begin_time()
							.substring(0, 5) + " 下午"
					+ info.get(position).getAfternoon_end_time()
							.substring(0, 5));
			holder.worktime2.setVisibility(View.GONE);
		} else if (info.get(position).getPrint_code_type().equals("4")) {
			// Type "4" fills both lines with morning and afternoon sign-in and sign-out times;
			// every time string used must be at least five characters long, or substring throws.
			holder.worktime.setText("上午签到"
					+ info.get(position).getForenoon_begin_time()
							.substring(0, 5) + " 上午签退"
					+ info.get(position).getForenoon_end_time()
							.substring(0, 5));
			holder.worktime2.setText("下午签到"
					+ info.get(position).getAfternoon_begin_time()
							.substring(0, 5) + " 下午签退"
					+ info.get(position).getAfternoon_end_time()
							.substring(0, 5));
			// For any other type neither times line is written, so a recycled row keeps the text
			// and visibility of the rule it showed before.
			holder.worktime2.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class Holder {
		TextView workdaytext, worktime, worktime2, management_text;
	}

}
