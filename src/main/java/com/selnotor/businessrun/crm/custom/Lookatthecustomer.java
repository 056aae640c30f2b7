/*
 * Shows the customers the signed-in user may access, and lets the user sort them or filter them by
 * one follow-up member. onCreate calls initCustomer, which posts a JSON request and parses the
 * clientele and link_person arrays. It saves them through insertCustomer, then loads the
 * m_customer rows whose clientele_id is in access_ids into custm_look, newest first. Handler
 * message 103 then binds that list to the XXListView. Later sorting and filtering re-query the
 * local database into the same custm_look instance. The two popups share popupWindow and the
 * isShow flag, and access_ids from the last successful response limits every query.
 */
package com.selnotor.businessrun.crm.custom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.widget.XXTreeListView.XXListView;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.crm.Lookatthe_list_Adpter;
import com.selnotor.businessrun.crm.model.NEWCusment;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.oa.company.Select_Conveyance;
import com.selnotor.businessrun.util.CrmEd_search;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 查看客户
public class Lookatthecustomer extends Activity implements OnClickListener, XXListView.IXListViewListener{
	/**
	 * Holds the current sort label; showwindow compares its text with "最新创建" and "最近更新" to
	 * pre-check the matching option.
	 */
	private TextView textView6;//最新创建
	/**
	 * Holds "全部成员" or the chosen member's name; showsomething pre-checks the all-members box only
	 * when the text is exactly "全部成员".
	 */
	private TextView textView4;//全部成员
	/**
	 * Anchor view under which both popups drop down.
	 */
	private TextView line;
	/**
	 * Arrow beside the sort label, switched between up and down as the sort popup opens and
	 * closes.
	 */
	private TextView t_see;
	private TextView down_three;//三角符号
	private LinearLayout rela_one;
	private LinearLayout rela_two;
	private LinearLayout rela_three;
	/**
	 * Recreated on every showwindow call, so it only refers to the box in the most recent sort
	 * popup.
	 */
	private CheckBox customeraddresscheckBox;

	private CheckBox prospectivecustomercheckBox;

	/**
	 * Only the most recently built popup is kept; onClick dismisses through this field whenever
	 * isShow is true.
	 */
	private PopupWindow popupWindow;
	private XXListView lookatthe_list;// 客户集合
	/**
	 * The same list instance is handed to the adapter in message 103, so every reload clears and
	 * refills it in place rather than replacing it.
	 */
	private List<NEWCusment> custm_look = null;//查看客户
	private Lookatthe_list_Adpter adapter;// 客户适配器
	private String is_all = "1"; // 全部群组

