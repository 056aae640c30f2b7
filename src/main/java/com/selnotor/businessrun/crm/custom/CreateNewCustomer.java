/*
 * Builds and submits the form for creating a customer with one or more contact people. On start it
 * requests a field-visibility configuration from the server; when that reply has code 0000, the
 * handler reveals optional customer fields and adds the first contact row. Each contact row is an
 * inflated layout appended to remark_layout inside the grid header. Buttons in a row store the row
 * root as their tag and set curView, so results arriving in onActivityResult and onDateSet write
 * into the row that was tapped. Pressing 完成 reads every row into new_list, validates it, and posts
 * it as JSON with the customer fields, follower ids, level and stage.
 */
package com.selnotor.businessrun.crm.custom;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.SalesOpportunity.GridViewWithHeaderAndFooter;
import com.selnotor.businessrun.crm.SalesOpportunity.MembersSelectActivity;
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
import com.selnotor.businessrun.util.TitleBarView;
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
 * Relies on MembersSelectActivity for the follow-up people grid. This class supplies the grid
 * header (customer fields and contact rows) through addHeadView and the locked member through
 * getCannotBeDeleteUsersData.
 */
public class CreateNewCustomer extends
		MembersSelectActivity implements
		View.OnClickListener, DatePickerFragment.OnDatePickerListener {

	/**
	 * Header containers looked up in CreateHeadView. remark_layout holds one child per contact
	 * row, and the order of its children decides which contact is sent as the main one.
	 */
	private LinearLayout customerlver_layout, customerstatus_layout,
			customerrating_layout, remark_layout, customeridlayout,
			customerremarkslayout;
	/**
	 * Per-row fields such as name, phonenuber_ed_new and emali_ed_new are reassigned to whichever
	 * row was last inflated or read, so each points at one row only until the next lookup.
	 */
	private EditText customername, customeradreess, remark_ed, duty_ed, emali_ed,
			qq_ed, wei_ed, fax_ed,emali_ed_new,phonenuber_one_ed,
            phonenuber_one_ed_tw,phonenuber_ed_new,name;
	/**
	 * customerid and customerremarks feed clientele_code and remark in the submit payload;
	 * state_view and liver_view show the names of the picked stage and level.
	 */
	private TextView customerid, customerremarks, state_view, liver_view,
			zuojinumber,birsday_text,sexxx;
	/**
	 * Set from picker results in onActivityResult. level_id and stage_id stay null until the user
	 * picks a level or stage, and are posted as they are.
	 */
	private String level_id, stage_id, lever_name, stage_name,label_name;
	private TextView delect_button;
	/**
	 * Members read from the follow-up grid at submit time; followusers receives only their user
	 * ids.
	 */
	private ArrayList<USER> users;
	private List followusers = new ArrayList();
	/**
	 * Rebuilt from the contact rows on every submit; the first entry has is_main 1 and every later
	 * entry 0.
	 */
	public List<NEWCusment> new_list = new ArrayList<>();

	/**
	 * Phone numbers of the most recently picked device contact, cleared and refilled on every
	 * pick. It is static, so it outlives this activity instance.
	 */
	public static ArrayList<Contacts> contactses;
	private String phones, names;
	private ListView tab_list;
    private String sex;
	/**
	 * username holds the display name of the last picked contact until a 785 result writes it into
	 * a row.
	 */
	private String username, usernumber;
	public List<TAG> tagList;
	private LayoutInflater mInflater;
	private RelativeLayout rl_delete_layout,add_add;
	private LinearLayout qq_layout,wei_layout,fax_layout,zuoji_tw,
	duty_layout,emali_layout,sexlayout;
	/**
	 * The tapped view inside a contact row. Its tag is that row's root view, which lets later
	 * results locate the row's fields.
	 */
	private View curView;
	private ArrayList<TAG> ttlist;
	/**
	 * Inflated once in CreateHeadView and reused; UpdateHeaderViewcontent detaches and re-adds
	 * this same view.
	 */
	private View headView;
	/**
	 * Sent as the yohu extra when opening Phonebook_number after a contact pick.
	 */
	String bloct = "1";
    private LinearLayout imgLeft;
	private NEWCusment main_neww;	
	/**
	 * Shared output of postJsonData and postJsonDataNew. Each post method builds it right before
	 * the request that reads it.
	 */
	private String jsonString;
	/**
	 * Request code for the system contact picker. Results are dispatched on result code, and a
	 * successful pick arrives as RESULT_OK.
	 */
	private static final int REQUEST_CONTACT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        PublicAPI.Contacts(this);
		super.onCreate(savedInstanceState);
		// Registers with the shared activity list; onDestroy removes it again.
		Data.activityLists.add(this);
		// Starts the async configuration request. The first contact row is added only when the
		// reply reaches the handler as message 103.
		postSample();
		contactses = new ArrayList<Contacts>();
		mInflater = LayoutInflater.from(CreateNewCustomer.this);

	}

	/**
	 * 
	 * 功能：选取联系人
	 */
	private void startContact() {
		// Uses ACTION_PICK on the contacts URI. If starting the picker throws, the catch only
		// shows a toast asking for contact permission.
		try {
			Intent it = new Intent();
			it.setAction("android.intent.action.PICK");
			it.setData(ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(it, REQUEST_CONTACT);
		} catch (Exception e) {
			ToastUtil.showToast(CreateNewCustomer.this, "请给予应用程序" + "读取联系人信息的权限");
			e.printStackTrace();
		}
	}
	
	/**
	 * Created on the activity's main thread, so messages sent from network callbacks run their UI
	 * work on that thread. Codes 101 and 102 show and dismiss the waiting dialog.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				String str1 = (String) msg.obj;
				PublicAPI.showInfoDialog(CreateNewCustomer.this, str1);
				break;
			case 101:
				PublicAPI.showWaitingDialog(CreateNewCustomer.this, "正在请求...");
				break;
			case 102:
				PublicAPI.DismissWaitingDialog();
				break;
			case 103:	
				// Message 103 needs dd to have been set by postSample and the header views to
				// exist from CreateHeadView. Only the exact string "1" reveals a field.
				if(dd.getClientele_code_is_show().equals("1")){
					customeridlayout.setVisibility(View.VISIBLE);
				}
				if(dd.getRemark_is_show().equals("1")){
					customerremarkslayout.setVisibility(View.VISIBLE); 
				}
				// The first contact row is added only after the visibility flags are known,
				// because each row shows its optional fields from dd.
				initView2();
				break;
			case 105:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	// 判断是否为Email地址
	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		// matches() requires the whole string to fit the pattern, so trailing spaces fail; the
		// caller trims the text first.
		return m.matches();
	}
	/**
	 * False until the first contact row of a submit is stored, so only that row is marked as main.
	 */
	boolean flag = false;

	/**
	 * Position 0 is the left cancel button and position 2 the right done button.
	 */
	@Override
	public void initTitleBar() {
		mTitleBarView.initTitleBar(-1, " 取消", "新建客户", "完成", -1,
				new TitleBarView.OnTitleBarClickListener() {
					@Override
					public void onClick(int position, int id) {
						switch (position) {
						case 0:
							finish();
							break;
						case 2:
							// An empty customer name stops the submit before any contact row is
							// read.
							if (customername.getText().toString().length() > 0) {
								// 每次提交都重新收集联系人，第一个为主联系人
								new_list.clear();
								flag = false;
								// Rows are read in on-screen order; with three rows the loop
								// yields is_main 1, 0, 0.
								int count = remark_layout.getChildCount();
								for (int i = 0; i < count; i++) {
									NEWCusment dc = new NEWCusment();
									// Each child is a dongtai row, so the same ids resolve to that
									// row's own fields.
									View testzview = remark_layout.getChildAt(i);
									name = (EditText) testzview.findViewById(R.id.name);
									phonenuber_ed_new = (EditText) testzview
											.findViewById(R.id.phonenuber_ed);
									EditText zuoji_tw_new = (EditText) testzview
											.findViewById(R.id.zuoji_ed_tw);
									EditText duty_ed_new = (EditText) testzview
											.findViewById(R.id.duty_ed);
									emali_ed_new = (EditText) testzview
											.findViewById(R.id.emali_ed);
									EditText qq_ed_new = (EditText) testzview
											.findViewById(R.id.qq_ed);
									EditText wei_ed_new = (EditText) testzview
											.findViewById(R.id.wei_ed);
									EditText fax_ed_new = (EditText) testzview
											.findViewById(R.id.fax_ed);
									EditText remark_ed_new = (EditText) testzview
											.findViewById(R.id.remark_ed);
									
									sexxx = (TextView)testzview
											.findViewById(R.id.sexxx);
									EditText adrees_ed = (EditText)testzview
											.findViewById(R.id.adrees_ed);
									
									birsday_text  = (TextView)testzview
											.findViewById(R.id.birsday_text);
									String birsday_tw = birsday_text.getText() .toString().trim();
									String sex_tw = sexxx.getText() .toString().trim();
								
									String phonename_tw = name.getText() .toString().trim();
									String phonenuber_ed_tw = phonenuber_ed_new.getText() .toString().trim();
									// The phone number is checked before the name. An empty value
									// in any row returns at once, leaving new_list partly filled
									// and nothing sent; the next submit clears the list.
									if(phonenuber_ed_tw.length() <= 0){
										ToastUtil.showToast(CreateNewCustomer.this, "联系人号码不能为空");
										return;
									}
									if(phonename_tw.length()<= 0){
										ToastUtil.showToast(CreateNewCustomer.this, "联系人名字不能为空");
										return;
									}
									
									String zuoji_tw_new_tw = zuoji_tw_new
											.getText()
											.toString().trim();
									String duty_ed_new_tw = duty_ed_new.getText()
											.toString().trim();
									String emali_ed_tw  = emali_ed_new.getText()
											.toString().trim();
									String qq_ed_tw = qq_ed_new.getText().toString()
											.trim();
									String wei_ed_tw = wei_ed_new.getText().toString()
											.trim();
									String fax_ed_tw = fax_ed_new.getText().toString()
											.trim();
									String remark_ed_tw = remark_ed_new.getText()
											.toString().trim();
									String adrees_ed_tw = adrees_ed.getText()
											.toString().trim();
                                    
									
									if (flag) {
										dc.setIs_main(0);
									} else {
										dc.setIs_main(1);
									}
									dc.setLink_person_name(phonename_tw);
									dc.setPhone(phonenuber_ed_tw);
									dc.setTell(zuoji_tw_new_tw);
									dc.setPost(duty_ed_new_tw);
									dc.setEmail(emali_ed_tw);
									// Email is optional. Only a non-empty value is checked with
									// isEmail, and a bad one stops the submit before this row is
									// added.
									if(!emali_ed_tw.equals("")){
										if(!isEmail(emali_ed_tw)){
											ToastUtil.showToast(CreateNewCustomer.this, "邮箱格式错误");
											return;										
										}
									}
									dc.setQq(qq_ed_tw);
									dc.setWeixin(wei_ed_tw);
									dc.setFax(fax_ed_tw);
									dc.setRemark(remark_ed_tw);
									
									dc.setSex(sex_tw);
									dc.setAddress(adrees_ed_tw);
									dc.setBirthday(birsday_tw);
									
									new_list.add(dc);
									// Set after the first row, so every later row is stored as a
									// secondary contact.
									flag = true;
								}
								// Reached only when every row passed validation.
								postSampleNew();
								} else {
									ToastUtil.showToast(
											CreateNewCustomer.this, "客户名称不能为空");
								}
							break;
						}
					}
				});
	}

	@Override
	public int getContentViewLayoutID() {
		return R.layout.createnewcustomer;
	}
	
	/**
	 * The header is built first, because the grid receives headView here and later re-adds it in
	 * UpdateHeaderViewcontent.
	 */
	@Override
	public void addHeadView() {
		CreateHeadView();
		((GridViewWithHeaderAndFooter) getGv_FollowUpPeopleGridView())
				.addHeaderView(headView);
	}

	public void CreateHeadView() {
		// Inflated with a null parent because the grid attaches it as a header.
		headView = getLayoutInflater().inflate(R.layout.newcustom, null);
		remark_layout = (LinearLayout) headView.findViewById(R.id.remark_layout);
		customerlver_layout = (LinearLayout) headView
				.findViewById(R.id.customerlver_layout);
		// The level row, the stage row and the add-contact row are routed to onClick through their
		// view ids.
		customerlver_layout.setOnClickListener(this);
		customerstatus_layout = (LinearLayout) headView
				.findViewById(R.id.customerstatus_layout);
		customerstatus_layout.setOnClickListener(this);
		// The code and remark rows keep the visibility set in the layout until message 103 shows
		// them.
		customeridlayout = (LinearLayout) headView
				.findViewById(R.id.customeridlayout);
		customerremarkslayout = (LinearLayout) headView
				.findViewById(R.id.customerremarkslayout);
		customername = (EditText) headView.findViewById(R.id.customername);
		customeradreess = (EditText) headView.findViewById(R.id.customeradreess);
		add_add = (RelativeLayout) headView
				.findViewById(R.id.add_add);
		add_add.setOnClickListener(this);
		customerid = (TextView) headView.findViewById(R.id.customerid);
		customerremarks = (TextView) headView.findViewById(R.id.customerremarks);
		state_view = (TextView) headView.findViewById(R.id.state_view);
		liver_view = (TextView) headView.findViewById(R.id.liver_view);

	}

	/**
	 * Supplies the logged-in account as a member the follow-up grid keeps. Its name, user id and
	 * avatar come from the shared Data account info.
	 */
	@Override
	public ArrayList<USER> getCannotBeDeleteUsersData() {
		ArrayList<USER> CannotBeDeleteUsersData = new ArrayList<USER>();
		CannotBeDeleteUsersData.add(new USER(Data.getInstance()
				.getAccount_info().getReal_name(), Data.getInstance()
				.getAccount_info().getM_user_id(), Data.getInstance()
				.getAccount_info().getAvatar()));
		return CannotBeDeleteUsersData;
	}
	
	/**
	 * Builds the first contact row; the same wiring is repeated for later rows in the add_add
	 * branch of onClick.
	 */
	private void initView2() {
		main_neww = new NEWCusment();
		View view = mInflater.inflate(R.layout.dongtai, null);
		phonenuber_ed_new = (EditText) view
				.findViewById(R.id.phonenuber_ed);
		name = (EditText) view.findViewById(R.id.name);
		emali_ed_new = (EditText) view.findViewById(R.id.emali_ed);
		birsday_text= (TextView)view.findViewById(R.id.birsday_text);
		sexxx = (TextView)view.findViewById(R.id.sexxx);
		
		rl_delete_layout = (RelativeLayout) view
				.findViewById(R.id.rl_delete_layout);
		// The row's contact button sets curView and opens the picker. Its tag is the row root,
		// which the 785 result uses later.
		rl_delete_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				curView = v;
				startContact();
			}
		});
		rl_delete_layout.setTag(view);
		

		delect_button = (TextView) view.findViewById(R.id.delect_button);
		delect_button.setTag(view);
		// When this is the first row, its delete button is hidden.
		if(remark_layout.getChildCount() < 1){
			delect_button.setVisibility(View.GONE);
		}
	    delect_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (remark_layout.getChildCount() > 1) {
					remark_layout.removeAllViews();
				} 
			}
		});
		
		LinearLayout new_zuoji_tw = (LinearLayout) view
				.findViewById(R.id.zuoji_tw);
		LinearLayout new_duty_layout = (LinearLayout) view
				.findViewById(R.id.duty_layout);
		LinearLayout new_emali_layout = (LinearLayout) view
				.findViewById(R.id.emali_layout);
		LinearLayout new_yout = (LinearLayout) view
				.findViewById(R.id.qq_layout);
		LinearLayout new_wei_layout = (LinearLayout) view
				.findViewById(R.id.wei_layout);
		LinearLayout new_fax_layout = (LinearLayout) view
				.findViewById(R.id.fax_layout);
		
		LinearLayout new_remark_layout = (LinearLayout) view
				.findViewById(R.id.Lv_remark_layout);	
		
		LinearLayout adrees_layout = (LinearLayout) view
				.findViewById(R.id.adrees_layout);	
		
		LinearLayout sexlayout = (LinearLayout) view
				.findViewById(R.id.sexlayout);
		// Opens Sex_lady. Its reply is handled under result code 77 or 78 and written into the row
		// tagged on curView.
		sexlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				curView = v;
				Intent ipc = new Intent(CreateNewCustomer.this,Sex_lady.class);
				startActivityForResult(ipc, 11000);
			}
		});
		sexlayout.setTag(view);
		
		
		LinearLayout birsday_layout = (LinearLayout) view
				.findViewById(R.id.birsday_layout);
		
		// Opens the date dialog; onDateSet writes the chosen date into this row through curView.
		birsday_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				curView = v;
				dateTimePicKDialog();
			}
		});
		birsday_layout.setTag(view);
		
		
		
		// Each optional row field becomes visible only when its dd flag equals "1"; any other
		// value leaves the layout's default.
		if(dd.getLink_person_birthday_is_show().equals("1")){
			birsday_layout.setVisibility(View.VISIBLE);
		}
		if(dd.getLink_person_sex_is_show().equals("1")){
			sexlayout.setVisibility(View.VISIBLE);
		}
		if(dd.getLink_person_address_is_show().equals("1")){
			adrees_layout.setVisibility(View.VISIBLE);
		}
		if(dd.getLink_person_QQ_is_show().equals("1")){
			new_yout.setVisibility(View.VISIBLE);
		}
		if(dd.getLink_person_fax_is_show().equals("1")){
			new_fax_layout.setVisibility(View.VISIBLE);
		}
		if(dd.getLink_person_tel_is_show().equals("1")){
			new_zuoji_tw.setVisibility(View.VISIBLE); 
		}
		if(dd.getLink_person_post_is_show().equals("1")){
			new_duty_layout.setVisibility(View.VISIBLE);
		}
		if(dd.getLink_person_email_is_show().equals("1")){
			new_emali_layout.setVisibility(View.VISIBLE);
		}
		if(dd.getLink_person_weixin_is_show().equals("1")){
			new_wei_layout.setVisibility(View.VISIBLE);
		}
		if(dd.getLink_person_remark_is_show().equals("1")){
			new_remark_layout.setVisibility(View.VISIBLE);
		}
		
		// The row is appended at the end, so the first row added here is the one submitted as
		// main.
		remark_layout.addView(view);
		// The header has grown, so the grid header is rebuilt to fit the new row.
		UpdateHeaderViewcontent();
	}

	/**
	 * headView must be detached from its parent before it is added again, because Android refuses
	 * to add a view that already has a parent.
	 */
	protected void UpdateHeaderViewcontent() {
		((GridViewWithHeaderAndFooter) getGv_FollowUpPeopleGridView())
		.removeHeaderView(headView); //这句话是将head从GridView中移出，以便重新添加数据
		ViewParent parent = headView.getParent();
		ViewGroup group = (ViewGroup) parent;
		group.removeView(headView);
		// The adapter is cleared first and set again after addHeaderView, so the grid lays itself
		// out again with the resized header.
		getGv_FollowUpPeopleGridView().setAdapter(null);//下面写入数据
		((GridViewWithHeaderAndFooter) getGv_FollowUpPeopleGridView())
		.addHeaderView(headView);
		getGv_FollowUpPeopleGridView().setAdapter(getAdapter());
	}

	// 回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are chosen by resultCode, not requestCode: 77/78 carry sex, RESULT_OK a contact
		// pick, 785 a chosen number, 7868 a new pick, 1230 the level and 120 the stage.
		super.onActivityResult(requestCode, resultCode, data);
		String phoness;
		switch (resultCode) {
		case 77:
	    	sex = data.getStringExtra("sex");
	    	// curView is the tapped sex view and its tag is the row root, so only that row's sex
	    	// text changes.
	    	if(curView != null){
	    		View view = (View) curView.getTag();
				sexxx = (TextView)view.findViewById(R.id.sexxx);
				sexxx.setText(sex);
	    	}
	    	break;
		case 78:
			sex = data.getStringExtra("sex");
	    	if(curView != null){
	    		View view = (View) curView.getTag();
				sexxx = (TextView)view.findViewById(R.id.sexxx);
				sexxx.setText(sex);
	    	}
			break;
		case RESULT_OK:
			 // A contact pick arrives as RESULT_OK; a null data URI ends the branch without
			 // changes.
			 ContentResolver reContentResolverol = getContentResolver();
		        Uri contactData = data.getData();
		        if (contactData == null) {
		            break;
		        }
		        // The last path segment of the picked contact URI is its contact id, which filters
		        // the phone rows below.
		        String yhoo = contactData.getLastPathSegment();
		        @SuppressWarnings("deprecation")
		        Cursor cursor = managedQuery(contactData, null, null, null, null);
		        // The display name comes from the first row of the picked contact's cursor. It is
		        // kept in username for the later 785 result.
		        cursor.moveToFirst();
		        username = cursor
		                .getString(cursor
		                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
		        // 查询获得联系人ID
		        Cursor phones = reContentResolverol.query(
		                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
		                null,
		                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
		                new String[] { String.valueOf(yhoo) }, null);
		        try {
		            if (phones != null) {
		                int index = 0;
		                // The number column index is looked up only when rows exist; with zero
		                // rows the loop below never runs.
		                if (phones.getCount() > 0) {
		                    index = phones
		                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
		                }
		                // contactses is rebuilt from scratch, with one entry per phone row of this
		                // contact.
		                contactses.clear();
		                while (phones.moveToNext()) {
		                    Contacts cont = new Contacts();
		                    String phone = phones.getString(index);
		                    // Spaces and dashes are stripped, so 555-12 34 becomes 5551234; null
		                    // or empty numbers are stored unchanged.
		                    if (phone != null && !"".equals(phone)) {
		                        phone = phone.replaceAll(" ", "");
		                        phone = phone.replaceAll("-", "");
		                    }
		                    cont.setPhone(phone);
		                    contactses.add(cont);
		                }
		            }
		        } catch (Exception e) {
		        } finally {
		            if (phones != null) {
		                phones.close();
		            }
		        }
		        // Phonebook_number is opened after the numbers are collected, with bloct passed as
		        // the yohu extra.
		        Intent ins = new Intent(this, Phonebook_number.class);
		        ins.putExtra("yohu", bloct);
		        startActivityForResult(ins, 999);
			break;
		case 785:
			// Fills the tapped row with the contact name saved at pick time and the returned
			// number.
			phoness = data.getStringExtra("phoness");
	    	if(curView != null){
	    		View view = (View) curView.getTag();
	    		name = (EditText) view.findViewById(R.id.name);
	    		name.setText(username);
				phonenuber_ed_new = (EditText) view.findViewById(R.id.phonenuber_ed);
				phonenuber_ed_new.setText(phoness);
	    	}
			break;
		case 7868:
			// Result 7868 reopens the system contact picker.
			startContact();
			break;	
		case 1230:
			// Level and stage each keep the name shown on screen and the id sent at submit.
			lever_name = data.getStringExtra("lever_name");
			level_id = data.getStringExtra("level_id");
			liver_view.setText(lever_name);
			break;
		case 120:
			stage_name = data.getStringExtra("stage_name");
			stage_id = data.getStringExtra("stage_id");
			label_name = data.getStringExtra("label_name");
			state_view.setText(stage_name);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		// Request codes 33 and 32 are not checked on return; the stage and level values are
		// handled under result codes 120 and 1230.
		case R.id.customerstatus_layout:
			Intent intent2 = new Intent(CreateNewCustomer.this,
					TheclientstateCope.class);
			startActivityForResult(intent2, 33);
			break;
		case R.id.customerlver_layout:
			Intent intent3 = new Intent(CreateNewCustomer.this,
					CustomerLevelSetCopy.class);
			startActivityForResult(intent3, 32);
			break;
		// Adds another contact row with the same fields and visibility rules as initView2.
		case R.id.add_add:	
			new NEWCusment();
			View view = mInflater.inflate(R.layout.dongtai, null);
			sexxx = (TextView)view.findViewById(R.id.sexxx);
			name = (EditText) view
					.findViewById(R.id.name);
			rl_delete_layout = (RelativeLayout) view
					.findViewById(R.id.rl_delete_layout);
			rl_delete_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					curView = v;
					startContact();
				}
			});
			rl_delete_layout.setTag(view);
			
			delect_button = (TextView) view.findViewById(R.id.delect_button);
			delect_button.setTag(view);
			// While more than one row exists, removes only its own row (found through the tag) and
			// rebuilds the header; otherwise it hides delect_button.
			delect_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (remark_layout.getChildCount() > 1) {
						remark_layout.removeView((View) v.getTag());
						UpdateHeaderViewcontent();
					} else {
						delect_button.setVisibility(View.GONE);
					}
				}
			});
			
			LinearLayout new_zuoji_tw = (LinearLayout) view
					.findViewById(R.id.zuoji_tw);
			LinearLayout new_duty_layout = (LinearLayout) view
					.findViewById(R.id.duty_layout);
			LinearLayout new_emali_layout = (LinearLayout) view
					.findViewById(R.id.emali_layout);
			LinearLayout new_yout = (LinearLayout) view
					.findViewById(R.id.qq_layout);
			LinearLayout new_wei_layout = (LinearLayout) view
					.findViewById(R.id.wei_layout);
			LinearLayout new_fax_layout = (LinearLayout) view
					.findViewById(R.id.fax_layout);
			
			LinearLayout new_remark_layout = (LinearLayout) view
					.findViewById(R.id.Lv_remark_layout);	
			
			LinearLayout adrees_layout = (LinearLayout) view
					.findViewById(R.id.adrees_layout);	
			
			LinearLayout sexlayout = (LinearLayout) view
					.findViewById(R.id.sexlayout);
			sexlayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					curView = v;
					Intent ipc = new Intent(CreateNewCustomer.this,Sex_lady.class);
					startActivityForResult(ipc, 11000);
				}
			});
			sexlayout.setTag(view);
			
			
			LinearLayout birsday_layout = (LinearLayout) view
					.findViewById(R.id.birsday_layout);
			birsday_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					curView = v;
					dateTimePicKDialog();
				}
			});
			birsday_layout.setTag(view);
			
			
			if(dd.getLink_person_birthday_is_show().equals("1")){
				birsday_layout.setVisibility(View.VISIBLE);
			}
			if(dd.getLink_person_sex_is_show().equals("1")){
				sexlayout.setVisibility(View.VISIBLE);
			}
			if(dd.getLink_person_address_is_show().equals("1")){
				adrees_layout.setVisibility(View.VISIBLE);
			}
			if(dd.getLink_person_QQ_is_show().equals("1")){
				new_yout.setVisibility(View.VISIBLE);
			}
			if(dd.getLink_person_fax_is_show().equals("1")){
				new_fax_layout.setVisibility(View.VISIBLE);
			}
			if(dd.getLink_person_tel_is_show().equals("1")){
				new_zuoji_tw.setVisibility(View.VISIBLE); 
			}
			if(dd.getLink_person_post_is_show().equals("1")){
				new_duty_layout.setVisibility(View.VISIBLE);
			}
			if(dd.getLink_person_email_is_show().equals("1")){
				new_emali_layout.setVisibility(View.VISIBLE);
			}
			if(dd.getLink_person_weixin_is_show().equals("1")){
				new_wei_layout.setVisibility(View.VISIBLE);
			}
			if(dd.getLink_person_remark_is_show().equals("1")){
				new_remark_layout.setVisibility(View.VISIBLE);
			}
			// Appended after the existing rows, so earlier rows keep their order and the first
			// stays main.
			remark_layout.addView(view);
			UpdateHeaderViewcontent();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Fills the create request with interface code 041101. It must run after the done button has
	 * filled new_list.
	 */
	public void postJsonDataNew() {
		InterfaceEntity interfaceEntity = new InterfaceEntity("041101");
		PostContentEntity postContentEntity = new PostContentEntity(CreateNewCustomer.this);
		postContentEntity.clientele_name = customername.getText().toString()
				.trim();
		postContentEntity.clientele_code = customerid.getText().toString()
				.trim();
		postContentEntity.remark = customerremarks.getText().toString().trim();
		// Follower ids come from the members currently shown in the follow-up grid.
		users = createMembersFormGridViewNodes();
		followusers.clear();
		for (int i = 0; i < users.size(); i++) {
			followusers.add(users.get(i).getM_user_id());
		}
		postContentEntity.follow_users = followusers;
		postContentEntity.clientele_address = customeradreess.getText()
				.toString().trim();
		// stage_id and level_id stay null when nothing was picked, and Gson omits null fields by
		// default.
		postContentEntity.clientele_status_id = stage_id;
		postContentEntity.clientele_level_id = level_id;
		postContentEntity.type = "1";
		// new_list is serialized as link_persons; its first entry carries is_main 1.
		postContentEntity.link_persons = new_list;
		interfaceEntity.post_content = postContentEntity;
		Gson gson = new Gson();
		jsonString = gson.toJson(interfaceEntity);
	}
	
	/**
	 * Shows the waiting dialog, builds jsonString, then sends it by POST as the post_string form
	 * field.
	 */
	private void postSampleNew() {
		handler.sendEmptyMessage(101);
		postJsonDataNew();
		HttpRequest request = new HttpRequestBuilder()
				.url("https://app.example/app.php?r=app/index")
				 .addParams("post_string", jsonString)
				.method(HttpRequestBuilder.HttpMethod.POST).build();
		Log.i("sss", jsonString);
		HttpUtil.getInstance().sendRequest(request,
				new ResultCallBack<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("ssssccc", response);
						Map<String, String> retMap = GsonUtil
								.changeGsonToMaps(response);
						String retCode = retMap.get("resp_code");
						// 0000 closes the screen. 0001 shows the server message, closes other
						// activities and opens LoginActivity unless it is already shown. Any other
						// code shows msg, or a generic save-failure toast when msg is empty.
						if (retCode.equals("0000")) {
							try {
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if ("0001".equals(retCode)) {
	                        ToastUtil.showToast(getApplicationContext(),GsonUtil.changeGsonToMaps(response).get("msg").toString());
	                        Data.getInstance().finishLoginOtherAllActivity();
	                        if(!Data.getInstance().isLoginActivity()){
		                        startActivity(new Intent(CreateNewCustomer.this, LoginActivity.class));	                        	
	                        }
	                     } else {
	                    	 if(retMap.get("msg") != null&& !"".equals(retMap.get("msg").toString().trim())){
	                    		 ToastUtil.showToast(CreateNewCustomer.this, retMap.get("msg")); 
	                    	 }else{
	                    		 ToastUtil.showToast(CreateNewCustomer.this, "保存失败");
	                    	 }
	                     }
	                     // The waiting dialog is dismissed after every response branch.
	                     handler.sendEmptyMessage(102);
					}

					@Override
					public void onError(Request request, HttpException httpException) {
						// A network failure keeps the form open, so the user can submit again.
						ToastUtil.showToast(CreateNewCustomer.this,"网络异常，请重新尝试");
						handler.sendEmptyMessage(102);
					}
				});
	}
	
	/**
	 * dd holds the visibility flags parsed by postSample and is read by the handler and by each
	 * new contact row.
	 */
	NEWCusment dc, dd;
	public void postJsonData() {
		// The config request carries only the base content entity, with interface code 041114.
		InterfaceEntity interfaceEntity = new InterfaceEntity("041114");
		PostContentEntity postContentEntity = new PostContentEntity(CreateNewCustomer.this);
		interfaceEntity.post_content = postContentEntity;
		Gson gson = new Gson();
		jsonString = gson.toJson(interfaceEntity);
	}
	/**
	 * Runs once from onCreate; the reply decides which optional customer and contact fields
	 * appear.
	 */
	private void postSample() {
		handler.sendEmptyMessage(101);
		postJsonData();
		HttpRequest request = new HttpRequestBuilder()
				.url("https://app.example/app.php?r=app/index")
				 .addParams("post_string", jsonString)
				.method(HttpRequestBuilder.HttpMethod.POST).build();
		Log.i("sss", jsonString);
		HttpUtil.getInstance().sendRequest(request,
				new ResultCallBack<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("ssssccc", response);
						Map<String, String> retMap = GsonUtil
								.changeGsonToMaps(response);
						String retCode = retMap.get("resp_code");
						String m_company_id, clientele_code_is_show, remark_is_show;
						String link_person_QQ_is_show, link_person_weixin_is_show, link_person_fax_is_show, link_person_address_is_show, link_person_sex_is_show, link_person_remark_is_show, link_person_birthday_is_show, link_person_post_is_show, link_person_tel_is_show, link_person_email_is_show;
						// On 0000 the flags are read from resp_data.data.
						if (retCode.equals("0000")) {
							try {
								JSONObject resqJsonObject = new JSONObject(
										response).getJSONObject("resp_data");
								JSONObject jsonObject3 = resqJsonObject
										.getJSONObject("data");

								dd = new NEWCusment();
								// Every value is read before any setter runs, so a missing key
								// throws into the catch and leaves dd created but with no flags
								// set.
								m_company_id = jsonObject3
										.getString("m_company_id");
								clientele_code_is_show = jsonObject3.getString("clientele_code_is_show");
								remark_is_show = jsonObject3.getString("remark_is_show");
								link_person_QQ_is_show = jsonObject3.getString("link_person_QQ_is_show");
								link_person_weixin_is_show = jsonObject3.getString("link_person_weixin_is_show");
								link_person_fax_is_show = jsonObject3.getString("link_person_fax_is_show");
								link_person_address_is_show = jsonObject3.getString("link_person_address_is_show");
								link_person_sex_is_show = jsonObject3.getString("link_person_sex_is_show");
								link_person_remark_is_show = jsonObject3.getString("link_person_remark_is_show");
								link_person_birthday_is_show = jsonObject3.getString("link_person_birthday_is_show");
								link_person_post_is_show = jsonObject3.getString("link_person_post_is_show");
								link_person_tel_is_show = jsonObject3.getString("link_person_tel_is_show");
								link_person_email_is_show = jsonObject3.getString("link_person_email_is_show");
								dd.setM_company_id(m_company_id);
								dd.setClientele_code_is_show(clientele_code_is_show);
								dd.setRemark_is_show(remark_is_show);
								dd.setLink_person_QQ_is_show(link_person_QQ_is_show);
								dd.setLink_person_weixin_is_show(link_person_weixin_is_show);
								dd.setLink_person_fax_is_show(link_person_fax_is_show);
								dd.setLink_person_address_is_show(link_person_address_is_show);
								dd.setLink_person_sex_is_show(link_person_sex_is_show);
								dd.setLink_person_remark_is_show(link_person_remark_is_show);
								dd.setLink_person_birthday_is_show(link_person_birthday_is_show);
								dd.setLink_person_post_is_show(link_person_post_is_show);
								dd.setLink_person_tel_is_show(link_person_tel_is_show);
								dd.setLink_person_email_is_show(link_person_email_is_show);
							} catch (Exception e) {
								e.printStackTrace();
							}
							handler.sendEmptyMessage(102);
						} else if ("0001".equals(retCode)) {
	                        ToastUtil.showToast(getApplicationContext(),GsonUtil.changeGsonToMaps(response).get("msg").toString());
	                        Data.getInstance().finishLoginOtherAllActivity();
	                        if(!Data.getInstance().isLoginActivity()){
		                        startActivity(new Intent(CreateNewCustomer.this, LoginActivity.class));	                        	
	                        }
		                 }
                    // Message 103 is queued after the dismiss, so the handler closes the dialog
                    // before adding the first contact row.
                    if ("0000".equals(retCode)) {
                        handler.sendEmptyMessage(103);
                    }
		               }

					@Override
					public void onError(Request request,
							HttpException httpException) {
							// A failed request only dismisses the dialog, and no contact row is
							// added.
							handler.sendEmptyMessage(102);
					}
				});
	}
	
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Pairs with the add in onCreate, so the shared list drops this activity.
			Data.removeActivity(this);
		}
		
		private String str;
		/**
		 * The fragment gets this activity as its listener, so the chosen date arrives in
		 * onDateSet.
		 */
		public void dateTimePicKDialog() {
			DatePickerFragment datePicker = new DatePickerFragment(this);
			datePicker.show(getFragmentManager(), "datePicker");
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// month is zero-based, so year 1990, month 0, day 5 becomes 1990-1-5; no zero padding
			// is added.
			str = new StringBuilder().append(year).append("-").append((month + 1))
					.append("-").append(day).toString();
			Calendar now = Calendar.getInstance();
		
			int mYear = now.get(Calendar.YEAR);

			// Only the year is compared, so any date in the current year passes, and a later year
			// shows a toast instead.
			if (year <= mYear ) {
				if(curView != null){
					// The row is found through curView's tag, set when the row's birthday area was
					// tapped.
					View view2 = (View) curView.getTag();
					birsday_text = (TextView) view2.findViewById(R.id.birsday_text);
					birsday_text.setText(str);
				}
			} else {
				ToastUtil.showToast(CreateNewCustomer.this, "不能选择比当前时间大的年份");
			}
		}		
		
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// On a press, the keyboard is hidden when the focused view is an EditText and the
			// touch falls outside it; the event then dispatches normally.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				View v = getCurrentFocus();
				if (isShouldHideInput(v, ev)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
				return super.dispatchTouchEvent(ev);
			}
			// Other actions follow the default activity path: the window first, then onTouchEvent.
			if (getWindow().superDispatchTouchEvent(ev)) {
				return true;
			}
			return onTouchEvent(ev);
		}

		public boolean isShouldHideInput(View v, MotionEvent event) {
			if (v != null && (v instanceof EditText)) {
				// getLocationInWindow gives the view's top-left corner in window coordinates,
				// which are compared with the event position.
				int[] leftTop = { 0, 0 };
				v.getLocationInWindow(leftTop);
				int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
						+ v.getWidth();
				// The bounds are strict. For an EditText at (40, 200) sized 300x50, a touch at
				// (100, 220) keeps the keyboard, while (100, 300) hides it.
				if (event.getX() > left && event.getX() < right
						&& event.getY() > top && event.getY() < bottom) {
					// 点击EditText的事件，忽略它。
					return false;
				} else {
					return true;
				}
			}
			// A null focus, or focus on anything other than an EditText, never hides the keyboard.
			return false;
		}	
}
