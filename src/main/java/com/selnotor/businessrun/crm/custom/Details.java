/*
 * Shows one customer's details. onCreate reads the customer fields from the Intent extras and
 * fills a row for each field whose value is non-empty. initView, which needs mInflater and
 * person_link set first, inflates one card per contact from the static
 * Clientinformation.peisonlist into person_link. A grid adapter shows the follow-up people, and
 * the map row opens NewOfCustomerMap with coordinates split from a "lat,lng" string. The activity
 * adds itself to Data.activityLists on create and removes itself in onDestroy.
 */
package com.selnotor.businessrun.crm.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.Details_GridvieAdpter;
import com.selnotor.businessrun.crm.customervisit.NewOfCustomerMap;
import com.selnotor.businessrun.oa.util.GridViewInScrollView;
import com.selnotor.businessrun.oa.util.USER;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.ArrayList;

//客户的详情页面
public class Details extends Activity implements View.OnClickListener {
	/**
	 * Overwritten on every pass of initView's loop, so afterwards it holds the last contact's
	 * mobile number; the dial handlers re-read the number from the list instead.
	 */
	private String phone;
	private String tell;
	private LinearLayout person_link;
	public static String m_user_id;
	private String clientele_gps;
	private String clientele_address;
	/**
	 * Both coordinates stay null when clientele_gps is empty; the map click handler relies on that
	 * to do nothing.
	 */
	private String longitude;
	private String latitude;
	/**
	 * Reassigned per inflated contact card, so after initView this and the other view fields point
	 * at the last card's views.
	 */
	private TextView name;
	private TextView birsday_text;
	private ArrayList<USER> person_list;
	private TextView phonenuber_ed_new;
	private LayoutInflater mInflater;
	private String clientele_gps_address;

