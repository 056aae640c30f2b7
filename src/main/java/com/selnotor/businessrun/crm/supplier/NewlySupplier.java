/*
 * Form screen that creates a supplier, or edits one when a non-empty clientele_id extra arrives,
 * and posts it to the server as JSON. onCreate copies the intent extras into fields and fills the
 * six inputs from them. The save button runs the validation chain in onClick, then postSamplee,
 * which calls postJsonDataa to fill jsonString before building the POST request. The contact
 * button opens the system picker; onActivityResult collects the picked contact's numbers into
 * contactses and starts Phonebook_number, and a later result code 785 fills the contact and phone
 * inputs. The activity is added to Data.activityLists in onCreate and removed in onDestroy.
 */
package com.selnotor.businessrun.crm.supplier;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.custom.Contacts;
import com.selnotor.businessrun.crm.custom.Phonebook_number;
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建/编辑 ----供应商
 */
public class NewlySupplier extends Activity implements View.OnClickListener{
	/**
	 * Six form inputs; their trimmed text is what gets validated and posted, and after a
	 * successful edit it is forwarded to the details screen.
	 */
	private EditText company,person,adrees,phonenumber,fax,remark;
	/**
	 * Supplier id from the details screen; a non-empty value puts the screen in edit mode, and the
	 * id is sent back unchanged in the edit payload.
	 */
	private String clientele_id;
	/**
	 * Filled by postJsonDataa and read right after by postSamplee; if building the JSON throws, it
	 * keeps its previous value.
	 */
	private String jsonString;//请求json字串
	/**
	 * Original values from the intent; they prefill the inputs and are what the back button passes
	 * to the details screen when it leaves with every input empty.
	 */
	private String clientele_name;
	private String link_person_name;
	private String clientele_address;
	private String phone;
	private String remarkk;
	private String faxx;
	/**
	 * Sent to Phonebook_number as the yohu extra.
	 */
	String bloct="2";
	/**
	 * Display name of the last picked contact, held until a result code 785 copies it into the
	 * person input.
	 */
	private String username;
	private static final int REQUEST_CONTACT = 1;
	/**
	 * Public and static, so other classes can reach it; replaced by a new empty list on every
	 * onCreate and cleared before each fill in onActivityResult.
	 */
	public static ArrayList<Contacts> contactses;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PublicAPI.Contacts(this);
		super.onCreate(savedInstanceState);
		Data.activityLists.add(this);
		setContentView(R.layout.redacsupplier);
		Intent inx=getIntent();
		clientele_id=inx.getStringExtra("clientele_id");
		clientele_name=inx.getStringExtra("clientele_name");
		link_person_name=inx.getStringExtra("link_person_name");
		clientele_address=inx.getStringExtra("clientele_address");
		phone=inx.getStringExtra("phone");
		remarkk=inx.getStringExtra("remark");
		faxx=inx.getStringExtra("fax");
		TextView tittl=findViewById(R.id.tittl);
		contactses=new ArrayList<>();
		//判断是编辑还是新增
		if(clientele_id!=null && !"".equals(clientele_id)){
			tittl.setText("编辑供应商");
		}else{
			tittl.setText("新建供应商");
		}

