/*
 * Shows the customer visit feed. A header lists the current user's visits from the local database,
 * and below it come pages of visit records requested through Customer_Visit_Model as interface
 * "040204". Each response arrives in onModelMessage, which appends rows to customerinfo and their
 * image URLs to imgdata, then calls initView to bind a new adapter over them. num is the page last
 * requested and nextPage decides whether onLoadMore fetches more. onRefresh and onRestart go back
 * to page 1 with new empty collections.
 */
package com.selnotor.businessrun.crm.customervisit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotor.businessrun.ListView.XListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.crm.Customer_VisitAdapter;
import com.selnotor.businessrun.adapter.crm.Customer_headerAdapter;
import com.selnotor.businessrun.crm.customervisit.Model.Customer_Visit_Model;
import com.selnotor.businessrun.crm.customervisit.Model.SeeCheckin_info;
import com.selnotor.businessrun.crm.customervisit.Model.customerlist_info;
import com.selnotor.businessrun.crm.customervisit.Model.imginfo;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.fragment.CustomerAsyncTask;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.util.XXListViewInScrollView;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户拜访
 *
 */
public class Customer_VisitActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	XXListViewInScrollView customerlist;
	private List<customerlist_info> customerinfo;
	/**
	 * Maps each visit record object to its image list; the list adapter receives both collections.
	 */
	private Map<customerlist_info, List<imginfo>> imgdata;
	private XListView Customer_visit_list;
	private List<imginfo> list;
	private List<SeeCheckin_info> strs;
	private Customer_VisitAdapter adapter;
	private Customer_headerAdapter headerAdapter;
	private Customer_Visit_Model Customer_Visit_Model;
	/**
	 * Page number sent with each request; it starts at 1.
	 */
	int num = 1;
	/**
	 * Taken from the last response's clientele_follow_log_position_time; "1" makes the right
	 * button open NewCustomer_VisitAcitvity, and any other value opens SeeCheckinActivity.
	 */
	public static String rule;
	/**
	 * Filled from the response's nextPage; only a value above 0 allows onLoadMore to request
	 * another page, and it stays 0 until a response is handled.
	 */
	private int nextPage = 0;
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new CustomerAsyncTask(this).execute();
		setContentView(R.layout.activity_customer_visit);
		mContext = this;
		imgdata = new HashMap<customerlist_info, List<imginfo>>();
		customerinfo=new ArrayList<customerlist_info>();
		// Header rows are loaded only when account info is present.
		if (Data.getInstance().getAccount_info() != null) {
			strs = Data.getInstance().getMdb()
					.selectCustomerVis(
							Data.getInstance().getAccount_info()
									.getM_user_id());
			}
		Log.e("客户拜访", strs.toString());
		Customer_Visit_Model = new Customer_Visit_Model(this);
		// The list adapter is only created in initView once a response is handled, so the list
		// shows nothing under the header until then.
		Customer_Visit_Model.GetCustomer_Visit(num);
		LinearLayout managebtn = (LinearLayout) findViewById(R.id.managebtn);
		managebtn.setOnClickListener(this);
		if (Data.getInstance().getAccount_info() != null) {
		// Only admins (is_admin "1") get the manage button made visible here.
		if("1".equals(Data.getInstance().getAccount_info().getIs_admin())){
			managebtn.setVisibility(View.VISIBLE);
		}
		}
		LinearLayout imgRight=(LinearLayout) findViewById(R.id.imgRight);
		imgRight.setOnClickListener(this);
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		
		Customer_visit_list = (XListView) findViewById(R.id.Customer_visit_list);
		
		Customer_visit_list.setPullLoadEnable(true);
		Customer_visit_list.setPullRefreshEnable(true);
		
		Customer_visit_list.setRefreshTime();
		// The id 1 passed here comes back as the id argument of onRefresh and onLoadMore, which
		// ignore it.
		Customer_visit_list.setXListViewListener(this, 1);
		View header = View.inflate(this, R.layout.customer_visit_header, null);
		TextView Visit_record=(TextView) header.findViewById(R.id.Visit_record);
		Visit_record.setOnClickListener(this);
		customerlist = (XXListViewInScrollView)header.findViewById(R.id.customerlist);
		headerAdapter = new Customer_headerAdapter(mContext, strs);
		customerlist.setAdapter(headerAdapter);
		Customer_visit_list.addHeaderView(header);
	}

	private void initView() {
		adapter = new Customer_VisitAdapter(this, customerinfo, imgdata);
		Customer_visit_list.setAdapter(adapter);
		Customer_visit_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions 0 and 1 are not data rows in this list, so position 2 maps to
				// customerinfo index 0; for example, tapping position 4 opens the third record.
				if(position>1){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("follow_log_id",customerinfo.get(position - 2).getFollow_log_id());
				bundle.putString("looknum",customerinfo.get(position - 2).getViewed_user_num());
				intent.putExtras(bundle);
				intent.setClass(Customer_VisitActivity.this,ClientSeeDetailsActivity.class);
				startActivity(intent);
				
			}
			}
		});

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imgRight:
			if("1".equals(rule)){
				intent.setClass(this, NewCustomer_VisitAcitvity.class);
				startActivity(intent);
			}else{
				intent.setClass(this, SeeCheckinActivity.class);
				startActivity(intent);
				
			}
			break;
		case R.id.imgLeft:
			finish();
			break;
		case R.id.managebtn:
			intent.setClass(this, Customer_Visit_ManageActivity.class);
			startActivity(intent);
			break;
		case R.id.Visit_record:
			intent.setClass(this, Visit_RecordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(int id) {
		
		num=1;
		// New collections are created before the request, so page 1 is appended to empty lists
		// instead of after the old rows.
		customerinfo = new ArrayList<customerlist_info>();
		imgdata = new HashMap<customerlist_info, List<imginfo>>();
		Customer_Visit_Model.GetCustomer_Visit(num);
		if (adapter != null) {
			// The old adapter still holds the old lists when it is notified; the new adapter set
			// below is bound to the new empty ones.
			adapter.notifyDataSetChanged();
		}
		adapter = new Customer_VisitAdapter(this, customerinfo, imgdata);
		Customer_visit_list.setAdapter(adapter);
	}

	@Override
	public void onLoadMore(int id) {
		if (nextPage > 0) {
			// The next page is added to the rows already listed; num is advanced before it is
			// sent, so with num at 1 page 2 is requested.
			Customer_Visit_Model.GetCustomer_Visit(++num);
			// onModelMessage also binds a fresh adapter through initView when this page's data is
			// handled.
			adapter.notifyDataSetChanged();
			adapter = new Customer_VisitAdapter(this, customerinfo, imgdata);
			Customer_visit_list.setAdapter(adapter);
		} else {
			// With no further page, the list's loading state is stopped without a request.
			Customer_visit_list.stop();
		}
	}

	@Override
	public void onModelMessage(Object obj, String interface_number) {
		JSONObject info;
		// Only responses for "040204" are handled; other interface numbers are ignored here.
		if (interface_number.equals("040204")) {
			info = (JSONObject) obj;
			
			try {
				Log.e("040204", obj+"");
				// Any missing key throws a JSONException that is caught below. Records already
				// added from this page stay in the lists, but initView is not called.
				rule=info.getJSONObject("data").getString("clientele_follow_log_position_time");
				nextPage=info.getJSONObject("data").getInt("nextPage");
				JSONArray data=info.getJSONObject("data").getJSONArray("data");
				for(int i=0;i<data.length();i++){
				JSONObject object=data.getJSONObject(i);
				
				customerlist_info listinfo=new customerlist_info();
				// Name and avatar come from locally stored user info; when no person is found for
				// the m_user_id, they stay unset.
				CompanyPerson person=Data.getUserInfo(object.getString("m_user_id"));
				if(person!=null){
					listinfo.setUser_name(person.getReal_name());
					listinfo.setUser_icon(person.getAvatar());
				}
				listinfo.setAddress(object.getString("address"));
				listinfo.setAddress_gps(object.getString("address_gps"));
				listinfo.setAdd_date(object.getString("add_date"));
				listinfo.setTime(object.getString("time"));
				listinfo.setRemark(object.getString("remark"));
				listinfo.setFollow_log_id(object.getString("follow_log_id"));
				listinfo.setClientele_id(object.getJSONObject("clientele").getString("clientele_id"));
				listinfo.setClientele_name(object.getJSONObject("clientele").getString("clientele_name"));
				listinfo.setDiscuss_num(object.getString("discuss_num"));
				listinfo.setViewed_user_num(object.getString("viewed_user_num"));
				listinfo.setIs_del(object.getString("is_del"));
				customerinfo.add(listinfo);
				ArrayList<imginfo> list=new ArrayList<imginfo>();
				// Each element of the images array is turned into a string and stored as one image
				// URL.
				for(int j=0;j<object.getJSONArray("images").length();j++){
					String childObject=object.getJSONArray("images").get(j).toString();
					imginfo image=new imginfo();
					image.setImgurl(childObject);
					list.add(image);
				}	
				imgdata.put(listinfo, list);
				}
				// A new adapter is bound after each page, over all rows gathered so far.
				initView();
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			
			
			
		}
	}

	@Override
	public void onModelErrorMessage(Object obj, String interface_number,
			String resp_code) {

		super.onModelErrorMessage(obj, interface_number, resp_code);
		if (interface_number.equals("040204")){
			// A failed "040204" request shows a network error toast; other interfaces get only the
			// base class handling.
			ToastUtil.showToast(getApplicationContext(), "网络异常，请重新尝试");
		}
	}

	@Override
	protected void onRestart() {
		// When the activity restarts, the header visit data is reloaded and the feed goes back to
		// page 1 with new empty collections, as in onRefresh.
		if (Data.getInstance().getAccount_info() != null) {
			strs = Data.getInstance().getMdb()
					.selectCustomerVis(
							Data.getInstance().getAccount_info()
									.getM_user_id());
			}
		headerAdapter.notifyDataSetChanged();
		headerAdapter = new Customer_headerAdapter(mContext, strs);
		customerlist.setAdapter(headerAdapter);
		num=1;
		customerinfo = new ArrayList<customerlist_info>();
		imgdata = new HashMap<customerlist_info, List<imginfo>>();
		Customer_Visit_Model.GetCustomer_Visit(num);
		adapter = new Customer_VisitAdapter(this, customerinfo, imgdata);
		Customer_visit_list.setAdapter(adapter);
		super.onRestart();
	}
}
