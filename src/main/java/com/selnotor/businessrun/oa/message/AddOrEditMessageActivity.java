/*
 * A screen for writing a new notice or editing an existing one, with title, content, images from
 * the inherited image grid, and recipients. Recipients live in the shared static list
 * Data.selDepartPerson, which is filled by DepartOrPersonActivity_select (started with request
 * code 1) or, in edit mode, by the departments and users passed in the intent. getCurActStatus
 * chooses the mode: 0 publishes a new notice, and 1 edits the notice with msgID. The "完成" button
 * checks the fields, locks itself and calls the model. Responses 010101 or 010103 then clear the
 * selection, open the notice's details and close the screen, and an error unlocks the button.
 */
package com.selnotor.businessrun.oa.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.selnotor.businessrun.ImageTextMixed.InsertAndEditImageActivity;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.company.DepartOrPersonActivity_select;
import com.selnotor.businessrun.oa.company.model.EntityBean;
import com.selnotor.businessrun.oa.message.model.MESSAGE_DETAILS;
import com.selnotor.businessrun.oa.message.model.MessageCRUDManageModel;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.TitleBarView;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加或者编辑新通知
 */
public class AddOrEditMessageActivity extends InsertAndEditImageActivity implements View.OnClickListener {
	
	private EditText ed_title;
	private EditText ed_msg_content;
	private MessageCRUDManageModel CRUD_Model = null;
	/**
	 * Guards against a second submit while a request is in flight. It is set on submit and cleared
	 * only by an error reply for 010101/010103.
	 */
	private boolean isClickSubmit = false;
	
	private View Lv_send_to;
	private Button vote_bt, feedback_bt;
	private String SelectSendTo = "1"; // 0-部门/人 1-所有人
	private TextView tv_send_to;
	private TitleBarView mTitleBarView;