		TextView leftbtn=findViewById(R.id.leftbtn);
		leftbtn.setOnClickListener(this);
		RelativeLayout call_supplier=findViewById(R.id.call_supplier);
		call_supplier.setOnClickListener(this);
		TextView redact=findViewById(R.id.redact);
		redact.setOnClickListener(this);
		company=findViewById(R.id.company);
		company.setText(clientele_name);
		company.setOnClickListener(this);
		person=findViewById(R.id.person);
		person.setText(link_person_name);
		person.setOnClickListener(this);
		adrees=findViewById(R.id.adrees);
		adrees.setText(clientele_address);
		adrees.setOnClickListener(this);
		phonenumber=findViewById(R.id.phonenumber);
		phonenumber.setText(phone);
		phonenumber.setOnClickListener(this);
		fax=findViewById(R.id.fax);
		fax.setText(faxx);
		fax.setOnClickListener(this);
		remark=findViewById(R.id.remark);
		remark.setText(remarkk);
		remark.setOnClickListener(this);
	}
	/**
     * 联系人
     */
    private void startContact() {
        Intent intent = new Intent();
        // A PICK action on the contacts URI returns the chosen contact's URI, which
        // onActivityResult reads in its RESULT_OK branch.
        intent.setAction("android.intent.action.PICK");
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        //打开系统联系人activity
        startActivityForResult(intent, REQUEST_CONTACT);
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftbtn:
				// Leaves without asking only when all six inputs are empty; unless the intent
				// extras were null or empty, the inputs start filled, so in edit mode this path
				// needs the user to clear them first.
				if(company.getText().toString().length()<=0&&person.getText().toString().length()<=0
						&&phonenumber.getText().toString().length()<=0&&adrees.getText().toString().length()<=0
						&&fax.getText().toString().length()<=0&&remark.getText().toString().length()<=0){
					finish();
					// When editing, a fresh details screen is opened with the original intent
					// values, not the typed ones.
					if(clientele_id!=null && !"".equals(clientele_id)){
                        Intent intent = new Intent(this,SupplierDetails.class);
                        intent.putExtra("clientele_id",clientele_id);
                        intent.putExtra("clientele_name",clientele_name);
						intent.putExtra("link_person_name",link_person_name);
						intent.putExtra("clientele_address",clientele_address);
						intent.putExtra("phone",phone);
						intent.putExtra("remark",remarkk);
						intent.putExtra("fax",faxx);
                        startActivity(intent);
                    }
				}else{
					// With any text present the user must confirm; confirming only finishes this
					// screen and opens no details screen.
					Dialog dialog=new AlertDialog.Builder(this)
							.setTitle("友情提示")
							.setMessage("确定放弃编辑？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							})
							.setNegativeButton ("取消", null)
							.create();
					dialog.show();
				}
				break;
			case R.id.call_supplier:
				startContact();
				break;
			case R.id.redact:
				// Checks run in this order and stop at the first failure, each with its own toast;
				// the request is only sent once all of them pass.
				if ("".equals(company.getText().toString().trim()) || company.getText().length()==0) {
					Toast.makeText(this, "供应商名字不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// Length limits use the trimmed text and are exclusive: a 19-character name
				// passes, a 20-character one is rejected.
				if (company.getText().toString().trim().length()>=20) {
					Toast.makeText(this, "供应商名字超长，请重新输入", Toast.LENGTH_SHORT).show();
					return;
				}
				if ("".equals(person.getText().toString().trim()) || person.getText().length()==0) {
					Toast.makeText(this, "联系人不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// Contact name limit works the same way: 9 trimmed characters pass, 10 are
				// rejected.
				if (person.getText().toString().trim().length()>=10) {
					Toast.makeText(this, "联系人超长，请重新输入", Toast.LENGTH_SHORT).show();
					return;
				}
				if ("".equals(phonenumber.getText().toString().trim()) || phonenumber.getText().length()==0) {
					Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// Hyphens are removed only for this check; the payload sends the trimmed text with
				// its hyphens still in it.
				if (!PublicAPI.isMobileNO(phonenumber.getText().toString().trim().replaceAll("-", ""))){
					Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
					return;
				}
				postSamplee();
				break;
			default:
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode, so RESULT_OK from any started activity takes
		// the first branch.
		switch (resultCode) {
			case RESULT_OK:
				//拿到data对象
				Uri result = data.getData();
				//获取conentResolver
				ContentResolver contentResolver = getContentResolver();
				//找到表单行
				String contactId = result.getLastPathSegment();
				// The contact URI's own row supplies the display name; its last path segment, read
				// above, is the contact id used to find that contact's phone rows.
				Cursor cursor = managedQuery(result, null, null, null, null);
				cursor.moveToFirst();
				username = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
				try {
					// 找到所有的电话号码
					if (phones != null) {
						// The column stays 0 when there are no rows, in which case the loop below
						// does not run.
						int phoneNumberColumn = 0;
						if (phones.getCount() > 0) {
							phoneNumberColumn = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
						}
						// Emptied first so the list holds just this contact's numbers; each
						// non-empty number has spaces and hyphens stripped, while null or empty
						// ones are added as they are.
						contactses.clear();
						Contacts contacts;
						while (phones.moveToNext()) {
							contacts = new Contacts();
							String phoneNumber = phones.getString(phoneNumberColumn);
							if (phoneNumber!=null&&!"".equals(phoneNumber)){
								phoneNumber = phoneNumber.replaceAll(" ", "");
								phoneNumber = phoneNumber.replaceAll("-", "");
							}
							contacts.setPhone(phoneNumber);
							contactses.add(contacts);
						}
					}
				}catch(Exception e){
				}finally {
					// Any exception during the read is swallowed, so the list may hold only part
					// of the numbers; the cursor is closed here in every case.
					if (phones != null) {
						phones.close();
					}
				}
				// Started after every RESULT_OK, even when no phone rows were found and the list
				// is empty.
				Intent ins = new Intent(NewlySupplier.this,
						Phonebook_number.class);
				ins.putExtra("yohu", bloct);
				startActivityForResult(ins, 9991);
				break;
			// Custom result codes: 7868 reopens the contact picker and 785 fills the form.
			case 7868:
				startContact();
				break;
			case 785:
				// The person input takes username from the last picked contact, so this depends on
				// the RESULT_OK branch having run earlier; the phone comes from the phoness extra.
				if(data!=null) {
					person.setText(username);
					phonenumber.setText(data.getStringExtra("phoness"));
				}
				break;
			default:
				break;
		}
	}
	/**
	 * 将数据封装成json格式
	 */
	public void postJsonDataa() {
		// Produces one object with interface_number and client_type at the top level and the form
		// fields nested under post_content.
		JSONObject obj = new JSONObject();// 请求json
		JSONObject obj1= new JSONObject();// 请求json的content值
		JSONObject obj2= new JSONObject();//请求实体
		try {
			// Only null counts as new here, while onCreate also treats an empty id as new; an
			// empty id therefore takes this branch and is sent as an empty clientele_id.
			if(clientele_id!=null){
				//编辑
				obj.put("interface_number", "040701");
				obj.put("client_type", "android");
				obj1.put("token",PublicAPI.getToken(this));
				obj1.put("clientele_address", adrees.getText().toString().trim());
				obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
				obj1.put("clientele_name",company.getText().toString().trim());
				obj1.put("phone",phonenumber.getText().toString().trim());
				obj1.put("link_person_name",person.getText().toString().trim());
				obj1.put("fax",fax.getText().toString().trim());
				obj1.put("remark",remark.getText().toString().trim());
				obj1.put("clientele_id",clientele_id);
				obj.put("post_content", obj1);
				// Wrapping in put_string and reading it back gives the same string as
				// obj.toString().
				obj2.put("put_string",obj);
				jsonString = obj2.getJSONObject("put_string").toString();
			}else{
				//新增
				obj.put("interface_number", "040701");
				obj.put("client_type", "android");
				obj1.put("token",PublicAPI.getToken(this));
				obj1.put("clientele_address", adrees.getText().toString().trim());
				obj1.put("token_phone", Data.getInstance().getAccount_info().phone);
				obj1.put("clientele_name",company.getText().toString().trim());
				obj1.put("phone",phonenumber.getText().toString().trim());
				obj1.put("link_person_name",person.getText().toString().trim());
				obj1.put("fax",fax.getText().toString().trim());
				obj1.put("remark",remark.getText().toString().trim());
				obj.put("post_content", obj1);
				obj2.put("put_string",obj);
				jsonString = obj2.getJSONObject("put_string").toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * okhttp提交数据
	 */
	private void postSamplee() {
		// Must run first, because the request takes jsonString as its post_string parameter.
		postJsonDataa();
		HttpRequest request = new HttpRequestBuilder().url("https://server.example/app.php?r=app/index").addParams("post_string", jsonString).method(HttpRequestBuilder.HttpMethod.POST)
				.build();
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>(){
			@Override
			public void onResponse(String response) {
				Log.e("rrrrrr", response);
				// resp_code picks the outcome; in the other branches msg supplies the toast text.
				String retCode = (String) GsonUtil.changeGsonToMaps(response).get("resp_code");
				if (retCode.equals("0000")) {
					try {
						//编辑成功后返回详情页
						if(clientele_id!=null && !"".equals(clientele_id)){
                            Intent intent = new Intent(NewlySupplier.this,SupplierDetails.class);
							intent.putExtra("clientele_id",clientele_id);
							intent.putExtra("clientele_name",company.getText().toString().trim());
							intent.putExtra("link_person_name",person.getText().toString().trim());
							intent.putExtra("clientele_address",adrees.getText().toString().trim());
							intent.putExtra("phone",phonenumber.getText().toString().trim());
							intent.putExtra("remark",remark.getText().toString().trim());
							intent.putExtra("fax",fax.getText().toString().trim());
                            startActivity(intent);
                        }
						// Finishes in both modes; a new supplier just returns to whatever screen
						// is underneath.
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if ("0001".equals(retCode)) {
					ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
					// Closes the other tracked activities and opens LoginActivity unless Data
					// reports that one is already open.
					Data.finishLoginOtherAllActivity();
					if ((Data.isLoginActivity()) == false) {
						Intent intent = new Intent(NewlySupplier.this, LoginActivity.class);
						startActivity(intent);
					}
				}else {
					// String.valueOf turns a missing msg into the text null instead of throwing.
					ToastUtil.showToast(getApplicationContext(), String.valueOf(GsonUtil.changeGsonToMaps(response).get("msg")));
				}
			}
			@Override
			public void onError(Request request, HttpException e) {
				ToastUtil.showToast(getApplicationContext(), "网络异常，请重新尝试");
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry added in onCreate.
		Data.removeActivity(this);
	}
}