	protected void onCreate(Bundle savedInstanceState) {
		PublicAPI.Call(this);
		super.onCreate(savedInstanceState);
		// Registers the screen in the shared activity list; onDestroy takes it out again.
		Data.activityLists.add(this);
		setContentView(R.layout.details);
		
		//拿到页面传过来的值
		Intent sf = getIntent();
		// Every string extra later tested with equals("") must be present: a missing extra comes
		// back null and equals would throw NullPointerException.
		String clientele_name = sf.getStringExtra("clientele_name");
		clientele_address = sf.getStringExtra("clientele_address");
		clientele_gps = sf.getStringExtra("clientele_gps");
		String stage_name=sf.getStringExtra("stage_name");
		String level_name=sf.getStringExtra("level_name");
		String clientele_code=sf.getStringExtra("clientele_code");
		String remark=sf.getStringExtra("remark");
		clientele_gps_address=sf.getStringExtra("clientele_gps_address");
		//跟进人
		person_list =sf.getParcelableArrayListExtra("follow_up_peoples");
		//联系人
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// person_link and mInflater must be assigned before initView, which inflates each contact
		// card and appends it to person_link.
		person_link = (LinearLayout) findViewById(R.id.person_link);
		initView();
		//动态添加人的头像
		GridViewInScrollView gv_follow_up_people = (GridViewInScrollView) findViewById(R.id.gv_follow_up_people);
		// The grid shows the follow-up people passed as a Parcelable list in "follow_up_peoples".
		Details_GridvieAdpter adpter = new Details_GridvieAdpter(this, person_list);
		gv_follow_up_people.setAdapter(adpter);
		//返回键
		LinearLayout imgLeft= (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		//添加客户名称
		TextView name_ttx=(TextView) findViewById(R.id.name_ttx);
		name_ttx.setText(clientele_name);
		//客户状态
		LinearLayout cus_state=(LinearLayout) findViewById(R.id.cus_state);
		//客户等级
		LinearLayout cus_grad=(LinearLayout) findViewById(R.id.cus_grad);
		//客户联系地址
		LinearLayout adrees_layout=(LinearLayout) findViewById(R.id.adrees_layout);
		//客户编号
		LinearLayout code_layout=(LinearLayout) findViewById(R.id.code_layout);
		//客户备注
		LinearLayout rmark_layout=(LinearLayout) findViewById(R.id.rmark_layout);	
		//客户地址
		LinearLayout map_layout=(LinearLayout) findViewById(R.id.map_layout);
	    //分割精度纬度；
		if (!clientele_gps.equals("")) {
			// Splits on the comma with latitude first: "31.2,121.5" gives latitude "31.2" and
			// longitude "121.5". A value with no comma throws ArrayIndexOutOfBoundsException at
			// strm[1].
			String str=clientele_gps;
			String[] strm = str.split(",");
		    latitude= strm[0];
	        longitude = strm[1];
		}
	
		map_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns without navigating when no GPS string was given. Otherwise both parts
				// must be numeric, or Double.parseDouble throws NumberFormatException.
				if (longitude == null || latitude == null) {
					return;
				}
				Intent intent = new Intent(Details.this, NewOfCustomerMap.class);
				intent.putExtra("Longitude", Double.parseDouble(longitude));
				// The receiving map screen has to read the same keys, including "Latitud" spelled
				// as it stands here.
				intent.putExtra("Latitud", Double.parseDouble(latitude));
				intent.putExtra("add", clientele_gps_address);
				startActivity(intent);  
			}
		});

		//客户地址(gps)
		if (!clientele_gps_address.equals("")) {
			// Each of these blocks follows one rule: set the text and make the row visible only
			// when the value is non-empty; otherwise the row keeps the visibility the layout gives
			// it.
			TextView maptext=(TextView)findViewById(R.id.maptext);
			maptext.setText(clientele_gps_address);
			map_layout.setVisibility(View.VISIBLE);
		}
		//备注
		if (!remark.equals("")) {
			TextView rmark_text=(TextView)findViewById(R.id.rmark_text);
			rmark_text.setText(remark);
			rmark_layout.setVisibility(View.VISIBLE);
		}
		//客户编码
		if (!clientele_code.equals("")) {
			TextView code_text=(TextView)findViewById(R.id.code_text);
			code_text.setText(clientele_code);
			code_layout.setVisibility(View.VISIBLE);
		}
		if (!clientele_address.equals("")) {
			TextView adrees=(TextView)findViewById(R.id.adrees);
			adrees.setText(clientele_address);
			adrees_layout.setVisibility(View.VISIBLE);
		}
		//客户状态
		if (!stage_name.equals("")) {
			TextView state_text=(TextView)findViewById(R.id.state_text);
			state_text.setText(stage_name);
			cus_state.setVisibility(View.VISIBLE);
		}
		if (!level_name.equals("")) {
			TextView grad_text=(TextView)findViewById(R.id.grad_text);
			grad_text.setText(level_name);
			cus_grad.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Builds one card per entry of Clientinformation.peisonlist, in list order, so that list must
	 * be filled before this screen opens; an empty list adds no cards.
	 */
	private void initView() {
		for (int i = 0; i < Clientinformation.peisonlist.size(); i++) {
			//联系人名字
			String link_person_name = Clientinformation.peisonlist.get(i).getLink_person_name();
			//联系人ID
			Clientinformation.peisonlist.get(i).getLink_person_id();
			//联系人手机
			phone = Clientinformation.peisonlist.get(i).getPhone();
			//联系人座机
			tell = Clientinformation.peisonlist.get(i).getTell();
			//联系人职位
			String post = Clientinformation.peisonlist.get(i).getPost();
			//联系人邮箱
			String email = Clientinformation.peisonlist.get(i).getEmail();
			//联系人QQ
			String qq = Clientinformation.peisonlist.get(i).getQq();
			//联系人微信
			String weixin = Clientinformation.peisonlist.get(i).getWeixin();
			//联系人传真
			String fax = Clientinformation.peisonlist.get(i).getFax();
			//联系人地址
			String address = Clientinformation.peisonlist.get(i).getAddress();
			//联系人备注
			String remarkk = Clientinformation.peisonlist.get(i).getRemark();
			//是否主要联系人
			Clientinformation.peisonlist.get(i).getIs_main();
			//联系人性别
			String sex=Clientinformation.peisonlist.get(i).getSex();
			//联系人生日
			String birthday=Clientinformation.peisonlist.get(i).getBirthday();
			
			final View testzview = mInflater.inflate(
					R.layout.client_person_activity, null);
			// The card's index is stored as its tag so each dial handler can look up its own
			// contact. For example, the third card gets tag 2, and its button dials
			// peisonlist.get(2).getPhone().
			testzview.setTag(i);
			RelativeLayout phone_button = (RelativeLayout) testzview.findViewById(R.id.phone_button);
			phone_button.setOnClickListener(new View.OnClickListener() {
				//手机
			public void onClick(View v) {
			try {
				// ACTION_CALL places the call directly; without call permission startActivity
				// throws SecurityException, which is caught here and shown as the toast.
				Intent intent = new Intent("android.intent.action.CALL",
				Uri.parse("tel:"+Clientinformation.peisonlist.get(Integer.parseInt(String.valueOf(testzview.getTag()))).getPhone()));
				startActivity(intent);
				} catch (Exception ex) {
					ToastUtil.showToast(Details.this, "请给予应用程序通话权限");
					ex.printStackTrace();
				}
			} 
            });
			RelativeLayout call_button = (RelativeLayout) testzview.findViewById(R.id.call_button);
			call_button.setOnClickListener(new View.OnClickListener() {
				//座机
				public void onClick(View v) {
				try {
					Intent intent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:"+Clientinformation.peisonlist.get(Integer.parseInt(String.valueOf(testzview.getTag()))).getTell()));
					startActivity(intent);
					} catch (Exception ex) {
						ToastUtil.showToast(Details.this, "请给予应用程序通话权限");
						ex.printStackTrace();
					}
				} 
	               });
			LinearLayout phonenamelayout=(LinearLayout) testzview.findViewById(R.id.phonenamelayout);
			LinearLayout phonenuber=(LinearLayout) testzview.findViewById(R.id.phonenuber);
			LinearLayout new_zuoji_tw = (LinearLayout) testzview.findViewById(R.id.zuoji_tw);
			LinearLayout new_duty_layout=(LinearLayout)testzview.findViewById(R.id.duty_layout);
			LinearLayout new_emali_layout = (LinearLayout) testzview.findViewById(R.id.emali_layout);
			LinearLayout qq_layout= (LinearLayout) testzview.findViewById(R.id.qq_layout);
			LinearLayout new_wei_layout=(LinearLayout)testzview.findViewById(R.id.wei_layout);
			LinearLayout new_fax_layout=(LinearLayout) testzview.findViewById(R.id.fax_layout);
			LinearLayout layout=(LinearLayout) testzview.findViewById(R.id.Lv_remark_layout);
			LinearLayout birsday_layout=(LinearLayout) testzview.findViewById(R.id.birsday_layout);
			LinearLayout adrees_layout = (LinearLayout) testzview.findViewById(R.id.adrees_layout);
			LinearLayout sexlayout=(LinearLayout) testzview.findViewById(R.id.sexlayout);
			name = (TextView) testzview.findViewById(R.id.name);
			phonenuber_ed_new = (TextView) testzview.findViewById(R.id.phonenuber_ed);
			TextView zuoji_tw_new = (TextView) testzview.findViewById(R.id.zuoji_ed_tw);
			TextView duty_ed_new=( TextView) testzview.findViewById(R.id.duty_ed);
		    TextView emali_ed_new=(TextView) testzview.findViewById(R.id.emali_ed);
			TextView qq_ed_new=(TextView) testzview.findViewById(R.id.qq_ed);
			TextView wei_ed_new=(TextView) testzview.findViewById(R.id.wei_ed);
			TextView fax_ed_new= (TextView) testzview.findViewById(R.id.fax_ed);
			TextView remark_ed_new=(TextView) testzview.findViewById(R.id.remark_ed);
			birsday_text=(TextView) testzview.findViewById(R.id.birsday_text);
			TextView sexxx=(TextView) testzview.findViewById(R.id.sexxx);
			TextView adrees_ed = (TextView) testzview.findViewById(R.id.adrees_ed);
		

			//联系人性别
			if (sex.equals("0")) {
				sexxx.setText("男");
				sexlayout.setVisibility(View.VISIBLE);
			}
			if (sex.equals("1")) {
				sexxx.setText("女");
				sexlayout.setVisibility(View.VISIBLE);
			}
			//添加地址
			if (!address.equals("")) {
				adrees_ed.setText(address);
				adrees_layout.setVisibility(View.VISIBLE);
			}
			//生日
			if (!birthday.equals("")) {
				birsday_text.setText(birthday);
				birsday_layout.setVisibility(View.VISIBLE);
			}
			//联系人名字
			if (!link_person_name.equals("")) {
				name.setText(link_person_name);
				phonenamelayout.setVisibility(View.VISIBLE);
			}
			//手机号码
			if (!phone.equals("")) {
				phonenuber_ed_new.setText(phone);
				phonenuber.setVisibility(View.VISIBLE);
			}
			//座机号码
			if (!tell.equals("")) {
				zuoji_tw_new.setText(tell);
				new_zuoji_tw.setVisibility(View.VISIBLE);
			}
			//职位
			if (!post.equals("")) {
				duty_ed_new.setText(post);
				new_duty_layout.setVisibility(View.VISIBLE);
			}
			//邮箱
			if (!email.equals("")) {
				emali_ed_new.setText(email);
				new_emali_layout.setVisibility(View.VISIBLE);
			}
			//QQ
			if (!qq.equals("")) {
				qq_ed_new.setText(qq);
				qq_layout.setVisibility(View.VISIBLE);
			}
			//微信
			if (!weixin.equals("")) {
				wei_ed_new.setText(weixin);
				new_wei_layout.setVisibility(View.VISIBLE);
			}
			//传真
			if (!fax.equals("")) {
				fax_ed_new.setText(fax);
				new_fax_layout.setVisibility(View.VISIBLE);
			}
			//备注
			if (!remarkk.equals("")) {
				remark_ed_new.setText(remarkk);
				remark_ed_new.setVisibility(View.VISIBLE);
			}
			// Appending in loop order keeps the cards in the same order as peisonlist.
			person_link.addView(testzview);
		}
	}

	/**
	 * Only the back area is handled; any other view id falls through the switch and does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
		     finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();	
		Data.removeActivity(this);
	}
}
