/*
 * Shows one employee's card: it fetches the details with interface 000012 on create and on every
 * resume, keeps them in faker and fills the fields through handler message 103. Tapping a row
 * opens a sub-screen with that field's current value via startActivityForResult. onActivityResult
 * tells the edits apart by the result code each sub-screen sets and updates the matching view.
 * Network callbacks drive the waiting dialog and error display through handler messages 100 to
 * 102. Rows that read faker stay inert until a fetch has stored it; back, more and discharge
 * always respond.
 */
package com.selnotor.businessrun.oa.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.entity.TypeEntity;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.ToastUtil;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

public class Callingcarbost extends Activity implements View.OnClickListener {
	// 返回
	private LinearLayout imgLeft;

	// 姓名
	private LinearLayout namelayout;
	private TextView nameboxl;
	private String real_name;

	// 性别
	private LinearLayout sexlayout;
	private TextView sexxx;

	// 部门
	private LinearLayout bumenlayout;

	// 职位
	private TextView zhiwei;

	private TextView bumenjj;

	// 工号
	private LinearLayout idlayout;
	private TextView work_codeee;

	// 电子邮箱
	private LinearLayout emillayout;
	private TextView emaill;
	// 住址
	private LinearLayout drasslayout;
	private TextView homeadress;
	// 更多
	private LinearLayout morelayout;
	// 状态
	private LinearLayout statelayout;
	private TextView statew;
	// m_user_id 员工ID
	private String m_user_id;
	// 部门id
	private String m_department_id;

	private String department_name;
	private String email;
	private String work_code;
	private String sex;
	private String position;
	private String address;
	/**
	 * Employee details from the last successful fetch; null until then, which onClick and message
	 * 103 both check.
	 */
	private CompanyPerson faker;
	private String jsonString;

	public static Callingcarbost instance = null;