	/**
	 * Only set in edit mode, from the "msgID" extra.
	 */
	private String msgID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_add_new_message);

		isClickSubmit = false;
		mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
		CRUD_Model = new MessageCRUDManageModel(this);
		// Hands the image grid to InsertAndEditImageActivity, whose getImagesJSONArray supplies
		// the images on submit.
		initGridView((GridView) findViewById(R.id.noScrollgridview));
		initView();
	}

	@Override
	public void onBackPressed() {
		showDialog("是否退出通知编辑？");
	}

	private void initView() {
		String titleStr = "发布通知";
		Lv_send_to = findViewById(R.id.Lv_send_to);
		Lv_send_to.setOnClickListener(this);

		vote_bt = (Button) this.findViewById(R.id.vote_bt);
		vote_bt.setOnClickListener(this);
		feedback_bt = (Button) this.findViewById(R.id.feedback_bt);
		feedback_bt.setOnClickListener(this);

		tv_send_to = (TextView) this.findViewById(R.id.tv_send_to);
		ed_title = (EditText) findViewById(R.id.ed_title);
		PublicAPI.setEditText(ed_title, 128);
		ed_msg_content = (EditText) findViewById(R.id.ed_msg_content);

		/** 发送通知选择信息只保存一次 **/
		if ("0".equals(Data.pageType)) {
			if (Data.selDepartPerson != null)
				Data.selDepartPerson.clear();
			else
				Data.selDepartPerson = new ArrayList<EntityBean>();
		}
		// In new mode with page type "1", the names already in the shared list are shown. The
		// names are joined with "、" and the trailing separator is cut off. For example, A and B
		// give "A、B、", which is shown as "A、B".
		if (getCurActStatus() == 0) {
			/** 发送通知选择的人员信息 **/
			if ("1".equals(Data.pageType)) {
				if (Data.selDepartPerson != null && Data.selDepartPerson.size() > 0) {
					String departName = "";
					for (EntityBean bean : Data.selDepartPerson) {
						departName += bean.getName() + "、";
					}
					tv_send_to.setText(departName.substring(0, departName.lastIndexOf("、")));
				}
			}
			titleStr = "发布通知";
		} else if (getCurActStatus() == 1) {
			titleStr = "编辑通知";
			msgID = getIntent().getStringExtra("msgID");
			ed_title.setText(getIntent().getStringExtra("message_title"));
			ed_msg_content.setText(getIntent().getStringExtra("message_content"));
			String departName = "";
			// Departments become entities with id "d_" plus the department id, and users get "u_"
			// plus the user id. Both are appended to the shared list so that a resubmit sends the
			// same recipients.
			List<MESSAGE_DETAILS.DEPARTMENTS> lDepart = getIntent().getParcelableArrayListExtra("departs");
			List<MESSAGE_DETAILS.USERS> lUsers = getIntent().getParcelableArrayListExtra("users");
			if (lDepart != null && lDepart.size() > 0)
				for (MESSAGE_DETAILS.DEPARTMENTS dpts : lDepart) {
					departName += dpts.getDepartment_name() + "、";
					EntityBean entity = new EntityBean();
					entity.setId("d_" + dpts.getM_department_id());
					entity.setName(dpts.getDepartment_name());
					Data.selDepartPerson.add(entity);
				}
			if (lUsers != null && lUsers.size() > 0) {
				for (MESSAGE_DETAILS.USERS usd : lUsers) {
					departName += usd.getReal_name() + "、";
					EntityBean entity = new EntityBean();
					entity.setId("u_" + usd.getM_user_id());
					entity.setName(usd.getReal_name());
					Data.selDepartPerson.add(entity);
				}
			}
			// After the loops a non-empty name string ends in "、", which is stripped before
			// display.
			if (departName != null && !"".equals(departName)) {
				if (departName.indexOf("、") != -1) {
					tv_send_to.setText(departName.substring(0, departName.lastIndexOf("、")));
				} else {
					tv_send_to.setText(departName);
				}
			}

		}

		mTitleBarView.initTitleBar(-1, "取消", titleStr, "完成", -1, new TitleBarView.OnTitleBarClickListener() {
			@Override
			public void onClick(int position, int id) {
				switch (position) {
				case 0:// 左侧回调，退出
					showDialog("是否退出通知编辑？");
					break;
				case 2:// 右侧回调，提交
					// Content is checked before title, so when both are empty only the content
					// toast appears.
					if (ed_msg_content.length() == 0) {
						ToastUtil.showToast(AddOrEditMessageActivity.this, "消息内容不能为空");
						return;
					}
					if (ed_title.length() == 0) {
						ToastUtil.showToast(AddOrEditMessageActivity.this, "消息标题不能为空");
						return;
					}

					// The right label changes to "提交中..." in the hint colour. onModelErrorMessage
					// restores "完成" in white when the submit fails.
					if (!isClickSubmit) {
						isClickSubmit = true;
						mTitleBarView.getRightTextView().setText("提交中...");
						mTitleBarView.getRightTextView().setTextColor(getResources().getColor(R.color.textColorHint));

						// A non-empty selection sends "0" (departments/people), an empty one "1"
						// (everyone), also after an earlier submit failed.
						SelectSendTo = Data.selDepartPerson.size() > 0 ? "0" : "1";
						if (getCurActStatus() == 0) {// 发布新通知
							CRUD_Model.AddNewMessage(ed_title.getText().toString(), ed_msg_content.getText()
									.toString(), SelectSendTo, Data.selDepartPerson, getImagesJSONArray());
						} else if (getCurActStatus() == 1) {// 编辑通知
							CRUD_Model.editMessage(msgID, ed_title.getText().toString(), ed_msg_content.getText()
									.toString(), SelectSendTo, Data.selDepartPerson, getImagesJSONArray());
						}
					}
					break;
				default:
					break;

				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 请求码：1；结果码：2
		if (requestCode == 1 && resultCode == 2) {
			String finishType = data.getStringExtra("finishType");
			// 选择部门/人,回传
			if ("1".equals(finishType)) {
				if (Data.selDepartPerson != null && Data.selDepartPerson.size() > 0) {
					String departName = "";
					for (EntityBean bean : Data.selDepartPerson) {
						departName += bean.getName() + "、";
					}
					tv_send_to.setText(departName.substring(0, departName.lastIndexOf("、")));
				}
			} else {
				if (Data.selDepartPerson != null
						&& (tv_send_to.getText() == null || "所有人".equals(tv_send_to.getText()))) {
					Data.selDepartPerson.clear();
				}
			}
		}
		// 选择所有人回传
		else if (requestCode == 1 && resultCode == 3) {
			tv_send_to.setText("所有人");
		} else {
			if (Data.selDepartPerson != null && (tv_send_to.getText() == null || "所有人".equals(tv_send_to.getText()))) {
				Data.selDepartPerson.clear();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.Lv_send_to:
			// Sets the shared page type to "0" before opening the selector, and the chosen
			// recipients come back through onActivityResult.
			Data.pageType = "0";
			Intent intent = new Intent(AddOrEditMessageActivity.this, DepartOrPersonActivity_select.class);
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onModelMessage(Object obj, String interface_number) {
		// On a successful add or edit, the reply object is cast to String and used as the notice
		// id for the details screen. The selection is cleared first so that the next compose
		// starts empty.
		if (interface_number.equals("010101") || interface_number.equals("010103")) {
			if (Data.selDepartPerson != null && Data.selDepartPerson.size() > 0)
				Data.selDepartPerson.clear();
			MessageDetailsActivity.getMessageDetails(this, (String) obj);
			finish();
		}
	}

	/** 已被删除 **/
	@Override
	public void onModelErrorMessage(Object obj, String interface_number, String resp_code) {
		// With resp_code "1" the popup is closed and a not-exist dialog is shown. The submit lock
		// and the "提交中..." label are left as they are.
		if (resp_code.equals("1")) {
			mTitleBarView.popupWindowDismiss();
			showNotExistDialog("通知");
		} else {
			// Other error codes go to the base handler, and only 010101/010103 unlock the submit
			// button.
			super.onModelErrorMessage(obj, interface_number, resp_code);
			if (interface_number.equals("010101") || interface_number.equals("010103")) {
				isClickSubmit = false;
				mTitleBarView.getRightTextView().setText("完成");
				mTitleBarView.getRightTextView().setTextColor(getResources().getColor(R.color.white));
			}
		}
	}

}
