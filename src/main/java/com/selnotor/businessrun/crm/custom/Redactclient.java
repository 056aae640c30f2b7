/*
 * Lets the user edit a customer and that customer's contact persons, then saves the changes to the
 * server. onCreate copies the record from the launching Intent into the form and calls postSample
 * to fetch a field-visibility configuration into dd. When that reply arrives, handler message 103
 * runs initView, which inflates one editable row per contact from Clientinformation.peisonlist
 * into lv_boom. Picker screens (phone contacts, sex, date, status, level, map) report back through
 * onActivityResult or onDateSet, which find the target row through curView's tag. Saving reads
 * every row into client_list, appends queued deletions, and posts them through postJsonDataNew and
 * postSampleNew, closing the screen when the server accepts.
 */
package com.selnotor.businessrun.crm.custom;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.model.NEWCusment;
import com.selnotor.businessrun.crm.model.TAG;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.oa.util.DatePickerFragment;
import com.selnotor.businessrun.oa.util.USER;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.ToastUtil;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 编辑客户
 *
 */
public class Redactclient extends Activity implements View.OnClickListener,
		DatePickerFragment.OnDatePickerListener {
	private EditText name;
	private EditText phonenuber_ed_new;
	private TextView birsday_text;
	private TextView delect_button;
	private TextView sexxx;
	private RelativeLayout rl_delete_layout;
	/**
	 * Deletions of existing contacts, one entry per removed row, each holding only the
	 * link_person_id with is_del set to 1. The list is never cleared, so entries survive a failed
	 * save and are appended again on the next attempt.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<NEWCusment> DeleteViewList = new ArrayList<NEWCusment>();
	String add;
	String point;
	/**
	 * Follow-up users from the launching Intent. onCreate reduces it to their ids in listy, which
	 * is sent as follow_users.
	 */
	private ArrayList<Parcelable> person_list;
	private static final int REQUEST_CONTACT = 1;
	/**
	 * Payload of the save request. It is rebuilt from the rows on every press of the save button.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<NEWCusment> client_list = new ArrayList<NEWCusment>();
	@SuppressWarnings("unused")
	private ArrayList<TAG> ttlist;
	public List<TAG> tagList;
	/**
	 * View that opened the last picker: the contact icon, the sex layout or the birthday layout of
	 * a row. Each of these views carries its row as its tag, so results are written back into that
	 * row.
	 */
	private View curView;
	private TextView state_view;
	private TextView state_levers;
	/**
	 * Stay null until a status or level result arrives. Only these ids are sent on save, not the
	 * names shown at start.
	 */
	private String stage_id;
	private String stage_name;
	private String label_name;
	private String level_id;
	private String lever_name;
	private EditText customername;
	private EditText customerid;
	private EditText customerremarks;
	private EditText customeradreess;
	private TextView maptext;
	private String sex;
	private LinearLayout lv_boom;
	private LayoutInflater mInflater;
	private String username;
	private String usernumber;
	private ArrayList listy;
	/**
	 * Phone numbers of the contact last picked from the device address book. The list is static
	 * and rebuilt on every pick.
	 */
	public static ArrayList<Contacts> contactses;
	public static ArrayList<NEWCusment> newlistview;
	private LinearLayout imgLeft;
	private LinearLayout customeridlayout;
	private LinearLayout customerremarkslayout;
	private String clientele_id;
	private String clientele_address;
	private String clientele_gps;
	private String clientele_gps_address;
	private LinearLayout customerrating_layout;
	private LinearLayout customerstatus_layout;
	private LinearLayout zuoji_layout;
	private String sexs;
	/**
	 * Visibility configuration from the first server call. Until it arrives it is null, and rows
	 * added in the meantime keep the layout's default visibility.
	 */
	NEWCusment dd;
	private LinearLayout sexlayout;
	private TextView brithdaya;
	private String str;
	private String latitude;
	private String longitude;
	private int is_main;
	private EditText et_EditText_name;
	private EditText et_EditText_phonenuber;
	private TextView more_button;
	private String fullow;
	private String jsonString;
	/**
	 * Runs the startup in this order: register the activity, read the extras, start the
	 * configuration request, then bind the views. The rows are built by handler message 103, which
	 * is processed on the main looper after onCreate returns, so lv_boom and mInflater are already
	 * set by then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PublicAPI.Contacts(this);
		super.onCreate(savedInstanceState);
		Data.activityLists.add(this);
		setContentView(R.layout.redactclient);

		Intent intentma = getIntent();
		String clientele_name = intentma.getStringExtra("clientele_name");
		clientele_id = intentma.getStringExtra("clientele_id");
		clientele_address = intentma.getStringExtra("clientele_address");
		// This local shadows the stage_name field. The field stays unset until a status result
		// comes back.
		String stage_name = intentma.getStringExtra("stage_name");
		clientele_gps = intentma.getStringExtra("clientele_gps");
		String level_name = intentma.getStringExtra("level_name");
		clientele_gps_address = intentma
				.getStringExtra("clientele_gps_address");
		String clientele_code = intentma.getStringExtra("clientele_code");
		String remark = intentma.getStringExtra("remark");
		// The follow_up_peoples extra must be present, because the loop below reads its size.
		person_list = intentma.getParcelableArrayListExtra("follow_up_peoples");
		listy = new ArrayList();
		for (int i = 0; i < person_list.size(); i++) {
			listy.add(((USER) person_list.get(i)).getM_user_id());
		}
		postSample();

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lv_boom = (LinearLayout) findViewById(R.id.lv_boom);
		contactses = new ArrayList<Contacts>();
		imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		customerrating_layout = (LinearLayout) findViewById(R.id.customerrating_layout);
		customerrating_layout.setOnClickListener(this);
		customerstatus_layout = (LinearLayout) findViewById(R.id.customerstatus_layout);
		customerstatus_layout.setOnClickListener(this);
		customeridlayout = (LinearLayout) findViewById(R.id.customeridlayout);
		customerremarkslayout = (LinearLayout) findViewById(R.id.customerremarkslayout);
		LinearLayout map_layout = (LinearLayout) findViewById(R.id.map_layout);
		state_view = (TextView) findViewById(R.id.state_view);
		state_levers = (TextView) findViewById(R.id.state_levers);
		state_view.setText(stage_name);
		state_levers.setText(level_name);
		customername = (EditText) findViewById(R.id.customername);
		customername.setText(clientele_name);
		customerid = (EditText) findViewById(R.id.customerid);
		customeradreess = (EditText) findViewById(R.id.customeradreess);
		customeradreess.setText(clientele_address);
		map_layout.setOnClickListener(this);
		TextView redact = (TextView) findViewById(R.id.redact);
		redact.setOnClickListener(this);
		RelativeLayout add_button = (RelativeLayout) findViewById(R.id.add_button);
		add_button.setOnClickListener(this);
		customerremarks = (EditText) findViewById(R.id.customerremarks);
		customerremarks.setText(remark);
		TextView view = (TextView) findViewById(R.id.code_text);
		customerid.setText(clientele_code);
		maptext = (TextView) findViewById(R.id.maptext);
		maptext.setText(clientele_gps_address);

	}

	/**
	 * Opens the system contact picker. The chosen contact comes back through the RESULT_OK branch
	 * of onActivityResult.
	 */
	private void startContact() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setData(ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, REQUEST_CONTACT);
	}

	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * Builds one row per existing contact. Each row view carries that contact's link_person_id as
	 * its tag, and the save button reads it back later. The row's sub-views (contact icon, delete,
	 * sex, birthday) carry the row itself as their tag.
	 */
	@SuppressWarnings("unchecked")
	private void initView() {
		for (int i = 0; i < Clientinformation.peisonlist.size(); i++) {

			String link_person_name = Clientinformation.peisonlist.get(i)
					.getLink_person_name();// 姓名
			String link_person_id = Clientinformation.peisonlist.get(i)
					.getLink_person_id();// 联系人id
			String phone = Clientinformation.peisonlist.get(i).getPhone(); // 手机号
			String tell = Clientinformation.peisonlist.get(i).getTell(); // 座机
			String post = Clientinformation.peisonlist.get(i).getPost(); // 职务
			String email = Clientinformation.peisonlist.get(i).getEmail(); // 邮箱
			String qq = Clientinformation.peisonlist.get(i).getQq(); // QQ
			String weixin = Clientinformation.peisonlist.get(i).getWeixin();// 微信
			String fax = Clientinformation.peisonlist.get(i).getFax(); // 传真
			String sex = Clientinformation.peisonlist.get(i).getSex(); // 性别
			String address = Clientinformation.peisonlist.get(i).getAddress(); // 地址
			String remark = Clientinformation.peisonlist.get(i).getRemark(); // 备注
			String birthday = Clientinformation.peisonlist.get(i).getBirthday(); // 生日
			// A contact with is_main 1 gets no delete button, so the main contact cannot be
			// removed here.
			int is_main = Clientinformation.peisonlist.get(i).getIs_main();

			View testzview = mInflater.inflate(
					R.layout.redactclient_dongtai, null);

			rl_delete_layout = (RelativeLayout) testzview
					.findViewById(R.id.rl_delete_layout);
			rl_delete_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Remembered so that result 785 can fill this row's name and phone number.
					curView = v;
					startContact();
				}
			});
			rl_delete_layout.setTag(testzview);
			name = (EditText) testzview.findViewById(R.id.name);
			phonenuber_ed_new = (EditText) testzview
					.findViewById(R.id.phonenuber_ed);
			EditText zuoji_tw_new = (EditText) testzview
					.findViewById(R.id.zuoji_ed_tw);
			EditText duty_ed_new = (EditText) testzview
					.findViewById(R.id.duty_ed);
			EditText emali_ed_new = (EditText) testzview
					.findViewById(R.id.emali_ed);
			EditText qq_ed_new = (EditText) testzview.findViewById(R.id.qq_ed);
			EditText wei_ed_new = (EditText) testzview.findViewById(R.id.wei_ed);
			EditText fax_ed_new = (EditText) testzview.findViewById(R.id.fax_ed);
			EditText remark_ed_new = (EditText) testzview
					.findViewById(R.id.remark_ed);
			birsday_text = (TextView) testzview
					.findViewById(R.id.birsday_text);
			sexxx = (TextView) testzview.findViewById(R.id.sexxx);
			EditText adrees_ed = (EditText) testzview
					.findViewById(R.id.adrees_ed);

			birsday_text.setText(birthday);
			name.setText(link_person_name);
			phonenuber_ed_new.setText(phone);
			zuoji_tw_new.setText(tell);
			duty_ed_new.setText(post);
			emali_ed_new.setText(email);
			qq_ed_new.setText(qq);
			wei_ed_new.setText(weixin);
			fax_ed_new.setText(fax);
			remark_ed_new.setText(remark);
			// Codes "0" and "1" become 男 and 女. Any other code leaves the layout's default text.
			// getSex must not return null.
			if (sex.equals("0")) {
				sexxx.setText("男");
			}
			if (sex.equals("1")) {
				sexxx.setText("女");
			}
			adrees_ed.setText(address);
			delect_button = (TextView) testzview
					.findViewById(R.id.delect_button);
			delect_button.setTag(testzview);
			if (is_main == 1) {
				delect_button.setVisibility(View.GONE);
			}
			delect_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NEWCusment deleteGrade = new NEWCusment();
					// v's tag is the row, and the row's tag is the contact id. The server is told
					// to delete the contact, and the row disappears from the screen right away.
					String id = (String) ((View) v.getTag()).getTag();
					deleteGrade.setLink_person_id(id);
					deleteGrade.setIs_del(1);
					DeleteViewList.add(deleteGrade);
					lv_boom.removeView((View) v.getTag());
				}
			});
			testzview.setTag(link_person_id);
			LinearLayout new_zuoji_tw = (LinearLayout) testzview
					.findViewById(R.id.zuoji_tw);
			 LinearLayout new_duty_layout = (LinearLayout)
			 testzview.findViewById(R.id.duty_layout);
			 LinearLayout new_emali_layout = (LinearLayout)
			 testzview.findViewById(R.id.emali_layout);
			 LinearLayout new_yout = (LinearLayout)
			 testzview.findViewById(R.id.qq_layout);
			 LinearLayout new_wei_layout = (LinearLayout)
			 testzview.findViewById(R.id.wei_layout);
			 LinearLayout new_fax_layout = (LinearLayout)
			 testzview.findViewById(R.id.fax_layout);
			 LinearLayout new_remark_layout = (LinearLayout)
			 testzview.findViewById(R.id.Lv_remark_layout);
			LinearLayout adrees_layout = (LinearLayout) testzview
					.findViewById(R.id.adrees_layout);
			LinearLayout sexlayout = (LinearLayout) testzview
					.findViewById(R.id.sexlayout);
			sexlayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					curView = v;
					Intent ipc = new Intent(Redactclient.this, Sex_lady.class);
					// Request code 11033 is not read back. The reply is dispatched on Sex_lady's
					// result code, 77 or 78.
					startActivityForResult(ipc, 11033);
				}
			});
			sexlayout.setTag(testzview);
			LinearLayout birsday_layout = (LinearLayout) testzview
					.findViewById(R.id.birsday_layout);
			birsday_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					curView = v;
					dateTimePicKDialog();
				}
			});
			birsday_layout.setTag(testzview);
			// Each optional field is only ever switched to VISIBLE when its flag is "1". Any other
			// value leaves the visibility set in redactclient_dongtai.
			if (dd.getLink_person_birthday_is_show().equals("1")) {
				birsday_layout.setVisibility(View.VISIBLE);
			}
			if (dd.getLink_person_sex_is_show().equals("1")) {
				sexlayout.setVisibility(View.VISIBLE);
			}
			if (dd.getLink_person_address_is_show().equals("1")) {
				adrees_layout.setVisibility(View.VISIBLE);
			}
			if (dd.getLink_person_QQ_is_show().equals("1")) {
				new_yout.setVisibility(View.VISIBLE);
			}
			 if (dd.getLink_person_fax_is_show().equals("1")) {
			 new_fax_layout.setVisibility(View.VISIBLE);
			 }
			if (dd.getLink_person_tel_is_show().equals("1")) {
				new_zuoji_tw.setVisibility(View.VISIBLE);
			}
			 if (dd.getLink_person_post_is_show().equals("1")) {
			 new_duty_layout.setVisibility(View.VISIBLE);
			 }
			 if (dd.getLink_person_email_is_show().equals("1")) {
			 new_emali_layout.setVisibility(View.VISIBLE);
			 }
			 if (dd.getLink_person_weixin_is_show().equals("1")) {
			 new_wei_layout.setVisibility(View.VISIBLE);
			 }
			 if (dd.getLink_person_remark_is_show().equals("1")) {
			 new_remark_layout.setVisibility(View.VISIBLE);
			 }
			lv_boom.addView(testzview);
		}
	}

	/**
	 * Dispatches on resultCode, not requestCode, so each child screen is identified by the result
	 * code it returns. Any child that returns RESULT_OK is handled as a contact pick and must
	 * therefore supply a contact URI in data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:

			Uri result = data.getData();
			ContentResolver contentResolver = getContentResolver();
			String contactId;
			String phoneNumber;
			// The last path segment of the picked contact URI is the contact id. It is used below
			// to look up that contact's phone rows.
			contactId = result.getLastPathSegment();
			Cursor cursor = managedQuery(result, null, null, null, null);
			cursor.moveToFirst();
			// Kept in a field because the number is chosen later, in a separate screen (result
			// 785).
			username = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			// 一两多个电话号码的时候，这里就是对应的是id

			Cursor phones = contentResolver
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ "=" + contactId, null, null);
			if (phones != null) {
				try {
					int index = 0;

					if (phones.getCount() > 0) {
						// 方便获取存储在data1位置的数据
						index = phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					}
					// Cleared before filling, so Phonebook_number sees only this contact's
					// numbers. Spaces and hyphens are removed, so "123 456-7890" becomes
					// "1234567890".
					contactses.clear();
					while (phones.moveToNext()) {
						Contacts cont = new Contacts();
						phoneNumber = phones.getString(index);
						if (phoneNumber != null && !"".equals(phoneNumber)) {
							phoneNumber = phoneNumber.replaceAll(" ", "")
									.replaceAll("-", "");
						}

						cont.setPhone(phoneNumber);
						contactses.add(cont);

					}
				} catch (Exception e) {
					// 游标在finally中关闭
				} finally {
					// The cursor is closed whether or not reading it throws. Exceptions during the
					// read are swallowed.
					if (phones != null)

						phones.close();
				}

			}
			// Shows the collected numbers so the user can pick one. The choice returns with result
			// code 785.
			Intent ins = new Intent(this, Phonebook_number.class);
			ins.putExtra("yohu", bloct);
			startActivityForResult(ins, 99354);
			break;
		case 1:
			Bundle bundle = data.getExtras();
			// Map result. add and point are what the save request sends as clientele_gps_address
			// and clientele_gps. Without a map pick both stay null.
			maptext.setText(bundle.getString("add"));
			add = bundle.getString("add");
			point = bundle.getString("XYZ");
			break;
		case 120:
			stage_name = data.getStringExtra("stage_name");
			stage_id = data.getStringExtra("stage_id");
			label_name = data.getStringExtra("label_name");
			state_view.setText(stage_name);
			break;
		case 1230:
			lever_name = data.getStringExtra("lever_name");
			level_id = data.getStringExtra("level_id");
			state_levers.setText(lever_name);
			break;
		// Puts the contact name from the earlier RESULT_OK branch and the chosen phone number into
		// the row that started the contact pick.
		case 785:
			String phoness = data.getStringExtra("phoness");
			String names = data.getStringExtra("names");
			if (curView != null) {
				View view = (View) curView.getTag();
				name = (EditText) view.findViewById(R.id.name);
				phonenuber_ed_new = (EditText) view
						.findViewById(R.id.phonenuber_ed);
				name.setText(username);
				phonenuber_ed_new.setText(phoness);
			}

			break;
		case 77:
			// The returned sex text is shown as it is, and the save button later reads it back
			// from the TextView.
			sex = data.getStringExtra("sex");
			if (curView != null) {
				View view4 = (View) curView.getTag();
				sexxx = (TextView) view4.findViewById(R.id.sexxx);
				sexxx.setText(sex);
			}
			break;
		case 78:
			sex = data.getStringExtra("sex");
			if (curView != null) {
				View view3 = (View) curView.getTag();
				sexxx = (TextView) view3.findViewById(R.id.sexxx);
				sexxx.setText(sex);
			}
			break;

		// Restarts the contact picker, for example when the number screen asks to choose again.
		case 7868:
			startContact();
			break;
		}
	}

	/**
	 * Sent to Phonebook_number as the "yohu" extra.
	 */
	String bloct = "3";

	/**
	 * Handles the header buttons. Back finishes the screen, save gathers and posts the form, and
	 * the other buttons open the map, status and level pickers or add an empty contact row.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		case R.id.redact:
			String birsday_tw;
			String sex_tw;
			String zuoji;
			String post;
			String emali_;
			String qq_;
			String weixin_;
			String fax_;
			String remark_;
			String adrees_;
			// Rows are read in on-screen order. Rows added with the add button have no tag, so
			// their link_person_id is null.
			int count = lv_boom.getChildCount();
			client_list.clear();
			for (int i = 0; i < count; i++) {
				NEWCusment d = new NEWCusment();
				View testzview = lv_boom.getChildAt(i);
				et_EditText_name = (EditText) testzview
						.findViewById(R.id.name);
				et_EditText_phonenuber = (EditText) testzview
						.findViewById(R.id.phonenuber_ed);
				EditText zuoji_tw_new = (EditText) testzview
						.findViewById(R.id.zuoji_ed_tw);
				EditText duty_ed = (EditText) testzview
						.findViewById(R.id.duty_ed);
				EditText emali_ed = (EditText) testzview
						.findViewById(R.id.emali_ed);
				EditText qq_ed = (EditText) testzview.findViewById(R.id.qq_ed);
				EditText wei_ed = (EditText) testzview.findViewById(R.id.wei_ed);
				EditText fax_ed = (EditText) testzview.findViewById(R.id.fax_ed);
				EditText remark_ed = (EditText) testzview
						.findViewById(R.id.remark_ed);
				birsday_text = (TextView) testzview
						.findViewById(R.id.birsday_text);
				TextView sexxx = (TextView) testzview.findViewById(R.id.sexxx);
				EditText adrees_ed = (EditText) testzview
						.findViewById(R.id.adrees_ed);

				// Name and phone are checked before trimming. One empty row stops the whole save
				// with a toast and nothing is sent.
				if ((et_EditText_name.getText().toString()).equals("")
						|| (et_EditText_phonenuber.getText().toString())
								.equals("")) {
					ToastUtil.showToast(getApplicationContext(), "手机，姓名不能为空");
					return;
				} else {
					birsday_tw = birsday_text.getText().toString()
							.trim();
					sex_tw = sexxx.getText().toString().trim();
					zuoji = zuoji_tw_new.getText().toString()
							.trim();
					post = duty_ed.getText().toString().trim();
					emali_ = emali_ed.getText().toString().trim();
					// An email address is optional, but if one is given it must pass isEmail.
					if (!emali_.equals("") && !isEmail(emali_)) {
						ToastUtil.showToast(this, "邮箱格式错误");
						return;
					}
					qq_ = qq_ed.getText().toString().trim();
					weixin_ = wei_ed.getText().toString().trim();
					fax_ = fax_ed.getText().toString().trim();
					remark_ = remark_ed.getText().toString().trim();
					adrees_ = adrees_ed.getText().toString().trim();
					d.setTell(zuoji);
					d.setPost(post);
					d.setEmail(emali_);
					d.setQq(qq_);
					d.setWeixin(weixin_);
					d.setFax(fax_);
					d.setRemark(remark_);
					d.setAddress(adrees_);
					d.setSex(sex_tw);
					d.setBirthday(birsday_tw);
					String et1 = et_EditText_name.getText().toString()
							.trim();
					d.setLink_person_name(et1);
					String et2 = et_EditText_phonenuber.getText()
							.toString().trim();
					d.setPhone(et2);
					d.setLink_person_id((String) testzview.getTag());
				}
				// The first row on screen is always sent as the main contact.
				if (i == 0) {
					d.setIs_main(1);
				}
				client_list.add(d);
			}
			// Queued deletions go after the edited rows, so one request carries both the updates
			// and the removals.
			client_list.addAll(DeleteViewList);
			postSampleNew();
			break;
		case R.id.map_layout:
			Intent bintent = new Intent(this, CustomMapActivity.class);
			// clientele_gps is expected as "latitude,longitude". For example, "30.1,120.2" gives
			// latitude "30.1" and longitude "120.2". Both extras must be non-null, and a non-empty
			// value must contain a comma.
			if (clientele_gps.equals("") || clientele_gps_address.equals("")) {
				bintent.putExtra("listen", "2");
				bintent.putExtra("title", "地图位置");
				startActivityForResult(bintent, 0);
			} else {
				String[] strm = clientele_gps.split(",");
				longitude = strm[1];
				latitude = strm[0];
				bintent.putExtra("latitude", latitude);
				bintent.putExtra("longitude", longitude);
				bintent.putExtra("add", clientele_gps_address);
				bintent.putExtra("title", "地图位置");
				bintent.putExtra("listen", "2");
				startActivityForResult(bintent, 0);
			}
			break;
		case R.id.customerstatus_layout:
			// The chosen status returns with result code 120. Request code 33 is not checked.
			Intent status_intent = new Intent(this, TheclientstateCope.class);
			status_intent.putExtra("stage_names", state_view.getText()
					.toString().trim());
			startActivityForResult(status_intent, 33);
			break;
		case R.id.customerrating_layout:
			// The chosen level returns with result code 1230.
			Intent lever_intent = new Intent(this, CustomerLevelSetCopy.class);
			lever_intent.putExtra("state_leverss", state_levers.getText()
					.toString().trim());
			startActivityForResult(lever_intent, 32);
			break;
		// Adds a blank contact row. Its delete button only removes the view, because there is no
		// server id to queue for deletion.
		case R.id.add_button:
			new NEWCusment();
			final View testzview = mInflater.inflate(
					R.layout.redactclient_dongtai, null);
			name = (EditText) testzview.findViewById(R.id.name);
			sexxx = (TextView) testzview.findViewById(R.id.sexxx);
			phonenuber_ed_new = (EditText) testzview
					.findViewById(R.id.phonenuber_ed);
			birsday_text = (TextView) testzview
					.findViewById(R.id.birsday_text);
			rl_delete_layout = (RelativeLayout) testzview
					.findViewById(R.id.rl_delete_layout);
			rl_delete_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					curView = v;
					startContact();
				}
			});
			rl_delete_layout.setTag(testzview);
			delect_button = (TextView) testzview
					.findViewById(R.id.delect_button);
			delect_button.setTag(testzview);
			delect_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lv_boom.removeView((View) v.getTag());
				}
			});
			LinearLayout new_zuoji_tw = (LinearLayout) testzview
					.findViewById(R.id.zuoji_tw);
			 LinearLayout new_duty_layout = (LinearLayout)
			 testzview.findViewById(R.id.duty_layout);
			 LinearLayout new_emali_layout = (LinearLayout)
			 testzview.findViewById(R.id.emali_layout);
			 LinearLayout new_yout = (LinearLayout)
			 testzview.findViewById(R.id.qq_layout);
			 LinearLayout new_wei_layout = (LinearLayout)
			 testzview.findViewById(R.id.wei_layout);
			 LinearLayout new_fax_layout = (LinearLayout)
			 testzview.findViewById(R.id.fax_layout);
			 LinearLayout new_remark_layout = (LinearLayout)
			 testzview.findViewById(R.id.Lv_remark_layout);
			LinearLayout adrees_layout = (LinearLayout) testzview
					.findViewById(R.id.adrees_layout);
			LinearLayout sexlayout = (LinearLayout) testzview
					.findViewById(R.id.sexlayout);
			sexlayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					curView = v;
					Intent ipc = new Intent(Redactclient.this, Sex_lady.class);
					// Uses the same Sex_lady flow as existing rows. The reply comes back as result
					// code 77 or 78.
					startActivityForResult(ipc, 11000);
				}
			});
			sexlayout.setTag(testzview);
			LinearLayout birsday_layout = (LinearLayout) testzview
					.findViewById(R.id.birsday_layout);
			birsday_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					curView = v;
					dateTimePicKDialog();
				}
			});
			birsday_layout.setTag(testzview);
			// The configuration has not arrived yet, so the row is added with default visibility
			// and the flags are skipped.
			if (dd == null) {
				lv_boom.addView(testzview);
				break;
			}
			/**
			 * 判断是否是隐藏
			 */
			if (dd.getLink_person_birthday_is_show().equals("1")) {
				birsday_layout.setVisibility(View.VISIBLE);
			}
			if (dd.getLink_person_sex_is_show().equals("1")) {
				sexlayout.setVisibility(View.VISIBLE);
			}
			if (dd.getLink_person_address_is_show().equals("1")) {
				adrees_layout.setVisibility(View.VISIBLE);
			}
			if (dd.getLink_person_QQ_is_show().equals("1")) {
				new_yout.setVisibility(View.VISIBLE);
			}
			 if (dd.getLink_person_fax_is_show().equals("1")) {
			 new_fax_layout.setVisibility(View.VISIBLE);
			 }
			if (dd.getLink_person_tel_is_show().equals("1")) {
				new_zuoji_tw.setVisibility(View.VISIBLE);
			}
			 if (dd.getLink_person_post_is_show().equals("1")) {
			 new_duty_layout.setVisibility(View.VISIBLE);
			 }
		
			 if (dd.getLink_person_email_is_show().equals("1")) {
			 new_emali_layout.setVisibility(View.VISIBLE);
			 }
			 if (dd.getLink_person_weixin_is_show().equals("1")) {
			 new_wei_layout.setVisibility(View.VISIBLE);
			 }
			 if (dd.getLink_person_remark_is_show().equals("1")) {
			 new_remark_layout.setVisibility(View.VISIBLE);
			 }
			lv_boom.addView(testzview);
			break;
		}
	}

	/**
	 * Created while the activity is constructed, so it runs on the main looper. Code 101 shows the
	 * waiting dialog, 102 dismisses it, 100 shows msg.obj in an info dialog, and 103 builds the
	 * contact rows and reveals the code and remark fields once dd is set.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				PublicAPI.showInfoDialog(Redactclient.this, (String) msg.obj);
				break;
			case 101:
				PublicAPI.showWaitingDialog(Redactclient.this, "正在请求...");
				break;
			case 102:
				PublicAPI.DismissWaitingDialog();
				break;
			case 103:
				// If the configuration request failed, no rows are built, so the screen shows no
				// contacts.
				if (dd == null) {
					break;
				}
				initView();
				if (dd.getClientele_code_is_show().equals("1")) {
					customeridlayout.setVisibility(View.VISIBLE);
				}
				if (dd.getRemark_is_show().equals("1")) {
					customerremarkslayout.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};
	boolean flag = false;

	/**
	 * Builds the configuration request with interface code "041114" and a PostContentEntity built
	 * from this activity. The JSON goes into the shared jsonString, which postSample sends.
	 */
	public void postJsonData() {
		InterfaceEntity interfaceEntity = new InterfaceEntity("041114");
		PostContentEntity postContentEntity = new PostContentEntity(this);
		interfaceEntity.post_content = postContentEntity;
		Gson mgson = new Gson();
		jsonString = mgson.toJson(interfaceEntity);
	}

	/**
	 * jsonString is rebuilt just before the request is built, so the JSON sent is always the one
	 * for this call. The JSON travels as the form parameter post_string.
	 */
	private void postSample() {
		handler.sendEmptyMessage(101);
		postJsonData();
		HttpRequest request = new HttpRequestBuilder()
				.url("https://api.example/app.php?r=app/index")
				.addParams("post_string", jsonString)
				.method(HttpRequestBuilder.HttpMethod.POST).build();
		Log.i("sss", jsonString);
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jo;
						JSONObject jo2;
						JSONObject jo3;
						Log.e("ssssccc", response);
						Map maps = GsonUtil.changeGsonToMaps(response);
						String retCode = (String) maps.get("resp_code");
						// resp_code "0000" means success. The page-level and contact-level flags
						// from resp_data.data are copied into a new dd.
						if(retCode.equals("0000")){
						try {// 数据的最外层
							jo = new JSONObject(response);
							jo2 = jo.getJSONObject("resp_data");
							jo3 = jo2.getJSONObject("data");
							dd = new NEWCusment();
							dd.setM_company_id(jo3.getString("m_company_id"));
							dd.setClientele_code_is_show(jo3
									.getString("clientele_code_is_show"));
							dd.setRemark_is_show(jo3.getString("remark_is_show"));
							dd.setLink_person_QQ_is_show(jo3.getString("link_person_QQ_is_show"));
							dd.setLink_person_weixin_is_show(jo3.getString("link_person_weixin_is_show"));
							dd.setLink_person_fax_is_show(jo3.getString("link_person_fax_is_show"));
							dd.setLink_person_address_is_show(jo3.getString("link_person_address_is_show"));
							dd.setLink_person_sex_is_show(jo3.getString("link_person_sex_is_show"));
							dd.setLink_person_remark_is_show(jo3.getString("link_person_remark_is_show"));
							dd.setLink_person_birthday_is_show(jo3.getString("link_person_birthday_is_show"));
							dd.setLink_person_post_is_show(jo3.getString("link_person_post_is_show"));
							dd.setLink_person_tel_is_show(jo3.getString("link_person_tel_is_show"));
							dd.setLink_person_email_is_show(jo3.getString("link_person_email_is_show"));

							
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(102);
					}else if ("0001".equals(retCode)) {
						ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
						Data.getInstance().finishLoginOtherAllActivity();
						if (!Data.getInstance().isLoginActivity()) {
							startActivity(new Intent(Redactclient.this, LoginActivity.class));
						}
					}
					// Sent for every server reply, including failures. Message 103 checks dd
					// itself, so it only builds rows when the configuration was parsed.
					handler.sendEmptyMessage(103);
				}

			@Override
					public void onError(Request request, HttpException httpException) {
						ToastUtil.showToast(Redactclient.this, "网络异常，请重新尝试");
						handler.sendEmptyMessage(102);
					}});
	}
	/***
	 * 保存上传所有的字段
	 */
	@SuppressWarnings("unchecked")
	public void postJsonDataNew() {
		// Builds the save request with interface code "041101" and type "1". It copies the header
		// fields from their views and takes stage_id, level_id, add and point as the pickers left
		// them, plus client_list and the follow-up user ids. It must run after onClick has filled
		// client_list.
		InterfaceEntity interfaceEntity = new InterfaceEntity("041101");
		PostContentEntity postContentEntity = new PostContentEntity(this);
		postContentEntity.clientele_name = customername.getText().toString()
				.trim();
		postContentEntity.clientele_id = clientele_id;
		postContentEntity.clientele_address = customeradreess.getText()
				.toString().trim();
		postContentEntity.clientele_status_id = stage_id;
		postContentEntity.clientele_level_id = level_id;
		postContentEntity.type = "1";
		postContentEntity.clientele_gps_address = add;
		postContentEntity.clientele_gps = point;
		postContentEntity.link_persons = client_list;
		postContentEntity.clientele_code = customerid.getText().toString()
				.trim();
		postContentEntity.remark = customerremarks.getText().toString().trim();
		postContentEntity.follow_users = listy;
		interfaceEntity.post_content = postContentEntity;
		Gson mgson = new Gson();
		jsonString = mgson.toJson(interfaceEntity);
	}

	/**
	 * Posts the save. On "0000" the screen finishes, on "0001" the user is sent to login, and for
	 * any other code the server's msg is shown if present and the form stays open. A network error
	 * keeps the form open with a toast.
	 */
	private void postSampleNew() {
		handler.sendEmptyMessage(101);
		postJsonDataNew();
		HttpRequest request = new HttpRequestBuilder()
				.url("https://api.example/app.php?r=app/index")
				.addParams("post_string", jsonString)
				.method(HttpRequestBuilder.HttpMethod.POST).build();
		Log.i("sss", jsonString);
		HttpUtil.getInstance().sendRequest(request,
				new ResultCallBack<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("ssssccc", response);
						Map maps = GsonUtil.changeGsonToMaps(response);
						String retCode = (String) maps.get("resp_code");
						if(retCode.equals("0000")){
						try {
							Redactclient.this.finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(102);
					}else if ("0001".equals(retCode)) {
					ToastUtil.showToast(getApplicationContext(),GsonUtil.changeGsonToMaps(response).get("msg").toString());
					handler.sendEmptyMessage(102);
					Data.getInstance().finishLoginOtherAllActivity();
					if (!Data.getInstance().isLoginActivity()) {
						startActivity(new Intent(Redactclient.this,LoginActivity.class));
						}
					} else {
						Object msg = maps.get("msg");
						if (msg != null) {
							ToastUtil.showToast(getApplicationContext(), msg.toString());
						}
						handler.sendEmptyMessage(102);
					}
				}
				@Override
					public void onError(Request request, HttpException httpException) {
						ToastUtil.showToast(Redactclient.this, "网络异常，请重新尝试");
						handler.sendEmptyMessage(102);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the Data.activityLists.add in onCreate.
		Data.removeActivity(this);
	}

	/**
	 * 时间控件
	 */
	public void dateTimePicKDialog() {
		// Passes this activity as the listener, so the chosen date arrives in onDateSet.
		DatePickerFragment datePicker = new DatePickerFragment(this);
		datePicker.show(getFragmentManager(), "datePicker");
	}

	/**
	 * DatePicker months start at 0, hence month + 1. Parts are not zero-padded, so year 1990,
	 * month 4, day 5 becomes "1990-5-5". Only the year is checked, so a later date within the
	 * current year is still accepted.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		str = new StringBuilder().append(year).append("-")
				.append(month + 1).append("-").append(day).toString();
		int mYear = Calendar.getInstance().get(Calendar.YEAR);
		if (year <= mYear) {
			if (curView != null) {
				// curView is a birthday layout, and its tag is the row whose birthday text is
				// replaced.
				View view4 = (View) curView.getTag();
				birsday_text = (TextView) view4
						.findViewById(R.id.birsday_text);
				birsday_text.setText(str);
			}

		} else {
			ToastUtil.showToast(this, "不能选择比当前时间大的年份");

		}
	}

	/**
	 * On a touch down outside the focused text field, the soft keyboard is hidden before the event
	 * is dispatched as usual. Other actions go to the window and then to onTouchEvent.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when an EditText has focus and the touch falls outside its window
	 * rectangle. The bounds are strict, so a touch on the edge counts as outside. For example, a
	 * field at (40, 200) sized 300 by 50 keeps the keyboard for x between 40 and 340 and y between
	 * 200 and 250.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = {0, 0};
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// Without a focused EditText the keyboard is left alone.
		return false;
	}
}