	// 执行子页面返回值
	final static int NAME_RESULT_CODE = 1;
	/**
	 * Each constant must equal the code the matching sub-screen passes to setResult; Address_Home,
	 * for example, finishes with 4 and an "address" extra.
	 */
	final static int EMAIL_RESULT_CODE = 2;
	final static int ADDRESS_RESULT_CODE = 4;
	final static int DEPARTMENT_RESULT_CODE = 5;
	final static int SEX_RESULT_CODE = 6;
	final static int WORK_CODE_RESULT_CODE = 33;
	/**
	 * Created without a Looper, so it binds to the thread that builds the activity and runs
	 * messages there: 100 error dialog, 101 waiting dialog, 102 dismiss, 103 fill fields from
	 * faker.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100: // 错误信息
				PublicAPI.DismissWaitingDialog();
				PublicAPI.showInfoDialog(Callingcarbost.this, (String) msg.obj);
				break;
			case 101: // 请求开始
				PublicAPI.showWaitingDialog(Callingcarbost.this, "正在请求...");
				break;
			case 102: // 请求结束
				PublicAPI.DismissWaitingDialog();
				break;
			case 103: // 显示员工信息
				// Skipped when the fetch stored nothing, such as when the reply could not be
				// parsed on first load.
				if (faker == null) {
					break;
				}
				// Sex "1" shows 女 and any other value shows 男, the same mapping onActivityResult
				// uses.
				if (faker.getSex().equals("1")) {
					sexxx.setText("女");
					;
				} else {
					sexxx.setText("男");
					;
				}
				work_codeee.setText(faker.getWork_code());
				emaill.setText(faker.getEmail());
				homeadress.setText(faker.getAddress());
				zhiwei.setText(faker.getPosition());
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onResume() {
		Log.i("", "4");
		// Refetching on every resume shows edits saved by sub-screens; on first display the fetch
		// runs twice, once from onCreate and once here.
		postSamplee();
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Data.activityLists.add(this);
		setContentView(R.layout.activity_company_callingcard_bost);
		Intent getIntent = getIntent();
		m_user_id = getIntent.getStringExtra("m_user_id");
		m_department_id = getIntent.getStringExtra("m_department_id");
		department_name = getIntent.getStringExtra("department_name");

		instance = this;
		postSamplee();
		imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		namelayout = (LinearLayout) findViewById(R.id.namelayout);
		namelayout.setOnClickListener(this);
		sexlayout = (LinearLayout) findViewById(R.id.sexlayout);
		sexlayout.setOnClickListener(this);
		bumenlayout = (LinearLayout) findViewById(R.id.bumenlayout);
		bumenlayout.setOnClickListener(this);
		idlayout = (LinearLayout) findViewById(R.id.idlayout);
		idlayout.setOnClickListener(this);
		emillayout = (LinearLayout) findViewById(R.id.emillayout);
		emillayout.setOnClickListener(this);
		drasslayout = (LinearLayout) findViewById(R.id.drasslayout);
		drasslayout.setOnClickListener(this);
		morelayout = (LinearLayout) findViewById(R.id.morelayout);
		morelayout.setOnClickListener(this);
		statelayout = (LinearLayout) findViewById(R.id.statelayout);
		statelayout.setOnClickListener(this);
		nameboxl = (TextView) findViewById(R.id.nameboxl);
		emaill = (TextView) findViewById(R.id.emaill);
		sexxx = (TextView) findViewById(R.id.sexxx);
		homeadress = (TextView) findViewById(R.id.homeadress);
		work_codeee = (TextView) findViewById(R.id.work_codeee);
		// 部门名称
		bumenjj = (TextView) findViewById(R.id.bumenjj);
		// The department name comes from the launching intent, not the fetch, and changes only
		// through the department sub-screen's result.
		bumenjj.setText(department_name);
		zhiwei = (TextView) findViewById(R.id.zhiwei);
		statew = (TextView) findViewById(R.id.statew);

	}

	// 接受页面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Switches on resultCode because every launch uses request code 110. A cancelled screen
		// returns RESULT_CANCELED (0) and RESULT_OK is -1; both fall to default, so a null data is
		// never read there.
		switch (resultCode) {
		case NAME_RESULT_CODE:
			real_name = data.getStringExtra("real_name");
			nameboxl.setText(real_name);
			Intent ifc = new Intent();
			ifc.putExtra("real_name", real_name);
			// Passes the new name upward with result code 556, which reaches this screen's own
			// caller when it finishes.
			Callingcarbost.this.setResult(556, ifc);
			break;
		case EMAIL_RESULT_CODE:
			email = data.getStringExtra("email");
			emaill.setText(email);
			break;
		case ADDRESS_RESULT_CODE:
			address = data.getStringExtra("address");
			homeadress.setText(address);
			break;
		case DEPARTMENT_RESULT_CODE:
			// Stored so later launches of the department screen receive the updated name, id and
			// position.
			department_name = data.getStringExtra("DepartmentName");
			m_department_id = data.getStringExtra("DepartmentId");
			position = data.getStringExtra("position");
			bumenjj.setText(department_name);
			zhiwei.setText(position);
			break;
		case SEX_RESULT_CODE:
			sex = data.getStringExtra("sex");
			if (sex.equals("1")) {
				sexxx.setText("女");
			} else {
				sexxx.setText("男");
			}
			break;
		case WORK_CODE_RESULT_CODE:
			work_code = data.getStringExtra("work_code");
			work_codeee.setText(work_code);
			break;
		default:
			break;
		}
	}

	// 点击页面
	@Override
	public void onClick(View v) {

		// Until faker is loaded only back, more and discharge respond, since every other row reads
		// a faker field.
		if (faker == null && v.getId() != R.id.imgLeft
				&& v.getId() != R.id.morelayout && v.getId() != R.id.statelayout) {
			return;
		}
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		case R.id.namelayout: // 登陆名
			Intent inetntname = new Intent(Callingcarbost.this, Name_Oa.class);
			inetntname.putExtra("m_user_id", m_user_id);
			inetntname.putExtra("real_name", faker.getReal_name());
			Callingcarbost.this.startActivityForResult(inetntname, 110);
			break;

		case R.id.sexlayout:// 性别
			Intent inetntSex_Oa = new Intent(Callingcarbost.this, Sex_Oa.class);
			inetntSex_Oa.putExtra("m_user_id", m_user_id);
			inetntSex_Oa.putExtra("sex", faker.getSex());
			Callingcarbost.this.startActivityForResult(inetntSex_Oa, 110);

			break;
		case R.id.bumenlayout:// 部门
			Intent inetnt = new Intent(Callingcarbost.this,
					SetpositionsActivity.class);
			inetnt.putExtra("m_user_id", m_user_id);
			inetnt.putExtra("department_name", department_name);
			inetnt.putExtra("position", faker.getPosition());
			inetnt.putExtra("department_id", m_department_id);
			Callingcarbost.this.startActivityForResult(inetnt, 110);

			break;
		case R.id.idlayout:// 工号
			Intent inetntWork_Code = new Intent(Callingcarbost.this,
					Work_Code.class);
			inetntWork_Code.putExtra("m_user_id", m_user_id);
			inetntWork_Code.putExtra("work_code", faker.getWork_code());
			Callingcarbost.this.startActivityForResult(inetntWork_Code, 110);

			break;
		case R.id.emillayout:// 邮箱
			Intent inetntEmail_Oa = new Intent(Callingcarbost.this,
					Email_Oa.class);
			inetntEmail_Oa.putExtra("m_user_id", m_user_id);
			inetntEmail_Oa.putExtra("email", faker.getEmail());
			Callingcarbost.this.startActivityForResult(inetntEmail_Oa, 110);

			break;
		case R.id.drasslayout:// 住址

			Intent inetnt_drass = new Intent(Callingcarbost.this,
					Address_Home.class);
			inetnt_drass.putExtra("m_user_id", m_user_id);
			inetnt_drass.putExtra("address", faker.getAddress());
			Callingcarbost.this.startActivityForResult(inetnt_drass, 110);

			break;
		case R.id.morelayout:// 更多
			Intent inti = new Intent(this, MoreMore.class);
			inti.putExtra("m_user_id", m_user_id);
			// Launched without a result; anything it changes shows up through the refetch in
			// onResume.
			startActivity(inti);

			break;

		case R.id.statelayout:// 离职
			Intent inetnt_state = new Intent(Callingcarbost.this,
					DischargeOption.class);
			// The discharge screen receives the user id through the static Data.dischargeUserId
			// rather than an intent extra.
			Data.dischargeUserId = m_user_id;
			Callingcarbost.this.startActivityForResult(inetnt_state, 110);
			break;
		default:
			break;
		}
	}

	public void postJsonData() {
		InterfaceEntity interfaceEntity = new InterfaceEntity(
				"000012");
		PostContentEntity postContentEntity = new PostContentEntity(
				getApplicationContext());
		// The id field carries the employee whose details interface 000012 returns.
		postContentEntity.id = m_user_id;

		interfaceEntity.post_content = postContentEntity;

		Gson gson = new Gson();
		jsonString = gson.toJson(interfaceEntity);
	}

	// 获取信息的接口
	private void postSamplee() {
		// Shows the waiting dialog; each response and error path below ends by sending 102 to
		// dismiss it.
		handler.sendEmptyMessage(101);
		postJsonData();
		HttpRequest request = new HttpRequestBuilder()
				.url("https://app-server.example/app.php?r=app/index")
				.addParams("post_string", jsonString)
				.method(HttpRequestBuilder.HttpMethod.POST).build();
		Log.i("acer", jsonString);
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("seek", response);
				String retCode = GsonUtil.changeGsonToMaps(response)
						.get("resp_code").toString();
				if (retCode.equals("0000")) {
					try {
						Gson json = new Gson();
						TypeEntity ty = json.fromJson(response,
								TypeEntity.class);
						// If parsing throws before this assignment, 102 is sent early and faker
						// keeps its previous value, so 103 below either redraws old data or, on
						// first load, does nothing.
						faker = ty.getResp_data().getData();
						nameboxl.setText(faker.getReal_name());
					} catch (Exception e) {
						handler.sendEmptyMessage(102);
						e.printStackTrace();
					}
					handler.sendEmptyMessage(103);

				} else if ("0001".equals(retCode)) {
					ToastUtil.showToast(getApplicationContext(),
							GsonUtil.changeGsonToMaps(response).get("msg")
									.toString());
					// Same session-expiry handling as Address_Home: close other screens and open
					// login unless one is already shown.
					Data.finishLoginOtherAllActivity();
					if (!Data.isLoginActivity()) {
						Callingcarbost.this.startActivity(new Intent(
								Callingcarbost.this, LoginActivity.class));
					}
					
				} else {
					// Other codes show the server's msg in an info dialog; case 100 also dismisses
					// the waiting dialog.
					handler.sendMessage(handler
							.obtainMessage(
									100,
									GsonUtil.changeGsonToMaps(response)
											.get("msg").toString()));

				}
				// Sent on every response path, including after 0001; after a parse exception 102
				// arrives twice.
				handler.sendEmptyMessage(102);
			}

			@Override
			public void onError(Request request, HttpException httpException) {
				// Network failure shows a retry message; faker and the fields keep their previous
				// values.
				handler.sendMessage(handler.obtainMessage(
						100, "网络异常，请重新尝试"));
				handler.sendEmptyMessage(102);
			}
		});
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry added to Data.activityLists in onCreate.
		Data.removeActivity(this);
	}

}
