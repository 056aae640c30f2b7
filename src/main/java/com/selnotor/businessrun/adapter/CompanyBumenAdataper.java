/*
 * Renders a mixed list of Map rows whose "eId" prefix picks the row type: "d_" a department row,
 * "k_" a member-count row, and "u_" a person row with avatar, name badge and a department/position
 * line. Each call inflates a fresh layout and does not reuse convertView, so a view inflated for
 * one row type is never filled as another. For any other prefix the incoming convertView is
 * returned as it is. The checkboxes in the department and person layouts are hidden, so rows only
 * display data. The constructor puts a new ImageLoader for this context into the shared static
 * Data.mImageLoader.
 */
package com.selnotor.businessrun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.company.Company;
import com.selnotor.businessrun.util.CircleImageView;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.imageloder.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompanyBumenAdataper extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> pagedate;

	public CompanyBumenAdataper(Company statisticsActivity, ArrayList<Map<String, Object>> listdata) {
		mContext = statisticsActivity;
		pagedate = listdata;
		Data.mImageLoader = new ImageLoader(mContext);
	}

	@Override
	public int getCount() {
		return pagedate.size();
	}

	@Override
	public Object getItem(int position) {
		return pagedate.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// "eId" must be present in every row, since toString() is called on it before any prefix
		// check.
		if (pagedate.get(position).get("eId").toString().startsWith("d_")) {
			Holder holder = null;
			convertView = View.inflate(mContext, R.layout.departorpersonactivity_select_adpter, null);
			holder = new Holder();
			holder.departmentstext = (TextView) convertView.findViewById(R.id.departmentstext);
			holder.departmentscheckBox = (CheckBox) convertView.findViewById(R.id.departmentscheckBox);
			holder.departLine = (TextView) convertView.findViewById(R.id.departLine);
			holder.departLowLine = (TextView) convertView.findViewById(R.id.departLowLine);
			holder.departLayout = (LinearLayout) convertView.findViewById(R.id.departLayout);
			// The department row is indented by changing its existing layout params in place;
			// these margins are in pixels, and the change takes effect because the view is freshly
			// inflated and not yet laid out.
			LinearLayout.LayoutParams departLaParams = (LinearLayout.LayoutParams) holder.departLayout
					.getLayoutParams();
			departLaParams.leftMargin = 28;
			LinearLayout.LayoutParams departLineparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			departLineparams.bottomMargin = 8;
			departLineparams.topMargin = 8;
			departLineparams.leftMargin = 20;
			LinearLayout.LayoutParams lowLinePrams = (LinearLayout.LayoutParams) holder.departLowLine
					.getLayoutParams();
			// The lower line is moved 30 px right, slightly past the 28 px indent of the
			// department layout.
			lowLinePrams.leftMargin = 30;
			holder.departmentscheckBox.setVisibility(View.GONE);
			convertView.setTag(holder);
			// A missing "eName" leaves the department text as the layout defines it.
			if (pagedate.get(position).get("eName") != null) {
				holder.departmentstext.setText(pagedate.get(position).get("eName").toString());
			}
		} else if (pagedate.get(position).get("eId").toString().startsWith("k_")) {
			MemberitemHolder holder = null;
			convertView = View.inflate(mContext, R.layout.memberitem, null);
			holder = new MemberitemHolder();
			holder.memberNumText = (TextView) convertView.findViewById(R.id.memberNumText);
			convertView.setTag(holder);
			// Unlike the department branch, this branch and the person branch call toString() on
			// "eName" without a null check, so "k_" and "u_" rows must carry a name.
			holder.memberNumText.setText(pagedate.get(position).get("eName").toString());
		} else if (pagedate.get(position).get("eId").toString().startsWith("u_")) {
			LinkHolder holder = null;
			convertView = View.inflate(mContext, R.layout.linkmanitem, null);
			holder = new LinkHolder();
			holder.nametext = (TextView) convertView.findViewById(R.id.nametext);
			holder.iconame = (TextView) convertView.findViewById(R.id.iconame);
			holder.icon = (CircleImageView) convertView.findViewById(R.id.icon);
			holder.linkLayout = (LinearLayout) convertView.findViewById(R.id.linkLayout);
			holder.relativeDepart = (RelativeLayout) convertView.findViewById(R.id.relativeDepart);
			holder.departName = (TextView) convertView.findViewById(R.id.departName);

			LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) holder.linkLayout.getLayoutParams();
			// Person rows get the same 28 px left indent as department rows.
			layoutparams.leftMargin = 28;
			holder.linkmankBox = (CheckBox) convertView.findViewById(R.id.linkmankBox);
			holder.linkmankBox.setVisibility(View.GONE);
			convertView.setTag(holder);
			// 设置图片
			if (pagedate.get(position).get("ePic") != null) {
				String imageUri = "http://images.example/"
						+ pagedate.get(position).get("ePic").toString();
				Data.getImageLoaderInstance(mContext).DisplayImage(imageUri, holder.icon, false);
			}

			// icon文字信息
			if (pagedate.get(position).get("eName") != null) {
				// The badge keeps the last two characters of longer names, e.g. "ABCD" gives "CD".
				if (pagedate.get(position).get("eName").toString().length() > 2) {
					holder.iconame.setText(pagedate.get(position).get("eName").toString()
							.substring(pagedate.get(position).get("eName").toString().length() - 2));
				} else {
					holder.iconame.setText(pagedate.get(position).get("eName").toString());
				}
			}

			// 姓名
			holder.nametext.setText(pagedate.get(position).get("eName").toString());

			// 部门职位信息
			if ((pagedate.get(position).get("eDepartName") != null
					&& !"".equals(pagedate.get(position).get("eDepartName")))
					|| (pagedate.get(position).get("ePosition") != null
							&& !"".equals(pagedate.get(position).get("ePosition")))) {
				String eDepartName = "";
				if (pagedate.get(position).get("eDepartName") == null) {
					eDepartName = "";
				} else {
					eDepartName = pagedate.get(position).get("eDepartName").toString();
				}

				String ePosition = "";
				if (pagedate.get(position).get("ePosition") == null) {
					ePosition = "";
				} else {
					ePosition = pagedate.get(position).get("ePosition").toString();
				}

				holder.departName.setVisibility(View.VISIBLE);
				holder.departName.setText(eDepartName + " " + ePosition);

			} else {
				holder.departName.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	class Holder {
		TextView departLine;
		TextView departLowLine;
		LinearLayout departLayout;
		TextView departmentstext;
		CheckBox departmentscheckBox;
	}

	class MemberitemHolder {
		TextView memberNumText;
	}

	class LinkHolder {
		TextView nametext;
		TextView iconame;
		CircleImageView icon;
		LinearLayout linkLayout;
		RelativeLayout relativeDepart;
		TextView departName;
		CheckBox linkmankBox;
	}
}
