/*
 * Lets the user pick departments for an attendance configuration, one tree level per screen
 * instance. Each instance lists the children of departmentID taken from Data.attendanceDepart.
 * Selections live in shared static state, Data.selDepart and Data.is_selAll, which every level
 * reads and writes, so nested levels stay consistent. Tapping a department that has
 * sub-departments opens another instance for it with request code 1. Results then travel back up
 * the stack. The "listen" value decides whether finishing starts Attendance_EditActivity directly
 * or hands result code 4 to the caller.
 */
package com.selnotor.businessrun.oa.clocking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.SetDepartmentsListAdapter;
import com.selnotor.businessrun.oa.company.model.DEPARTMENT;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.SetDepartmentActivityCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 考勤 选择部门
 * 
 * 
 */
public class Attendance_SetDepartmentsActivity extends Activity implements
		View.OnClickListener {
	XXListView selectDepartmentsList = null;
	TextView departmentsNumText = null;
	LinearLayout allDepartmentsList = null;
	SetDepartmentsListAdapter adapter;
	ArrayList<Map<String, Object>> listdata;
	LinearLayout departmentlinyout;
	CheckBox selAllDeparts = null;
	String token, jsonString;

	Button confirm_btn;
	/**
	 * Overwritten in every onCreate, so with nested levels open it refers to the most recently
	 * created instance.
	 */
	public static Attendance_SetDepartmentsActivity instanceDepartments = null;

	/**
	 * Given to the adapter through setHandler so rows can drive this screen. 100 shows msg.obj as
	 * an info dialog, 101 and 102 show and dismiss the waiting dialog, 103 updates the count label
	 * and chips, and 104 only rebuilds the chips.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				PublicAPI.showInfoDialog(
						Attendance_SetDepartmentsActivity.this,
						(String) msg.obj);
				break;
			case 101:
				PublicAPI.showWaitingDialog(
						Attendance_SetDepartmentsActivity.this, "正在请求...");
				break;
			case 102:
				PublicAPI.DismissWaitingDialog();
				break;
			case 103:
				departmentsNumText.setText("部门(" + listdata.size() + ")");
				checkdata();
				break;
			case 104:
				checkdata();
				break;

			}
		}
	};
	/**
	 * Parent ID whose children are listed. "0" lists departments whose ParentId is "0", which is
	 * the default when the extra is absent.
	 */
	String departmentID = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_departments);
		instanceDepartments = Attendance_SetDepartmentsActivity.this;
		SetDepartmentActivityCollector.addActivity(this);
		listdata = new ArrayList<Map<String, Object>>();
		initView();

		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null) {
			if (bundle.containsKey("listen")) {
				listen = bundle.getString("listen");
			}
		}
		// When there are no extras at all, departmentID and listen keep their field defaults, "0"
		// and "1".
		if (bundle != null) {
			if (bundle.containsKey("m_department_id")) {
				departmentID = bundle.getString("m_department_id");
			} else {
				departmentID = "0";
			}
		}
		setInitData(departmentID);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SetDepartmentActivityCollector.removeActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is a nested level of this same screen. RESULT_OK (on-screen back) or
		// RESULT_CANCELED (system back) means the user went back from it, so this level is rebuilt
		// from the shared selection. Code 4 is passed up while
		// something is selected or all departments were chosen, so a stack of nested levels closes
		// back to the editor.
		if (requestCode == 1 && (resultCode == RESULT_OK || resultCode == RESULT_CANCELED)) {
			// Chips are rebuilt at once, and setInitData then reloads the rows and posts 103,
			// which runs checkdata again after the reload.
			checkdata();
			setInitData(departmentID);
			adapter.notifyDataSetChanged();
		} else if (requestCode == 1 && resultCode == 4) {
			if ((Data.selDepart != null && Data.selDepart.size() > 0)
					|| "1".equals(Data.is_selAll)) {
				Intent personInt = new Intent();
				personInt.setClass(Attendance_SetDepartmentsActivity.this,
						Attendance_EditActivity.class);
				setResult(4, personInt);
				finish();
			}
		}
	}

	/**
	 * "1", the default, finishes by starting the editor. Any other value returns result code 4
	 * instead. The value is forwarded unchanged to every nested level.
	 */
	String listen = "1";

	private void initView() {
		LinearLayout imgLeft = (LinearLayout) this.findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		departmentlinyout = (LinearLayout) this
				.findViewById(R.id.departmentlinyout);

		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);

		// 部门数量
		departmentsNumText = (TextView) this
				.findViewById(R.id.DepartmentsNumText);

		// 全体部门
		allDepartmentsList = (LinearLayout) this
				.findViewById(R.id.allDepartmentsList);

		// 全体部门选中按钮
		selAllDeparts = (CheckBox) this.findViewById(R.id.selAllDeparts);
		// "All departments" is offered only if every department's config ID is null, "0" or the
		// current Data.attendance_id. A single department bound to a different configuration hides
		// the whole-company row.
		boolean isAllShow = true;
		// 这里需要判断子集部门是不是都属于自己或者没有部门签到点。
		if (Data.attendanceDepart != null && Data.attendanceDepart.size() > 0) {
			for (int i = 0; i < Data.attendanceDepart.size(); i++) {
				if (Data.attendanceDepart.get(i).getAttendance_config_id() != null
						&& !Data.attendanceDepart.get(i)
								.getAttendance_config_id().equals("0")
						&& !Data.attendanceDepart.get(i)
								.getAttendance_config_id()
								.equals(Data.attendance_id)) {
					isAllShow = false;
					break;
				}
			}
		}
		if (isAllShow) {
			// The checkbox starts checked only in whole-company mode, and only while no individual
			// department persons are chosen.
			if ((Data.selDepartPerson == null || Data.selDepartPerson.size() == 0)
					&& "1".equals(Data.is_selAll)) {
				selAllDeparts.setChecked(true);
			}
			selAllDeparts.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Choosing all discards individual picks first, so whole-company mode and a
					// department list never hold at the same time.
					if (Data.selDepart != null && Data.selDepart.size() > 0) {
						Data.selDepart.clear();
					}
					if (listen.equals("1")) {
						Data.is_selAll = "1";
						startActivity(new Intent(
								Attendance_SetDepartmentsActivity.this,
								Attendance_EditActivity.class));
						finish();
					} else {

						Data.is_selAll = "1";
						Intent editintent = new Intent();
						editintent.setClass(
								Attendance_SetDepartmentsActivity.this,
								Attendance_EditActivity.class);
						setResult(4, editintent);
						finish();
					}
				}
			});
			allDepartmentsList
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Data.selDepart != null
									&& Data.selDepart.size() > 0) {
								Data.selDepart.clear();
							}

							if (listen.equals("1")) {
								Data.is_selAll = "1";
								startActivity(new Intent(
										Attendance_SetDepartmentsActivity.this,
										Attendance_EditActivity.class));
								finish();
							} else {

								Data.is_selAll = "1";
								Intent editintent = new Intent();
								editintent.setClass(
										Attendance_SetDepartmentsActivity.this,
										Attendance_EditActivity.class);
								setResult(4, editintent);
								finish();
							}
						}
					});
		} else {
			allDepartmentsList.setVisibility(View.GONE);
		}

		// 部门列表
		selectDepartmentsList = (XXListView) this
				.findViewById(R.id.SelectDepartmentsList);
		// 添加并且显示
		adapter = new SetDepartmentsListAdapter(this, listdata);
		adapter.setHandler(handler);
		selectDepartmentsList.setAdapter(adapter);
		selectDepartmentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list position counts header rows. With one header, a tap at position 3 reads
				// listdata index 2.
				int num = position - selectDepartmentsList.getHeaderViewsCount();
				// Drilling down needs SubCount above 0 and a config ID of "0" or the current one.
				// Departments bound to another configuration cannot be opened.
				if (listdata.get(num).get("SubCount") != null
						&& Integer.valueOf(listdata.get(num).get("SubCount")
								.toString()) > 0
						&& ("0".equals(listdata.get(num).get("Attendance_config_id"))
								|| Data.attendance_id.equals(listdata.get(num).get(
								"Attendance_config_id")))) {
					// 未选中的部门才进入下级
					if (!adapter.state.get(num)) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("m_department_id", listdata.get(num)
								.get("DepartmentId").toString());
						bundle.putString("listen", listen);
						intent.putExtras(bundle);
						intent.setClass(Attendance_SetDepartmentsActivity.this,
								Attendance_SetDepartmentsActivity.class);
						startActivityForResult(intent, 1);
					}
				}
			}
		});
	}

	/**
	 * Rebuilds the chip row from Data.selDepart. Views are removed first so repeated calls do not
	 * duplicate chips. Any selection unchecks "select all" and changes the confirm button's
	 * background.
	 */
	public void checkdata() {
		departmentlinyout.removeAllViews();
		if (Data.selDepart != null && Data.selDepart.size() > 0) {
			selAllDeparts.setChecked(false);
			confirm_btn.setBackgroundResource(R.drawable.build_order_cust);

			for (int j = 0; j < Data.selDepart.size(); j++) {
				TextView departments_name = new TextView(
						Attendance_SetDepartmentsActivity.this);
				departments_name
						.setBackgroundResource(R.drawable.icon_departments_name);
				departments_name.setTextColor(Color.BLACK);
				departments_name.setTextSize(15);
				departments_name.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				layoutParams.bottomMargin = 8;
				layoutParams.topMargin = 8;
				layoutParams.leftMargin = 10;
				departments_name.setText(Data.selDepart.get(j)
						.getDepartmentName());
				// The department ID is stored as the tag so the click handler can find the
				// matching entry in Data.selDepart.
				departments_name.setTag(Data.selDepart.get(j).getDepartmentId());
				departments_name.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TextView tView = (TextView) v;
						String departId = (String) tView.getTag();
						if (departId != null) {
							if (Data.selDepart != null) {
								for (DEPARTMENT depart : Data.selDepart) {
									if (depart.getDepartmentId().equals(
											departId)) {
										if (Data.attendanceDepart != null
												&& Data.attendanceDepart.size() > 0) {
											for (int i = 0; i < Data.attendanceDepart
													.size(); i++) {
												if (departId.equals(Data.attendanceDepart
														.get(i).getDepartmentId())) {
													// When the department has a Souce value, it is
													// passed with "1" to the PublicAPI helpers, once for
													// the shared department list and once for this
													// level's rows.
													if (Data.attendanceDepart
															.get(i).getSouce() != null) {
														PublicAPI
																.setDepartSource(
																		Data.attendanceDepart
																				.get(i)
																				.getSouce(),
																		"1",
																		Data.attendanceDepart);
														PublicAPI
																.setDepartSourceMap(
																		Data.attendanceDepart
																				.get(i)
																				.getSouce(),
																		"1",
																		listdata);
													}
													break;
												}
											}
										}
										Data.selDepart.remove(depart);
										adapter.notifyDataSetChanged();
										// Leaving the loop right after remove is required.
										// Continuing a for-each over a list it has just shrunk
										// would throw ConcurrentModificationException.
										break;
									}
								}

							}
							// Re-runs checkdata from inside the chip's own listener, so the tapped
							// chip disappears and the confirm button's background is recomputed.
							checkdata();
						}
					}
				});
				departmentlinyout.addView(departments_name, layoutParams);

			}
		} else {
			confirm_btn.setBackgroundResource(R.drawable.depart_color);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:

			// RESULT_OK tells a parent level to rebuild its rows and chips from the shared
			// selection.
			Intent intent = new Intent();
			intent.setClass(Attendance_SetDepartmentsActivity.this,
					Attendance_SetDepartmentsActivity.class);
			this.setResult(RESULT_OK, intent);
			this.finish();
			break;
		case R.id.confirm_btn:
			// Confirm does nothing while no department is selected. With listen other than "1",
			// is_selAll is still reset to "0" even when nothing is selected.
			if (listen.equals("1")) {
				if (Data.selDepart != null && Data.selDepart.size() > 0) {
					Data.is_selAll = "0";
					startActivity(new Intent(
							Attendance_SetDepartmentsActivity.this,
							Attendance_EditActivity.class));
					finish();
				}
			} else {

				Data.is_selAll = "0";
				if (Data.selDepart != null && Data.selDepart.size() > 0) {
					Intent editintent = new Intent();
					editintent
							.setClass(Attendance_SetDepartmentsActivity.this,
									Attendance_EditActivity.class);
					setResult(4, editintent);
					finish();
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 进行初始化数据
	 */
	private void setInitData(String departId) {
		// The list is cleared in place rather than replaced, since the adapter was built with this
		// same list object.
		if (listdata != null && listdata.size() > 0) {
			listdata.clear();
		}
		// Guarantees Data.selDepart exists, because checkdata and the chip handler call size and
		// remove on it.
		if (Data.selDepart == null) {
			Data.selDepart = new ArrayList<DEPARTMENT>();
		}
		if (Data.attendanceDepart != null && Data.attendanceDepart.size() > 0) {
			for (int i = 0; i < Data.attendanceDepart.size(); i++) {
				// Only direct children match. departId "0" yields the top-level departments, and
				// their own children appear only on a nested level.
				if (Data.attendanceDepart.get(i).getParentId()
						.equals(departId)) {
					// Each row is a map keyed by field name, and the item-click code reads
					// "SubCount", "Attendance_config_id" and "DepartmentId" from it.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("DepartmentName", Data.attendanceDepart.get(i)
							.getDepartmentName());
					map.put("DepartmentId", Data.attendanceDepart.get(i)
							.getDepartmentId());
					map.put("ParentId", Data.attendanceDepart.get(i)
							.getParentId());
					map.put("SubCount",
							Data.attendanceDepart.get(i).getSubCount());
					map.put("CheckAttendance", Data.attendanceDepart.get(i)
							.getCheckAttendance());
					map.put("Attendance_config_id",
							Data.attendanceDepart.get(i)
									.getAttendance_config_id());
					map.put("Souce", Data.attendanceDepart.get(i).getSouce());
					map.put("Sub_select_quote", Data.attendanceDepart.get(i)
							.getSub_select_quote());
					listdata.add(map);
				}
			}
		}
		// The refresh goes through the handler, so the count label and chips update once this call
		// returns and the message is handled.
		handler.sendEmptyMessage(103);

	}
}