	private List departments = null;
	private List extra_users = null;
	private String selUserStr = "";
	/**
	 * Set from the member picker result and set to null by the all-members option; a non-empty
	 * value is appended to the single-member label the next time that popup opens.
	 */
	private String selPName = "";
	private String selPId = "";
	/**
	 * Only passed to the search screen as the "whereStr" extra.
	 */
	private String whereStr = "";
	/**
	 * Rebuilt after each successful response as an unquoted comma list, such as "3,5"; SQL queries
	 * use quotedAccessIds instead.
	 */
	public static String accessids = "";
	/**
	 * Assigned only inside showsomething, and both the all-members handler and onActivityResult
	 * write its text.
	 */
	private CheckBox sqlit_CheckBox;
    private CheckBox createNewCustomercheckBox;
    private JSONArray follow_ids;
	/**
	 * Ids from the last successful response; while null, quotedAccessIds returns "".
	 */
	private JSONArray access_ids;
	/**
	 * Written by getCustomerParam and read straight after by initCustomer, so the two must run in
	 * that order.
	 */
	private String jsonString; //上传字符串
	/**
	 * Forwarded unchanged as the "block" extra to the detail screen.
	 */
	String block = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is undone by Data.removeActivity in onDestroy.
		Data.activityLists.add(this);
		setContentView(R.layout.lookatthecustomer);
		// Created before initCustomer because the response handler clears and fills this list.
		custm_look = new ArrayList<NEWCusment>();
		// Starts the request before the views below are looked up; the list view itself is bound
		// later, when message 103 arrives.
		initCustomer();
		LinearLayout imgLeft = (LinearLayout) this.findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		textView6 = (TextView) this.findViewById(R.id.textView6);
		textView4 = (TextView) this.findViewById(R.id.textView4);
		line = (TextView) this.findViewById(R.id.line);
		t_see = (TextView) this.findViewById(R.id.t_see);
		down_three = (TextView) this.findViewById(R.id.down_three);
		rela_one = (LinearLayout) this.findViewById(R.id.rela_one);
		rela_one.setOnClickListener(this);
		rela_two = (LinearLayout) this.findViewById(R.id.rela_two);
		rela_two.setOnClickListener(this);
		rela_three = (LinearLayout) this.findViewById(R.id.rela_three);
		rela_three.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft: //返回
			finish();
			break;
		case R.id.rela_one: //搜索
			Intent inysee = new Intent(Lookatthecustomer.this, CrmEd_search.class);
			// Search opens with "is_my_follow" set to "0" and the current whereStr.
			inysee.putExtra("is_my_follow","0");
			inysee.putExtra("whereStr",whereStr);
			this.startActivity(inysee);
			break;
		case R.id.rela_two: //最新创建、最近更新
			// isShow is shared by both popups, so while either is open, tapping either header
			// dismisses the open popup instead of opening another.
			if (isShow){
				popupWindow.dismiss();
				t_see.setBackgroundResource(R.drawable.down);
				isShow=false;
			}else{
				t_see.setBackgroundResource(R.drawable.up);
				showwindow(v);
				isShow=true;
			}
			break;
		case R.id.rela_three: //全部成员
			if (isShow){
				popupWindow.dismiss();
				down_three.setBackgroundResource(R.drawable.down);
				isShow=false;
			}else{
				down_three.setBackgroundResource(R.drawable.up);
				showsomething(v);
				isShow=true;
			}
			break;
		default:
			break;
		}
	}

	// 最新创建、最近更新
	boolean isShow= false;
	/**
	 * Builds a new full-screen popup on each call. Both options re-query m_customer with the same
	 * access filter and differ only in ORDER BY: add_time desc or update_time desc.
	 */
	private void showwindow(View v) {
		final View c = LayoutInflater.from(Lookatthecustomer.this).inflate(R.layout.newest_pupwindow, null);
		customeraddresscheckBox = (CheckBox) c.findViewById(R.id.customeraddresscheckBox);
		customeraddresscheckBox.setOnClickListener(new OnClickListener() {
			// The query result is held on this listener instance and survives between clicks on
			// the same popup.
			private List<NEWCusment> custList;
			@Override
			public void onClick(View v) {
				isShow= false;
				textView6.setText("最新创建");
				t_see.setBackgroundResource(R.drawable.down);
				custm_look.clear();
				// This local shadows the static field and holds the quoted list, such as
				// "'3','5'".
				String accessids=quotedAccessIds();
				// The query runs only when at least one access id exists.
				if (!"".equals(accessids)){
					custList = Data.getInstance().getMdb().selectCustomer("select * from m_customer where clientele_id in ("+accessids+") and is_del=0 order by add_time desc");
				}
				if (custList != null && custList.size()>0) {
					for (int i = 0; i < custList.size(); i++) {
						custm_look.add(custList.get(i));
					}
				}
				// The adapter stays null until message 103 has run once, so before that the
				// refilled list is not displayed.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// Dismissing fires the OnDismissListener below, which resets the arrow and isShow
				// again.
				popupWindow.dismiss();
			}
		});
		
		createNewCustomercheckBox = (CheckBox) c.findViewById(R.id.CreateNewCustomercheckBox);
		createNewCustomercheckBox.setOnClickListener(new OnClickListener() {
			private List<NEWCusment> custList;

			@Override
			public void onClick(View v) {
				textView6.setText("最近更新");
				isShow= false;
				custm_look.clear();
				String accessids=quotedAccessIds();
				if (!"".equals(accessids)){
					// Same filter as the option above, but ordered by update_time desc for "最近更新".
					custList = Data.getInstance().getMdb().selectCustomer("select * from m_customer where clientele_id in ("+accessids+") and is_del=0 order by update_time desc");
				}
				if (custList != null && custList.size()>0) {
					for (int i = 0; i < custList.size(); i++) {
						custm_look.add(custList.get(i));
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				t_see.setBackgroundResource(R.drawable.down);
				popupWindow.dismiss();
			}
		});
		TextView miss = (TextView) c.findViewById(R.id.miss);
		
		miss.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				t_see.setBackgroundResource(R.drawable.down);
				isShow=false;
			}
		});
		
		// Even though the constructor asks for focus, the popup below turns focus and outside
		// touches off, so it closes through an option, the miss view or the rela_two header.
		popupWindow = new PopupWindow(c, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(false);
		// 刷新状态
		popupWindow.update();
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Runs however the popup closes, so the arrow and isShow end up reset on every path.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				t_see.setBackgroundResource(R.drawable.down);
				t_see.setBackgroundResource(R.drawable.down);
				isShow= false;
			}
		});
		popupWindow.showAsDropDown(line);

		// Only one box is pre-checked, chosen by the label text; any other text leaves both
		// unchecked.
		if (textView6.getText().toString().equals("最新创建")) {
			customeraddresscheckBox.setChecked(true);
		} else if (textView6.getText().toString().equals("最近更新")) {
			createNewCustomercheckBox.setChecked(true);
		}
	}

	// 全部成员、选择单个成员
	private void showsomething(View v) {
		final View c = LayoutInflater.from(Lookatthecustomer.this).inflate(R.layout.complete, null);
		final CheckBox all_CheckBox = (CheckBox) c.findViewById(R.id.all_CheckBox);
		all_CheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isShow= false;
				textView4.setText("全部成员");
				selPId=null;
				selPName=null;
				sqlit_CheckBox.setText("选择单个成员");
				down_three.setBackgroundResource(R.drawable.down);
				popupWindow.dismiss();
				custm_look.clear();
				// Unlike the sort options, this query runs even when quotedAccessIds returns "".
				List<NEWCusment> selList = Data.getInstance().getMdb().selectCustomer("select * from m_customer where clientele_id in ("+quotedAccessIds()+") and is_del=0");
				if (selList != null && selList.size()>0) {
					for (NEWCusment custom : selList) {
						custm_look.add(custom);
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});

		sqlit_CheckBox = (CheckBox) c.findViewById(R.id.sqlit_CheckBox);
		if (selPName!= null && !"".equals(selPName) ){
			sqlit_CheckBox.setText("选择单个成员("+selPName+")");
		}
		sqlit_CheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isShow= false;
				down_three.setBackgroundResource(R.drawable.down);
				popupWindow.dismiss();
				Data.dischargeUserId = null;
				Intent inetnt = new Intent(Lookatthecustomer.this,
						Select_Conveyance.class);
				// Request code 110 is sent, but onActivityResult switches on the result code,
				// where 6 means a member was picked.
				startActivityForResult(inetnt, 110);
			}
		});
		TextView miss = (TextView) c.findViewById(R.id.miss);
		
		miss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				down_three.setBackgroundResource(R.drawable.down);
				isShow= false;
			}
		});
		
		popupWindow = new PopupWindow(c, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		// Unlike the sort popup, this one is focusable and closes on an outside touch, through the
		// dismiss listener below.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				down_three.setBackgroundResource(R.drawable.down);
				isShow= false;
			}
		});
		popupWindow.showAsDropDown(line);
		// Any label other than "全部成员", including a member name, checks the single-member box.
		if (textView4.getText().toString().equals("全部成员")) {
			all_CheckBox.setChecked(true);
		} else {
			sqlit_CheckBox.setChecked(true);
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		switch (arg1) {
			case 6: //选择单个成员
				selPName = arg2.getStringExtra("name");
				selPId = arg2.getStringExtra("Id");
				textView4.setText(selPName);
				sqlit_CheckBox.setText("选择单个成员("+selPName+")");
				custm_look.clear();
				// 转义单引号，避免拼接到SQL中出错
				String likeId = selPId == null ? null : selPId.replace("'", "''");
				// followPerson is stored comma-terminated, such as "7,9,". Prefixing a comma gives
				// ",7,9,", so LIKE '%,9,%' matches member 9 but not 19.
				List<NEWCusment> custList = Data.getInstance().getMdb().selectCustomer("select * from m_customer where clientele_id in ("+quotedAccessIds()+") and is_del=0 and (','||followPerson) like '%,"+likeId+",%'");
				if (custList != null && custList.size()>0) {
					for (int i = 0; i < custList.size(); i++) {
						custm_look.add(custList.get(i));
					}
				}
				// Message 103 builds a new adapter over custm_look instead of notifying the old
				// one.
				handler.sendEmptyMessage(103);
				break;
			default:
				break;
		}
	}

    @Override
    public void onRefresh(int i) {
        initCustomer();
    }

    @Override
    public void onLoadMore(int i) {

    }
    /**
     * Created in a field initializer, so it runs on the thread that constructs the activity.
     * Codes: 100 shows an info dialog with a String obj, 101 shows the waiting dialog, 102
     * dismisses it, 103 binds the list.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    PublicAPI.showInfoDialog(Lookatthecustomer.this, (String) msg.obj);
                    break;
                case 101:
                    PublicAPI.showWaitingDialog(Lookatthecustomer.this, "正在请求...");
                    break;
                case 102:
                    PublicAPI.DismissWaitingDialog();
                    break;
                case 103:
                    // Each 103 replaces the adapter and the click listener, but both still read
                    // the same custm_look list.
                    lookatthe_list = (XXListView) findViewById(R.id.lookatthe_list);
                    lookatthe_list.setDividerHeight(0);
                    adapter = new Lookatthe_list_Adpter(Lookatthecustomer.this, custm_look);
                    lookatthe_list.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
                            // The list counts header rows; with one header, tapping position 1
                            // reads custm_look index 0.
                            position=position-lookatthe_list.getHeaderViewsCount(); //减去头部数量，得到数组下标
                            Intent intent = new Intent(Lookatthecustomer.this, Clientinformation.class);
                            intent.putExtra("clientele_name",custm_look.get(position).getClientele_name());
                            intent.putExtra("clientele_gps",custm_look.get(position).getClientele_gps());
                            intent.putExtra("clientele_status_id",custm_look.get(position).getClientele_status_id());
                            intent.putExtra("clientele_id",custm_look.get(position).getClientele_id());
                            intent.putExtra("clientele_address",custm_look.get(position).getClientele_address());
                            intent.putExtra("block",block);
                            startActivity(intent);
                        }
                    });
                    lookatthe_list.setXListViewListener(Lookatthecustomer.this);
                    lookatthe_list.setAdapter(adapter);
                    lookatthe_list.setRefreshTime();
                    lookatthe_list.setPullRefreshEnable(true);
                    // Load-more stays off, matching the empty onLoadMore.
                    lookatthe_list.setPullLoadEnable(false);

                    // On the success path this is where the waiting dialog from message 101
                    // closes.
                    PublicAPI.DismissWaitingDialog();
                    break;

            }
        }
    };

	/**
	 * Reused across responses and cleared only when the matching response array has entries.
	 */
	List<NEWCusment> clientList=new ArrayList<NEWCusment>();
	List<NEWCusment> personLinkList=new ArrayList<NEWCusment>();
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		Data.removeActivity(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 将access_ids拼接为带引号的SQL列表，单引号转义
	private String quotedAccessIds() {
		StringBuilder sb = new StringBuilder();
		if (access_ids != null) {
			for (int i = 0; i < access_ids.length(); i++) {
				Object id = access_ids.opt(i);
				if (id != null) {
					sb.append('\'').append(id.toString().replace("'", "''")).append("',");
				}
			}
		}
		return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
	}

	/**
	 * Builds the request body: interface number and client type at the top level, and under
	 * post_content the token, phone and the largest update time already in the local database. If
	 * a JSONException occurs, jsonString keeps its previous value.
	 */
	private void getCustomerParam() {
		JSONObject obj =new JSONObject();
		JSONObject obj1=new JSONObject();
		try {
			obj.put("interface_number","041122");
			obj.put("client_type","android");
			obj1.put("token", PublicAPI.getToken(Lookatthecustomer.this));
			obj1.put("token_phone",Data.getInstance().getAccount_info().phone);
			obj1.put("max_update_time",Data.getInstance().getMdb().selectPersonMax());
			obj.put("post_content",obj1);
			jsonString=obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the waiting dialog first, then posts the built body as the single form field
	 * "post_string".
	 */
	private void initCustomer(){
		handler.sendEmptyMessage(101);
		getCustomerParam();

		HttpRequest request = new HttpRequestBuilder()
				.url("https://api.example/app.php?r=app/index")
				.addParams("post_string", jsonString)
				.method(HttpRequestBuilder.HttpMethod.POST)
				.build();
		HttpUtil.getInstance().sendRequest(request,new ResultCallBack<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("ss", response);
						try{
							JSONObject obj1 = new JSONObject(response);
                            String retCode=obj1.getString("resp_code");
                            // "0000" loads the data and ends with message 103. "0001" shows the
                            // server's msg, finishes the other activities and opens login unless
                            // it is already showing. Any other code only dismisses the dialog.
                            if (retCode.equals("0000")) {
                                JSONObject respdata = new JSONObject(response).getJSONObject("resp_data");
                                // With org.json, a missing "data" object or array makes
                                // getJSONObject or getJSONArray throw JSONException, which the
                                // catch below turns into the generic toast.
                                if (respdata != null && respdata.getJSONObject("data") != null) {
                                    JSONArray client = respdata.getJSONObject("data").getJSONArray("clientele");
                                    JSONArray personLink = respdata.getJSONObject("data").getJSONArray("link_person");
                                    follow_ids=respdata.getJSONObject("data").getJSONArray("follow_ids");
                                    access_ids=respdata.getJSONObject("data").getJSONArray("access_ids");
                                    if (client!=null&&client.length()>0) {
                                        clientList.clear();
                                        for (int i = 0; i < client.length(); i++) {
                                            JSONObject mData = client.getJSONObject(i);
                                            NEWCusment cust = new NEWCusment();
                                            cust.setClientele_id(mData.getString("clientele_id"));
                                            cust.setClientele_level_id(mData.getString("clientele_level_id"));
                                            cust.setClientele_status_id(mData.getString("clientele_status_id"));
                                            cust.setClientele_name(mData.getString("clientele_name"));
                                            cust.setClientele_code(mData.getString("clientele_code"));
                                            cust.setClientele_address(mData.getString("clientele_address"));
                                            cust.setClientele_gps(mData.getString("clientele_gps"));
                                            cust.setRemark(mData.getString("remark"));
                                            cust.setIs_del(mData.getInt("is_del"));
                                            cust.setAdd_company_id(mData.getString("add_company_id"));
                                            cust.setAdd_user_id(mData.getString("add_user_id"));
                                            cust.setType(mData.getString("type"));
                                            cust.setIs_active(mData.getString("is_active"));
                                            cust.setM_user_id(mData.getString("m_user_id"));
                                            cust.setM_company_id(mData.getString("m_company_id"));
                                            cust.setMain_link_person(mData.getString("main_link_person"));
                                            cust.setJoin_id(mData.getString("join_id"));
                                            cust.setAdd_time(mData.getString("add_time"));
                                            cust.setUpdate_time(mData.getString("update_time"));
                                            // Joins the follower ids with a trailing comma, so
                                            // ["7","9"] becomes "7,9,", the format the LIKE filter
                                            // in onActivityResult relies on.
                                            String followPerson="";
                                            if (mData.getJSONArray("followPerson")!=null&&mData.getJSONArray("followPerson").length()>0){
                                                for (int k=0;k<mData.getJSONArray("followPerson").length();k++){
                                                    followPerson+=mData.getJSONArray("followPerson").getString(k)+",";
                                                }
                                            }
                                            cust.setFollowPerson(followPerson);
                                            clientList.add(cust);
                                        }
                                    }
                                    if (personLink!=null&&personLink.length()>0) {
                                        personLinkList.clear();
                                        for (int i = 0; i < personLink.length(); i++) {
                                            JSONObject mData = personLink.getJSONObject(i);
                                            NEWCusment cust = new NEWCusment();
                                            cust.setClientele_id(mData.getString("clientele_id"));
                                            cust.setLink_person_id(mData.getString("link_person_id"));
                                            cust.setLink_person_name(mData.getString("link_person_name"));
                                            cust.setPhone(mData.getString("phone"));
                                            cust.setTell(mData.getString("tell"));
                                            cust.setPost(mData.getString("post"));
                                            cust.setEmail(mData.getString("email"));
                                            cust.setQq(mData.getString("qq"));
                                            cust.setWeixin(mData.getString("weixin"));
                                            cust.setFax(mData.getString("fax"));
                                            cust.setSex(mData.getString("sex"));
                                            cust.setBirthday(mData.getString("birthday"));
                                            cust.setAddress(mData.getString("address"));
                                            cust.setRemark(mData.getString("remark"));
                                            cust.setIs_main(mData.getInt("is_main"));
                                            personLinkList.add(cust);
                                        }
                                    }
                                }
                                // Rows are written to the local table before it is queried, so the
                                // reload below sees the new data.
                                Data.getInstance().getMdb().insertCustomer(clientList, personLinkList, false);
                                custm_look.clear();
                                // Resets the static field and rebuilds it from access_ids; the
                                // result only decides whether the query below runs.
                                accessids="";
                                for (int j=0;j<access_ids.length();j++){
                                    if (access_ids.get(j)!=null){
                                        accessids+=access_ids.get(j).toString()+",";
                                    }
                                }
                                if (accessids!=null&&!"".equals(accessids)){
                                    accessids=accessids.substring(0,accessids.length()-1);
                                    custm_look.clear();
                                    // The default view matches the "最新创建" ordering.
                                    List<NEWCusment> selList = Data.getInstance().getMdb().selectCustomer("select * from m_customer where clientele_id in ("+quotedAccessIds()+") and is_del=0 order by add_time desc");
                                    if (selList != null && selList.size()>0) {
                                        for (NEWCusment newCust : selList) {
                                            custm_look.add(newCust);
                                        }
                                    }
                                }
                                // Sent even when there are no access ids, so the list is bound and
                                // shows an empty custm_look.
                                handler.sendEmptyMessage(103);
                            }else if ("0001".equals(retCode)){
                                ToastUtil.showToast(getApplicationContext(),
                                        GsonUtil.changeGsonToMaps(response).get("msg").toString());
                                Data.getInstance().finishLoginOtherAllActivity();
                                if(!Data.getInstance().isLoginActivity()){
                                    startActivity(new Intent(Lookatthecustomer.this, LoginActivity.class));
                                }
                            }
                            // Dismisses the dialog here only on failure, because on success
                            // message 103 closes it.
                            if (!"0000".equals(retCode)) {
                                handler.sendEmptyMessage(102);
                            }

						}catch(Exception e1){
							// Any exception while parsing or querying ends here with the generic
							// network toast.
							ToastUtil.showToast(getApplicationContext(),
									"网络异常，请重新尝试");
							handler.sendEmptyMessage(102);
							e1.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, HttpException ex) {
						// Transport failures show the same toast and close the waiting dialog.
						ToastUtil.showToast(getApplicationContext(), "网络异常，请重新尝试");
						handler.sendEmptyMessage(102);
					}
				});
	}
}
