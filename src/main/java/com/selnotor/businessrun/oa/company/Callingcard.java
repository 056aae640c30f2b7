/*
 * Shows one employee's card, whose id comes from the "m_user_id" intent extra. onCreate and every
 * onResume post a JSON request for that employee. The reply fills the name and avatar and is kept
 * in the static dtt field, which the click handlers read to open the photo viewer, editor, details
 * page or call and SMS dialogs. While dtt is null, taps other than back only show a loading toast.
 * The star button adds or removes a local favourite record keyed by employee id, company id and
 * current user id.
 */
package com.selnotor.businessrun.oa.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.SeePhoto;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.entity.TypeEntity;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.util.CircleImageView;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.ToastUtil;
import com.selnotor.businessrun.util.imageloder.ImageLoader;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

/**
 * 员工名片页面
 */
public class Callingcard extends Activity implements OnClickListener {
	/**
	 * Set in onCreate to the newest instance; m_user_id and dtt are static too, so a second card
	 * overwrites them for every instance.
	 */
	public static Callingcard instance = null;
	CircleImageView icon;
	public static String m_user_id;
	public static CompanyPerson dtt;
	private TextView textView2,messenger,nametext,collet;
	private RelativeLayout start;
	private String jsonString;

	@Override
	public void onResume() {
		// Also runs right after onCreate, so a first launch posts the request twice; each call
		// clears dtt first.
		postSample();
		super.onResume();
	}
	// 创建Handler对象
	final Handler handler = new Handler() {
		// 101 shows the waiting dialog, 102 dismisses it, and 100 dismisses it and shows msg.obj
		// (a String) in an info dialog.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				PublicAPI.DismissWaitingDialog();// 去掉Diaolog
				PublicAPI
						.showInfoDialog(Callingcard.this, (String) (msg.obj));
				break;
			case 101:
				PublicAPI.showWaitingDialog(Callingcard.this, "正在请求...");
				break;
			case 102:
				PublicAPI.DismissWaitingDialog();// 去掉Diaolog
				break;
			default:
				break;
			}
		}
	};
	protected void onCreate(Bundle savedInstanceState) {
		PublicAPI.Call(Callingcard.this);// 打电话
		PublicAPI.SendSms(Callingcard.this);// 发短信
		super.onCreate(savedInstanceState);
		// Paired with Data.removeActivity in onDestroy.
		Data.activityLists.add(this);
		setContentView(R.layout.activity_company_callingcard);
		instance = this;
		Data.mImageLoader = new ImageLoader(Callingcard.this);
		// collectManager parses this with Integer.valueOf, so it must be a numeric string; null or
		// text throws NumberFormatException.
		m_user_id = getIntent().getStringExtra("m_user_id");
		
		postSample();
		// collet must be found before collectManager, which sets its star background at once.
		collet=(TextView)findViewById(R.id.collet);
		collectManager();
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);// 返回
		imgLeft.setOnClickListener(this);
		
		RelativeLayout callbtn = (RelativeLayout) findViewById(R.id.callbtn);// 拨打电话
		callbtn.setOnClickListener(this);

		RelativeLayout messages = (RelativeLayout) findViewById(R.id.messages);// 发送短信
		messages.setOnClickListener(this);

		LinearLayout companyxike = (LinearLayout) findViewById(R.id.companyxike);// 查看详细资料
		companyxike.setOnClickListener(this);
		
		// 编辑状态判断
		TextView redact = (TextView) findViewById(R.id.redact);
		redact.setOnClickListener(this);
		// Shows the edit button only when account info exists and is_admin is exactly "1"; a
		// missing account hides it.
		if (Data.getInstance().getAccount_info() != null
				&& "1".equals(Data.getInstance().getAccount_info().getIs_admin())) {
			redact.setVisibility(View.VISIBLE);
		} else {
			redact.setVisibility(View.GONE);
		}
		
		nametext=(TextView)findViewById(R.id.nametext);//名字
		icon=(CircleImageView)findViewById(R.id.icon);//头像
		icon.setOnClickListener(this);
		
	}

	/**
	 * 组织Json字符串
	 */
	public void postJsonData() {
		// The payload carries the interface code and the employee id, serialized by Gson into
		// jsonString, which postSample then sends as post_string.
		InterfaceEntity interfaceEntity = new InterfaceEntity("000012");
		PostContentEntity postContentEntity = new PostContentEntity(
				getApplicationContext());
		postContentEntity.id = m_user_id;
		interfaceEntity.post_content = postContentEntity;
		Gson gson = new Gson();
		jsonString = gson.toJson(interfaceEntity);
	}

	private void postSample() {
		// Cleared so onClick and the favourite insert wait for this reply rather than use stale
		// data.
		dtt = null;
		handler.sendEmptyMessage(101);
		postJsonData();
		HttpRequest httpRequest = new HttpRequestBuilder()
				.url("https://api.businessrun.example/app.php?r=app/index")
				.addParams("post_string", jsonString)
				.method(HttpRequestBuilder.HttpMethod.POST)
				.build();
		Log.i("acer", jsonString);
		HttpUtil.getInstance().sendRequest(httpRequest,
				new ResultCallBack<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("look", response);
						// "0000" parses the card, "0001" shows msg and sends the user back to
						// login, and any other code shows msg in a dialog.
						String retCode = GsonUtil.changeGsonToMaps(response).get("resp_code").toString();
						if(retCode.equals("0000")){
							try {
								Gson json=new Gson();
								TypeEntity ty=json.fromJson(response, TypeEntity.class);
								// Only this branch sets dtt, so after a failed or non-"0000" reply
								// the buttons keep showing the loading toast.
								dtt = ty.getResp_data().getData();
								
								nametext.setText(dtt.getReal_name());
								// Only null is checked here; an empty avatar still loads the bare
								// CDN prefix, while the icon click also rejects "".
								if (dtt.getAvatar() != null) {
									Data.mImageLoader.DisplayImage("http://cdn.businessrun.example/" +
											dtt.getAvatar(), icon, false);
								}
								
								dtt.getCan_edit();
		
							} catch (Exception e1) {
								// Catches a reply that does not match TypeEntity, including
								// missing resp_data, which would throw a NullPointerException.
								handler.sendMessage(handler.obtainMessage(100, "数据解析失败，请重新尝试"));
								e1.printStackTrace();
							}
						}else if("0001".equals(retCode)){
							ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
							Data.getInstance().finishLoginOtherAllActivity();
							// Skips opening a new login screen when one is already showing, so
							// repeated "0001" replies do not stack it.
							if(!Data.getInstance().isLoginActivity()){
								startActivity(new Intent(Callingcard.this,LoginActivity.class));
							}
						}else{
							handler.sendMessage(handler.obtainMessage(
									100,
									GsonUtil.changeGsonToMaps(response).get("msg").toString()));
						}
						
						// Sent after every branch; after a 100 message the dialog is already gone,
						// so this second dismiss changes nothing.
						handler.sendEmptyMessage(102);
					}
					@Override
					public void onError(Request request, HttpException httpException) {
						handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
						handler.sendEmptyMessage(102);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Back is the only button allowed before dtt is loaded, since every other case
		// dereferences it.
		if (dtt == null && v.getId() != R.id.imgLeft) {
			ToastUtil.showToast(getApplicationContext(), "数据加载中，请稍候");
			return;
		}
		switch (v.getId()) {
		case R.id.icon://头像点击
			// For example an avatar "a/1.jpg" opens SeePhoto with the CDN prefix plus "a/1.jpg";
			// null or "" shows the no-avatar toast.
			if (dtt.getAvatar() != null && !dtt.getAvatar().equals("")) {
				Intent intentsee = new Intent(this, SeePhoto.class);
				intentsee.putExtra("imgurl", "http://cdn.businessrun.example/" + dtt.getAvatar());
				startActivity(intentsee);
			}else {
				ToastUtil.showToast(getApplicationContext(), "该员工没有头像");
			}
			
			break;
		case R.id.imgLeft:// 返回键
			finish();
			break;
		case R.id.redact:// 编辑
			Intent intent = new Intent(Callingcard.this,
					Callingcarbost.class);
			intent.putExtra("m_user_id", m_user_id);
			// The editor gets the current department along with the id so it can start from the
			// existing values.
			intent.putExtra("m_department_id", dtt.getM_department_id());
			intent.putExtra("department_name", dtt.getDepartment_name());
			startActivity(intent);
			
			break;
		case R.id.callbtn://拨号
			phonenumberdialog();
			break;
		case R.id.messages://短信
			messgedialog();
			break;
		case R.id.companyxike:// 查看详细资料
			Intent iii = new Intent(Callingcard.this,
					CompanyXike.class);
			// The details page receives copies of the fields, not dtt itself, so later reloads do
			// not change it.
			iii.putExtra("phone", dtt.getPhone());
			iii.putExtra("real_name", dtt.getReal_name());
			iii.putExtra("sex", dtt.getSex());
			iii.putExtra("email", dtt.getEmail());
			iii.putExtra("address", dtt.getAddress());
			iii.putExtra("work_code", dtt.getWork_code());
			iii.putExtra("position", dtt.getPosition());
			iii.putExtra("departname", dtt.getDepartment_name());
			iii.putExtra("m_user_id", m_user_id);
			startActivity(iii);
			break;
		}
	}

	public void phonenumberdialog() {
		LinearLayout dateTimeLayout = (LinearLayout) getLayoutInflater() // 获取一个用于显示dialog的view
				.inflate(R.layout.twphonenumberdialog, null);
		// The dialog shows the number, and only tapping the number places the call.
		textView2= (TextView) dateTimeLayout.findViewById(R.id.textView2);
		textView2.setText(dtt.getPhone());
		textView2.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					// ACTION_CALL dials without confirmation and needs the call permission; a
					// SecurityException lands in the catch and shows the permission toast.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + dtt.getPhone()));
					startActivity(intent);
				} catch (Exception e) {
					ToastUtil.showToast(Callingcard.this, "请给予应用程序通话权限");
					e.printStackTrace();
				}
			
			}
		});
		
		AlertDialog.Builder builde = new AlertDialog.Builder(
				Callingcard.this, 5).setView(dateTimeLayout);
		AlertDialog alert = builde.create();
		// Lets a tap outside close the dialog without calling.
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}
	public void messgedialog() {
		LinearLayout dateTimeLayout = (LinearLayout) getLayoutInflater() // 获取一个用于显示dialog的view
				.inflate(R.layout.twmessgedialog, null);
		messenger= (TextView) dateTimeLayout.findViewById(R.id.messenger);
		messenger.setText(dtt.getPhone());
		messenger.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					// SENDTO with an smsto: URI opens a messaging app addressed to the number;
					// failure shows the SMS permission toast.
					Intent intent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("smsto:" + dtt.getPhone()));
					startActivity(intent);
				} catch (Exception e) {
					ToastUtil.showToast(Callingcard.this, "请给予应用程序发送短信权限");
					e.printStackTrace();
				}
			
			}
		});
		
		AlertDialog.Builder builde = new AlertDialog.Builder(
				Callingcard.this, 5).setView(dateTimeLayout);
		AlertDialog alert = builde.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}
	
	//收藏判断
		public void collectManager(){
			start = (RelativeLayout) findViewById(R.id.start);//点击按钮
			// Sets the initial star from the local database: star_two when a record exists for
			// this employee, company and user, otherwise star_one.
			if(Data.getInstance().getMdb().isExistCollect(Integer.valueOf(m_user_id), Integer.valueOf(Data.getInstance().getAccount_info().getM_company_id()), Integer.valueOf(Data.getInstance().getAccount_info().getM_user_id()))){
				collet.setBackgroundResource(R.drawable.star_two);
			}else{
				collet.setBackgroundResource(R.drawable.star_one);

			}
			start.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Checks the database on every tap rather than the icon, so the toggle follows
					// the stored state.
					if(Data.getInstance().getMdb().isExistCollect(Integer.valueOf(m_user_id), Integer.valueOf(Data.getInstance().getAccount_info().getM_company_id()), Integer.valueOf(Data.getInstance().getAccount_info().getM_user_id()))){
						collet.setBackgroundResource(R.drawable.star_one);
						Data.getInstance().getMdb().deleteCollect(Integer.valueOf(m_user_id), Integer.valueOf(Data.getInstance().getAccount_info().getM_company_id()), Integer.valueOf(Data.getInstance().getAccount_info().getM_user_id()));
						Toast.makeText(Callingcard.this, "取消收藏", Toast.LENGTH_SHORT).show();
					}else{
						// Only adding needs the loaded card; removing works even before the reply
						// arrives.
						if (dtt == null) {
							ToastUtil.showToast(getApplicationContext(), "数据加载中，请稍候");
							return;
						}
						collet.setBackgroundResource(R.drawable.star_two);
						//参数有待检测null
					    Data.getInstance().getMdb().insertCollect(Integer.valueOf(m_user_id), dtt.getPhone(), dtt.getAvatar(), dtt.getReal_name(), dtt.getPinyin(), dtt.getPosition(), dtt.getM_department_id(), dtt.getDepartment_name(), Data.getInstance().getAccount_info().getM_company_id(), dtt.getSex(), dtt.getWork_code(), dtt.getEmail(), dtt.getAddress(), Integer.valueOf(Data.getInstance().getAccount_info().getM_user_id()));
						Toast.makeText(Callingcard.this, "成功收藏！", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Data.removeActivity(this);
	}
}
