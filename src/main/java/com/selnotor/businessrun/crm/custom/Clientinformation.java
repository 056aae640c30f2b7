/*
 * Shows one customer's record: a header with stage, level, contacts, follow-up people,
 * sales-opportunity count, tags and local visit entries, above a paged list of follow-up records.
 * Each onResume posts an existence check; when the server answers data "0", the lists and page
 * number are reset and two more requests run, one for a page of follow-up records and one for the
 * customer profile, while any other data value closes the screen. Network callbacks fill the
 * static lists and the fields ta and personStr, then post codes to the handler, which shows or
 * hides the waiting dialog and binds either the follow-up list (103) or the header views (104).
 * Each request body is written into the shared jsonString by its builder method, so a builder must
 * run right before the request that reads it. The popup menu edits the customer, or deletes it on
 * the server and from the local database.
 */
package com.selnotor.businessrun.crm.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.widget.XXTreeListView.XXListView;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.crm.Clientinformation_Adpter;
import com.selnotor.businessrun.adapter.crm.Clientinformation_Locl_Adpter;
import com.selnotor.businessrun.adapter.crm.Customer_headerAdapter;
import com.selnotor.businessrun.crm.SalesOpportunity.CustomSalesOpportunityActivity;
import com.selnotor.businessrun.crm.customervisit.ClientSeeDetailsActivity;
import com.selnotor.businessrun.crm.customervisit.Model.SeeCheckin_info;
import com.selnotor.businessrun.crm.customervisit.Model.imginfo;
import com.selnotor.businessrun.crm.model.CUSTMtabsettingModel;
import com.selnotor.businessrun.crm.model.NEWCusment;
import com.selnotor.businessrun.crm.model.Uprecords;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.oa.util.USER;
import com.selnotor.businessrun.oa.util.XXListViewInScrollView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for the header rows, menu and add-follow-up button, and as
 * pull-to-refresh and load-more listener for the follow-up list; the public static fields outlive
 * an instance and are replaced by each new one in onCreate.
 */
public class Clientinformation extends Activity implements View.OnClickListener, XXListView.IXListViewListener {
	/**
	 * Follow-up people of the customer, rebuilt from the profile response's followPerson ids and
	 * passed as a parcelable list to the details, follow-up-people and edit screens.
	 */
	public static ArrayList<USER> Person_list;
	private ListView tab_list;
	/**
	 * Contact persons from the profile's linkPerson array; their names are joined into the
	 * header's contact line in handler case 104.
	 */
	public static ArrayList<CUSTMtabsettingModel> peisonlist;
	/**
	 * Customer tags from the profile's tags array, bound to tab_list through
	 * Clientinformation_Adpter.
	 */
	public static ArrayList<CUSTMtabsettingModel> tag_arrlist;
	private XXListView locl_agein;
    private PopupWindow popupWindow;
	/**
	 * Found and given its listener only in handler case 104, and made visible only when the
	 * profile reports can_edit as "true".
	 */
	private RelativeLayout menu;              //三点
    /**
     * Null until a profile response has been parsed; several click paths check it before reading
     * fields from it.
     */
    public CUSTMtabsettingModel ta;          //客户资料
    /**
     * Holder reused for each contact while linkPerson is parsed; after parsing it still refers to
     * the last contact.
     */
    public CUSTMtabsettingModel tc;
	public static String label_name;
	/**
	 * Starts as two spaces, so the follow-up-people view shows blank text until the profile
	 * response replaces it with joined names.
	 */
	public String personStr="  ";
	private Clientinformation_Locl_Adpter adpter;
	Clientinformation_Adpter adptere;
    private String clientele_name;
    private TextView textView2;
    private TextView textView3;
	private LayoutInflater mInflater;
	private TextView followupeople;
	/**
	 * Follow-up records accumulated across pages; onRefresh and the resume path replace it with a
	 * fresh list before fetching page 1 again.
	 */
	public static ArrayList<Uprecords> uprecords_list;            //本地跟进
	/**
	 * Image URLs for each follow-up record, keyed by the record object itself and handed to the
	 * list adapter together with uprecords_list.
	 */
	public static Map<Uprecords, List<imginfo>> imgdata=new HashMap<Uprecords, List<imginfo>>();
    private Uprecords tap;							   //跟进记录实体类
    private AlertDialog alert;
	public static String m_user_id;
    private String clientele_id;

    private String latitude;
    private String longitude;
    private String lever_name;
    private String stage_name;
    private String is_dels;
     
    
    private TextView sell_chance;      //销售机会
    private TextView memberNumText;    //跟进记录数
    private TextView state_view;       //（状态）
    private TextView state_levers;     //级别
    private TextView sectiontext;      //联系人
    private TextView nametext;       //名字
    private XXListViewInScrollView customerlist;
    private boolean is_my_follow;
	/**
	 * Launch extra; when present and not "0", the profile response checks that the current user is
	 * among the follow-up people and otherwise shows the closing dialog.
	 */
	private String block;
	private String fullow;
	private Customer_headerAdapter headerAdapter;
	/**
	 * Local visit entries for the signed-in user, read from the app database and shown in the
	 * header's customerlist.
	 */
	private List<SeeCheckin_info> strs;
	private JSONObject respdata;
	private String link_person_names="";
	Context mContext;
	View headerView;
	/**
	 * Network callbacks post these codes: 100 shows msg.obj as an info dialog, 101 the waiting
	 * dialog, 102 hides it, 103 binds the follow-up list and 104 fills the header; any other code
	 * falls to default and does nothing.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
                case 100:
                    PublicAPI.showInfoDialog(Clientinformation.this, (String) msg.obj);
                    break;
				case 101 :
					PublicAPI.showWaitingDialog(Clientinformation.this, "正在请求...");

					break;
				case 102 :
					PublicAPI.DismissWaitingDialog();
					
					break;
				case 103:
					// A new adapter is built on each 103, so every page load or refresh rebinds
					// the whole accumulated uprecords_list.
					adpter = new Clientinformation_Locl_Adpter(Clientinformation.this, uprecords_list,imgdata);
					locl_agein.setDividerHeight(0);
					locl_agein.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Position 1 is ignored and a row's record is read at position-2, so
							// the first record sits at list position 2; for example position 5
							// maps to uprecords_list index 3.
							if (position!=1){
								// Records of type "2" open the session detail screen for a result;
								// any other type opens the visit detail screen.
								if (uprecords_list.get(position-2).getType().equals("2")){
									// In this branch the index comes from the list's live header
									// count rather than the fixed offset of 2 used by the type
									// check.
									int posi=position-locl_agein.getHeaderViewsCount();
									Intent intnets = new Intent(Clientinformation.this, Sessioncommunicationdetails.class);
									intnets.putExtra("follow_log_id", uprecords_list.get(posi).getFollow_log_id());
									intnets.putExtra("m_user_id", uprecords_list.get(posi).getM_user_id());
									intnets.putExtra("clientele_id", uprecords_list.get(posi).getClientele_id());
									intnets.putExtra("remark", uprecords_list.get(posi).getRemark());
									intnets.putExtra("add_date", uprecords_list.get(posi).getAdd_date());
									intnets.putExtra("clientele_name", clientele_name);
									intnets.putExtra("looknum",uprecords_list.get(posi).getViewed_user_num());
									startActivityForResult(intnets,66584895);
								}else{
									Intent intnets = new Intent(Clientinformation.this, ClientSeeDetailsActivity.class);
									intnets.putExtra("follow_log_id", uprecords_list.get(position-2).getFollow_log_id());
									intnets.putExtra("looknum",uprecords_list.get(position-2).getViewed_user_num());
									startActivity(intnets);
								}
							}
						}
					});
					// Registers this activity for onRefresh and onLoadMore and enables both
					// gestures before the adapter is attached.
					locl_agein.setXListViewListener(Clientinformation.this);
					locl_agein.setRefreshTime();
					locl_agein.setPullRefreshEnable(true);
					locl_agein.setPullLoadEnable(true);
					locl_agein.setAdapter(adpter);
					break;
				case 104:
					PublicAPI.DismissWaitingDialog();	
					// The menu gets its click listener here rather than in onCreate, so tapping it
					// does nothing before the first profile response.
					menu=(RelativeLayout) findViewById(R.id.menu);
			        menu.setOnClickListener(Clientinformation.this);	
				    if (ta != null && ta.getCan_edit().equals("true") ) {
				    	menu.setVisibility(View.VISIBLE);
				    } 
				    
				    // An empty stage or level name from the server is shown as "无" (none) rather
				    // than blank; a null name leaves the previous text in place.
				    if(ta!=null && ta.getStage_name()!=null){
				    	state_view.setText(ta.getStage_name());
				    	if(ta.getStage_name().equals("")){
				    		state_view.setText("无");
				    	}
				    }
				    if(ta!=null  && ta.getLevel_name()!=null){
				    	state_levers.setText(ta.getLevel_name());
				    	if(ta.getLevel_name().equals("")){
				    		state_levers.setText("无");
				    	}
				    }
				    link_person_names="";
				    // Null entries are skipped and each name is followed by "、"; for example
				    // contacts A and B give "A、B、", which the step below trims to "A、B".
				    for(int i=0;i<peisonlist.size();i++){
				    	if(peisonlist.get(i)!=null){
				    		link_person_names=link_person_names+peisonlist.get(i).getLink_person_name()+"、";
				    	}
				    }
				    // 去掉末尾的分隔符
				    if(link_person_names.length()>0){
				    	link_person_names=link_person_names.substring(0, link_person_names.length()-1);
				    }
			        sectiontext.setText("联系人:"+link_person_names);
					// personStr is filled by the profile response; if parsing failed it keeps its
					// previous value.
					followupeople.setText(personStr);
					if (ta != null) {
						// Shown as "销售机会(3)" when the profile reports sell_chance 3; because that
						// field is read with optString, a missing value shows as "销售机会()".
						sell_chance.setText("销售机会("+ta.getSell_chance()+")");
						nametext.setText(ta.getClientele_name());
					}
					break;
            default:
                break;	
			}
		}
	};

	/**
	 * Runs on first show and on every return from another screen, so the record, follow-up list
	 * and header are reloaded each time through the existence check in queryeview.
	 */
	@Override
	public void onResume() {
		queryeview();
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in the app-wide activity list, and removed again in onDestroy.
		Data.activityLists.add(this);
		setContentView(R.layout.clientinformation);
		// The static instance points at the newest screen; onDestroy clears it only if it still
		// points here.
		instance = this;
		mContext=this;
		// Visit entries are read only when an account is signed in; otherwise strs stays null and
		// the header adapter receives null.
		if(Data.getInstance().getAccount_info()!=null){
		  strs=Data.getInstance().getMdb().selectCustomerVis(Data.getInstance().getAccount_info().getM_user_id());
		}
		// Fresh static lists replace any left by an earlier instance before a request can append
		// to them.
		uprecords_list=new ArrayList<Uprecords>();
		peisonlist=new ArrayList<CUSTMtabsettingModel>();
		tag_arrlist=new ArrayList<CUSTMtabsettingModel>();
        Intent io=getIntent();
        clientele_name=io.getStringExtra("clientele_name");
        clientele_id=io.getStringExtra("clientele_id");
        is_my_follow=io.getBooleanExtra("is_my_follow", false);
        block=io.getStringExtra("block");
        // mContext is already set for the header adapter, and headerView must exist before it is
        // added to the list, hence this order.
        addHeaderView();
		locl_agein = (XXListView) findViewById(R.id.locl_agein);
		locl_agein.addHeaderView(headerView);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout imgLeft=(LinearLayout) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(this);
		TextView add_fowwol_me=(TextView) findViewById(R.id.add_fowwol_me);
		add_fowwol_me.setOnClickListener(this);
	}
	
	
	/**
	 * 添加头部
	 */
	private void addHeaderView() {
		// Inflates the header once and caches its views in fields that handler case 104 and the
		// response callbacks write to; all five row layouts route their clicks to onClick.
		headerView = getLayoutInflater().inflate(R.layout.clien_head_listview, null);
	    followupeople = (TextView)headerView.findViewById(R.id.followupeople);    
	    sell_chance = (TextView)headerView.findViewById(R.id.sell_chance);	    
	    LinearLayout personal_details=(LinearLayout) headerView.findViewById(R.id.personal_details);    //客户详情
		personal_details.setOnClickListener(this);    
	    LinearLayout sales_leads=(LinearLayout) headerView.findViewById(R.id.sales_leads);            //销售机会
		sales_leads.setOnClickListener(this);
		LinearLayout Followuppeople=(LinearLayout) headerView.findViewById(R.id.Followuppeople);
		Followuppeople.setOnClickListener(this);
		LinearLayout customer_status=(LinearLayout) headerView .findViewById(R.id.customer_status);
		customer_status.setOnClickListener(this);
		LinearLayout customer_levers=(LinearLayout) headerView .findViewById(R.id.customer_levers);
		customer_levers.setOnClickListener(this);
		memberNumText=(TextView) headerView.findViewById(R.id.memberNumText);
		state_view=(TextView) headerView.findViewById(R.id.state_view);
		state_levers=(TextView) headerView.findViewById(R.id.state_levers);
		sectiontext=(TextView)headerView.findViewById(R.id.sectiontext);
		nametext=(TextView)headerView.findViewById(R.id.nametext);
		tab_list=(ListView) headerView.findViewById(R.id.tab_list);
		// Each tag row opens TabSet with the row position, tag id and customer id, using request
		// code 1111.
		tab_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent tab_intent=new Intent(Clientinformation.this, TabSet.class);
				tab_intent.putExtra("position", String.valueOf(position));
				tab_intent.putExtra("tag_id", ((CUSTMtabsettingModel) parent.getItemAtPosition(position)).getTag_id());
				tab_intent.putExtra("clientele_id", clientele_id);
				startActivityForResult(tab_intent,1111);
			}
		});
		customerlist=(XXListViewInScrollView) headerView.findViewById(R.id.customerlist);
		// Bound to strs as loaded in onCreate; queryeview later replaces this adapter with one
		// over a reloaded list.
		headerAdapter=new Customer_headerAdapter(mContext,strs);
		customerlist.setAdapter(headerAdapter);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Branches on resultCode, not requestCode: 120 carries a new stage_name and 1110 a new
			// lever_name, each written straight into its header text, and onResume then reloads
			// everything from the server.
			switch (resultCode) {
            case 120:
                stage_name = data.getStringExtra("stage_name");
                state_view.setText(stage_name);
				break;
			case 1110: 
				lever_name = data.getStringExtra("lever_name");
				state_levers.setText(lever_name);
				break;
			default:
                break;
			}
	}
	

	/**
	 * Handles the back button, header rows, menu and add-follow-up button; the cases that read ta
	 * do nothing until the profile has loaded.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.personal_details:
                // Details is filled from the loaded profile, so the tap is ignored until ta
                // exists.
                if (ta == null) break;
                Intent adsf = new Intent(this, Details.class);
                adsf.putExtra("clientele_id", clientele_id);
                adsf.putExtra("clientele_name", clientele_name);
                adsf.putExtra("clientele_address", ta.getClientele_address());
                adsf.putExtra("clientele_gps", ta.getClientele_gps());
                adsf.putExtra("clientele_code", ta.getClientele_code());
                adsf.putExtra("remark", ta.getRemark());
                adsf.putExtra("clientele_gps_address", ta.getClientele_gps_address());
                adsf.putExtra("level_name", ta.getLevel_name());
                adsf.putExtra("stage_name", ta.getStage_name());
                adsf.putParcelableArrayListExtra("follow_up_peoples", Person_list);
				startActivity(adsf);
				break;
			case R.id.sales_leads:
			    Intent intn = new Intent(this,CustomSalesOpportunityActivity.class);
			    intn.putExtra("clientele_id", clientele_id);
			    intn.putExtra("clientele_name", clientele_name);
				startActivity(intn);	
				break;	
			case R.id.Followuppeople:		    
			    Intent followuppeople = new Intent(this,Followuppeople.class);
			    followuppeople.putExtra("clientele_id", clientele_id);
			    followuppeople.putParcelableArrayListExtra("follow_up_peoples", Person_list);
				startActivity(followuppeople);	
				break;				
			case R.id.customer_status:
				Intent status_intent=new Intent(this, Theclientstate.class);
				status_intent.putExtra("clientele_id", clientele_id);
				// The displayed stage is passed on trimmed; a value returned with result code 120
				// is written back in onActivityResult.
				status_intent.putExtra("stage_names", state_view.getText().toString().trim());
				startActivityForResult(status_intent,33);
				break;
			case R.id.customer_levers:
				Intent lever_intent=new Intent(this, CustomerLevelSet.class);
				lever_intent.putExtra("clientele_id", clientele_id);
				// The displayed level is passed on trimmed; a value returned with result code 1110
				// is written back in onActivityResult.
				lever_intent.putExtra("state_leverss", state_levers.getText().toString().trim());
				startActivityForResult(lever_intent,32);
				break;
			case R.id.menu: 
	       	    showwindow(v);  
				break; 
			case R.id.add_fowwol_me:
				// The last follow-up position time comes from ta, so this waits for the profile.
				if (ta == null) break;
				Intent ads=new Intent(this, AddFollowuptheway.class);
				ads.putExtra("clientele_id", clientele_id);
				ads.putExtra("clientele_name", clientele_name);
				ads.putExtra("clientele_follow_log_position_time",ta.getClientele_follow_log_position_time());
				startActivityForResult(ads,1);
				break;		
			default:
				break;
		}

	}
     //编辑删除的弹出框
	private void showwindow(View v) {
		// A new popup is inflated on each menu tap and anchored below the menu; edit forwards the
		// loaded profile to Redactclient and delete opens the confirmation dialog, and both
		// dismiss the popup.
		View c=LayoutInflater.from(this).inflate(R.layout.clientinformation_pupwindow, null);
		View redact_layout=c.findViewById(R.id.redact_layout);
		redact_layout.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				//编辑
				Intent intent_redact=new Intent(Clientinformation.this, Redactclient.class);
				intent_redact.putExtra("clientele_name",clientele_name);
				intent_redact.putExtra("clientele_id",clientele_id);
				intent_redact.putExtra("clientele_address",ta.getClientele_address());
				intent_redact.putExtra("clientele_gps",ta.getClientele_gps());
                intent_redact.putExtra("clientele_gps_address", ta.getClientele_gps_address());
				intent_redact.putExtra("stage_name", ta.getStage_name());
				intent_redact.putExtra("level_name", ta.getLevel_name());
                intent_redact.putExtra("clientele_code", ta.getClientele_code());
                intent_redact.putExtra("remark", ta.getRemark());

                intent_redact.putParcelableArrayListExtra("follow_up_peoples", Person_list);
				startActivity(intent_redact);
				popupWindow.dismiss();
			}
		});	
		View delet=c.findViewById(R.id.delet);
		delet.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				deletedialog();
				popupWindow.dismiss();
			}
		});	
		// Focusable with outside touch enabled so a tap elsewhere closes it; the empty
		// BitmapDrawable background is set because older platform versions only dismiss a
		// PopupWindow on outside touch when it has a background.
		popupWindow=new PopupWindow(c,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
        popupWindow.showAsDropDown(menu);
	}
	
	
	//非跟进人提示框，确认后关闭页面
		public void dialog() {
			// Shown when block is set and the user is not a follow-up person; it cannot be closed
			// by touching outside, and its only action, textView2, finishes the activity. The
			// dialog here is held in a local variable, not in the alert field.
			LinearLayout dateTimeLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.look_cant, null);
			textView2 = (TextView) dateTimeLayout.findViewById(R.id.textView2);
			textView2.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			AlertDialog.Builder builde = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setView(dateTimeLayout);
			AlertDialog alert = builde.create();				
			alert.setCanceledOnTouchOutside(false);  
			alert.show(); 
		}
	
	
	
	//删除警告框
		public void deletedialog() {
			// Confirm (textView2) sends the delete request without closing the dialog; cancel
			// (textView3) dismisses it through the alert field, which is assigned before show.
			LinearLayout dateTimeLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.deletedialog, null);
			textView2 = (TextView) dateTimeLayout.findViewById(R.id.textView2);
			textView2.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					postSampledeltet(); 
				}
			});
			textView3 = (TextView) dateTimeLayout.findViewById(R.id.textView3);
			textView3.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					alert.dismiss();
				}
			});
			AlertDialog.Builder builde = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setView(dateTimeLayout);
			alert = builde.create();				
			alert.setCanceledOnTouchOutside(false);  
			alert.show(); 
		}	
	
		private String jsonString;
		
		/**
		 * Page number for the follow-up list, starting at 1; onLoadMore increments it, and
		 * onRefresh and queryeview reset it.
		 */
		int i = 1;
		/**
		 * Builds the body for interface 040203: an object with interface_number and client_type
		 * wrapping post_content, which carries the session token, phone, page i, a page size of 10
		 * and the customer id. Only that inner object is stored in jsonString; the put_string
		 * wrapper is just used to build it.
		 */
		public void postJsonData() {
			JSONObject obj = new JSONObject();
			JSONObject obj2 = new JSONObject();
			JSONObject put_string = new JSONObject();
			try {
				obj.put("interface_number", "040203");
				obj.put("client_type", "android");
				
				obj2.put("token", PublicAPI.getToken(this));	
				obj2.put("token_phone", Data.getInstance().getAccount_info().phone);	
				obj2.put("page_num", i);
				obj2.put("page_per", "10");
				obj2.put("clientele_id", clientele_id);
							
				obj.put("post_content", obj2);
				put_string.put("put_string", obj);
				jsonString = put_string.getJSONObject("put_string").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		/**
		 * Fetches page i of follow-up records and appends them to uprecords_list; message 103 then
		 * rebinds the list after any response that reaches onResponse, while network errors show
		 * the exception message.
		 */
		private void postSample() {
			handler.sendEmptyMessage(101);
			postJsonData();

			HttpRequest request = new HttpRequestBuilder().url("https://api.example/app.php?r=app/index")
					.addParams("post_string", jsonString).method(HttpRequestBuilder.HttpMethod.POST).build();
			HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
				public void onResponse(String response) {
					Log.e("rrrrrr", response);
					// resp_code is read through a flat map first; only "0000" is parsed in full,
					// and "0001" sends the user to the login screen and closes this one.
					Map<String, String> retMap = GsonUtil.changeGsonToMaps(response);
					String retCode = retMap.get("resp_code");
					// 网络请求成功
					if (retCode.equals("0000")) {
					try {	
					JSONObject info = new JSONObject(response);
					JSONObject respdata = info.getJSONObject("resp_data");
					JSONObject data = respdata.getJSONObject("data");
					// Records sit at resp_data.data.data; a missing key or a malformed record
					// throws and ends the loop, keeping the records parsed before it.
					JSONArray item = data.getJSONArray("data");
					for (int i = 0; i < item.length(); i++) {
					JSONObject object = item.getJSONObject(i);
					tap = new Uprecords();
					tap.setClientele_id(object.getString("clientele_id"));
					tap.setFollow_log_id(object.getString("follow_log_id"));
					tap.setM_user_id(object.getString("m_user_id"));
					tap.setRemark(object.getString("remark"));
					tap.setAddress_gps(object.getString("address_gps"));
					tap.setAddress(object.getString("address"));
					tap.setM_company_id(object.getString("m_company_id"));
					tap.setIs_del(object.getString("is_del"));
					tap.setTime(object.getString("time"));
					tap.setAdd_date(object.getString("add_date"));
					tap.setType(object.getString("type"));
					tap.setDiscuss_num(object.getString("discuss_num"));
					// viewed_user_num uses optString, so a record without it gets an empty string
					// instead of aborting the page.
					tap.setViewed_user_num(object.optString("viewed_user_num"));
					List<imginfo> list=new ArrayList<imginfo>();
					//加工images
					for (int j=0;j<object.getJSONArray("images").length();j++){
						Object childObject = object.getJSONArray("images").get(j);
						String childObject2 = childObject.toString();
						imginfo image=new imginfo();
						image.setImgurl(childObject2);
						list.add(image);
					}
					imgdata.put(tap, list);
					tap.setUsericon(Data.getUserInfo(object.optString("m_user_id")).getAvatar());
					uprecords_list.add(tap);
					// The count is the number of records loaded so far across pages, not a server
					// total; after two full pages of 10 it reads "跟进记录(20)".
					memberNumText.setText("跟进记录("+uprecords_list.size()+")");
					}
					} catch(Exception e){
							e.printStackTrace();
						}
					handler.sendEmptyMessage(102);	
					} else if ("0001".equals(retCode)) {
							ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
							startActivity(new Intent(Clientinformation.this,LoginActivity.class));
							finish();
						}
					// Sent after success, session failure and any other code alike, so the adapter
					// is rebuilt even when nothing was added.
					handler.sendEmptyMessage(103);	
				}
				@Override
				public void onError(Request request, HttpException httpException) {
					// On a network failure the exception message is shown and the waiting dialog
					// hidden, with no adapter rebind.
					handler.sendMessage(handler.obtainMessage(100, httpException.getMessage()));
					handler.sendEmptyMessage(102);	
					
				}
			});
		}
		
		
		//客户资料
		public void postJsonDataaa() {
			JSONObject obj = new JSONObject();
			JSONObject obj2 = new JSONObject();
			JSONObject put_string = new JSONObject();
			try {
				obj.put("interface_number", "041103");
				obj.put("client_type", "android");
				
				obj2.put("token", PublicAPI.getToken(this));	
				obj2.put("token_phone", Data.getInstance().getAccount_info().phone);
				obj2.put("clientele_id", clientele_id);							
				obj.put("post_content", obj2);
				put_string.put("put_string", obj);
				jsonString = put_string.getJSONObject("put_string").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		/**
		 * Loads the customer profile into ta, the tag and contact lists and the follow-up people,
		 * then posts 104 so the header is redrawn after any response.
		 */
		private void postSampleedd() {
			handler.sendEmptyMessage(101);
			postJsonDataaa();

			HttpRequest request = new HttpRequestBuilder().url("https://api.example/app.php?r=app/index")
					.addParams("post_string", jsonString).method(HttpRequestBuilder.HttpMethod.POST).build();
			HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
				public void onResponse(String response) {
					Log.e("rrrrrr", response);
					Map<String, String> retMap = GsonUtil.changeGsonToMaps(response);
					String retCode = retMap.get("resp_code");
					// 网络请求成功
					if (retCode.equals("0000")) {
					try {	
						JSONObject info = new JSONObject(response);
						JSONObject respdata = info.getJSONObject("resp_data");
						JSONObject data = respdata.getJSONObject("data");
					
					// Required keys use getString or getInt and abort the whole profile when
					// absent, which shows the load-failure dialog; the last three fields use
					// optString and default to an empty string.
					ta = new CUSTMtabsettingModel<String>();
					ta.setClientele_id(data.getString("clientele_id"));
					ta.setClientele_level_id(data.getString("clientele_level_id"));
					ta.setClientele_status_id(data.getString("clientele_status_id"));
					ta.setClientele_name(data.getString("clientele_name"));
					ta.setClientele_code(data.getString("clientele_code"));
					ta.setClientele_address(data.getString("clientele_address"));
					ta.setClientele_gps(data.getString("clientele_gps"));
					ta.setRemark(data.getString("remark"));
					ta.setIs_del(data.getInt("is_del"));
					ta.setM_company_id(data.getString("m_company_id"));
					ta.setAdd_user_id(data.getString("add_user_id"));
					ta.setType(data.getString("type"));
					ta.setIs_active(data.getString("is_active"));
					ta.setM_user_id(data.getString("m_user_id"));
					ta.setAdd_company_id(data.getString("add_company_id"));
					ta.setMain_link_person(data.getString("main_link_person"));
					ta.setJoin_id(data.getString("join_id"));
					ta.setAdd_time(data.getString("add_time"));
					ta.setCan_edit(data.getString("can_edit"));
					ta.setLevel_name(data.getString("level_name"));
					ta.setStage_name(data.getString("stage_name"));
					ta.setSell_chance(data.optString("sell_chance"));
					ta.setClientele_follow_log_position_time(data.optString("clientele_follow_log_position_time"));
					ta.setClientele_gps_address(data.optString("clientele_gps_address"));					
					// Tags are appended, so the list must be emptied beforehand, as queryeview
					// does, or earlier tags would appear twice.
					JSONArray item3 = data.getJSONArray("tags");
					for (int k = 0; k < item3.length(); k++) {
						CUSTMtabsettingModel tag = new CUSTMtabsettingModel<String>();
						JSONObject object3 = item3.getJSONObject(k);
						tag.setTag_id(object3.getString("tag_id"));
						tag.setTag_name(object3.getString("tag_name"));
						tag.setIs_show(object3.getString("is_show"));
						tag.setSelected_label(object3.getString("selected_label"));
						tag_arrlist.add(tag);
					}
					// The adapter is replaced rather than notified, binding tab_list to the
					// current tag_arrlist.
					adptere = new Clientinformation_Adpter(Clientinformation.this, tag_arrlist);
					tab_list.setAdapter(adptere);
					JSONArray item1 = data.getJSONArray("linkPerson");
					// Contacts are appended to peisonlist in server order; an empty array leaves
					// it empty, and the header then shows just the label.
					if (item1 != null && item1.length() > 0) {
						for (int j = 0; j < item1.length(); j++) {
							tc = new CUSTMtabsettingModel<String>();
							JSONObject object2 = item1.getJSONObject(j);
							tc.setLink_person_id(object2.getString("link_person_id"));
							tc.setClientele_id(object2.getString("clientele_id"));
							tc.setLink_person_name(object2.getString("link_person_name"));
							tc.setPhone(object2.getString("phone"));
							tc.setTell(object2.getString("tell"));
							tc.setPost(object2.getString("post"));
							tc.setEmail(object2.getString("email"));
							tc.setQq(object2.getString("qq"));
							tc.setWeixin(object2.getString("weixin"));
							tc.setFax(object2.getString("fax"));
							tc.setSex(object2.getString("sex"));
							tc.setBirthday(object2.getString("birthday"));
							tc.setAddress(object2.getString("address"));
							tc.setRemark(object2.getString("remark"));
							tc.setIs_main(object2.getInt("is_main"));
							peisonlist.add(tc);	
						}	
					}
					// Person_list and personStr are rebuilt from scratch on each profile load.
					// Each id becomes a USER whose name and avatar come from the app's user
					// lookup; the names are joined with "、" and the last separator is dropped, so
					// people A and B give "A、B".
					Person_list=new ArrayList<USER>();
					personStr = "";	
					JSONArray item5 =(JSONArray) data.get("followPerson");
					if (item5 != null && item5.length() > 0) {
						for (int i = 0; i < item5.length(); i++) {
							USER u = new USER();
							u.m_user_id = (String)item5.get(i);
							if (item5.get(i) != null) {
								
								CompanyPerson personData = Data.getUserInfo((String)item5.get(i));
								u.real_name = personData.getReal_name();
								u.avatar = personData.getAvatar();
								personStr = personStr + personData.getReal_name() + "、";
							}
							Person_list.add(u);
						}
						personStr = personStr.substring(0, personStr.length() - 1);
					}
					// Follow-up membership is enforced only when block is set and not "0": the
					// current user's id is compared with each followPerson id, and if it is absent
					// the closing dialog appears.
					if(block != null && !block.equals("0")){
						boolean isMeIn = false;
						for (int i = 0; i < item5.length(); i++) {
							if (item5.get(i).equals(Data.getInstance().getAccount_info().getM_user_id())) {
								isMeIn = true;
								break;
							}
						}
						if (!isMeIn) {
		                        dialog();
						}
					}
					}catch (Exception e) {
						// Any parse failure shows "客户资料加载失败" (customer data failed to load);
						// message 104 still follows and fills in whatever fields were set.
						handler.sendMessage(handler.obtainMessage(100, "客户资料加载失败"));
						
						e.printStackTrace();
					}
				
					} else if ("0001".equals(retCode)) {
						// Session rejected: the other activities are closed and the login screen
						// is opened unless it is already showing; this screen is not finished
						// here.
						ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());						
						Data.getInstance().finishLoginOtherAllActivity();
						if(!Data.getInstance().isLoginActivity()){
						startActivity(new Intent(Clientinformation.this,LoginActivity.class));
						}
					}
					handler.sendEmptyMessage(104);
				}
				@Override
				public void onError(Request request, HttpException httpException) {
					handler.sendMessage(handler.obtainMessage(100, httpException.getMessage()));
					handler.sendEmptyMessage(102);	
				}
			});
		}
		
        /**
         * Same envelope for interface 041102, the delete call, with token, phone and customer id.
         */
        public void postJsonDatadelet() {
			
			JSONObject obj = new JSONObject();
			JSONObject obj2 = new JSONObject();
			JSONObject put_string = new JSONObject();
			try {
				obj.put("interface_number", "041102");
				obj.put("client_type", "android");
				
				obj2.put("token", PublicAPI.getToken(this));	
				obj2.put("token_phone", Data.getInstance().getAccount_info().phone);
				obj2.put("clientele_id", clientele_id);	
				
				obj.put("post_content", obj2);
				put_string.put("put_string", obj);
				jsonString = put_string.getJSONObject("put_string").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		/**
		 * Deletes the customer on the server; on success the matching local row is removed and the
		 * screen closes, otherwise the server's msg is shown.
		 */
		private void postSampledeltet() {
			handler.sendEmptyMessage(101);
			postJsonDatadelet();
			HttpRequest request = new HttpRequestBuilder().url("https://api.example/app.php?r=app/index")
					.addParams("post_string", jsonString).method(HttpRequestBuilder.HttpMethod.POST).build();
			HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
				public void onResponse(String response) {
					Log.e("rrrrrr", response);
					Map<String, String> retMap = GsonUtil.changeGsonToMaps(response);
					String retCode = retMap.get("resp_code");
					// 网络请求成功
					if (retCode.equals("0000")) {
					try {
						 // Only clientele_id is set, so the local delete works from the customer
						 // id alone; the same list is passed as both arguments.
						 NEWCusment cust = new NEWCusment();	  
						 cust.setClientele_id(clientele_id);
						 List<NEWCusment> dellist = new ArrayList<NEWCusment>();
		                 dellist.add(cust);
		                 Data.getInstance().getMdb().deleteAlreadyExists(dellist, dellist);
						finish();
					}catch (Exception e) {		
						e.printStackTrace();
					}
					} else if ("0001".equals(retCode)) {
						ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());						
						Data.getInstance().finishLoginOtherAllActivity();
						if (!Data.getInstance().isLoginActivity()) {
							startActivity(new Intent(Clientinformation.this,LoginActivity.class));
						}
					}	else{
						// Any code other than 0000 and 0001 shows the server's msg in the info
						// dialog.
						handler.sendMessage(handler.obtainMessage(100,GsonUtil.changeGsonToMaps(response).get("msg").toString()));
						
					}
					handler.sendEmptyMessage(102);
				}
				@Override
				public void onError(Request request, HttpException httpException) {
					// Network errors here show a retry toast instead of the exception text that
					// the other requests display.
					ToastUtil.showToast(getApplicationContext(), "网络异常，请重新尝试");
					handler.sendEmptyMessage(102);
				}
			});
		}
		
		
		/**
		 * Body for interface 041123, the existence check run on every resume.
		 */
		public void query() {
			
			JSONObject obj = new JSONObject();
			JSONObject obj2 = new JSONObject();
			JSONObject put_string = new JSONObject();
			try {
				obj.put("interface_number", "041123");
				obj.put("client_type", "android");	
				obj2.put("token", PublicAPI.getToken(this));	
				obj2.put("token_phone", Data.getInstance().getAccount_info().phone);
				obj2.put("clientele_id", clientele_id);					
				obj.put("post_content", obj2);
				put_string.put("put_string", obj);
				jsonString = put_string.getJSONObject("put_string").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		/**
		 * Checks that the customer still exists before reloading: data "0" triggers the full
		 * reload, while any other value toasts that the customer was deleted and closes the
		 * screen.
		 */
		private void queryeview() {
			handler.sendEmptyMessage(101);
			query();
			HttpRequest request = new HttpRequestBuilder().url("https://api.example/app.php?r=app/index")
					.addParams("post_string", jsonString).method(HttpRequestBuilder.HttpMethod.POST).build();
			HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
				public void onResponse(String response) {
					Log.e("rrrrrr", response);
					Map<String, String> retMap = GsonUtil.changeGsonToMaps(response);
					String retCode = retMap.get("resp_code");
					// 网络请求成功
					if (retCode.equals("0000")) {
					try {	
						JSONObject info = new JSONObject(response);
						respdata = info.getJSONObject("resp_data");
						if(respdata.getString("data").equals("0")){
							// The old lists are emptied, which also blanks any adapter still
							// holding them, and then replaced by new ones that the two requests
							// below fill starting from page 1.
							peisonlist.clear();
							uprecords_list.clear();
							tag_arrlist.clear();
							uprecords_list = new ArrayList<Uprecords>();
							peisonlist=new ArrayList<CUSTMtabsettingModel>();
							tag_arrlist=new ArrayList<CUSTMtabsettingModel>();
							i = 1;
						    // Each of the two calls writes its body into jsonString and builds its
						    // request right away on this thread, so neither reads the other's
						    // body.
						    postSample();
						    postSampleedd(); 
						    // Visit entries are reloaded for the signed-in user, and a new header
						    // adapter is bound to them.
						    if(Data.getInstance().getAccount_info()!=null){
								  strs=Data.getInstance().getMdb().selectCustomerVis(Data.getInstance().getAccount_info().getM_user_id());
								}
						    headerAdapter.notifyDataSetChanged();
						    headerAdapter=new Customer_headerAdapter(mContext,strs);
							customerlist.setAdapter(headerAdapter);
						}else{
							
							ToastUtil.showToast(getApplicationContext(), "此客户已经被删除");							
							finish();	
						}
					}catch (Exception e) {			
						e.printStackTrace();
					}
					
					handler.sendEmptyMessage(102);	
					} else if ("0001".equals(retCode)) {
							ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(response).get("msg").toString());
							startActivity(new Intent(Clientinformation.this,LoginActivity.class));
						}
					// Code 108 has no handler case and falls to default.
					handler.sendEmptyMessage(108);
				}
				@Override
				public void onError(Request request, HttpException httpException) {
					handler.sendMessage(handler.obtainMessage(100, httpException.getMessage()));
					handler.sendEmptyMessage(102);	
				}
			});	
		}
		/**
		 * Static handle on the most recent screen, set in onCreate.
		 */
		public static Clientinformation instance = null;
		@Override
		public void onRefresh(int id) {
			uprecords_list.clear();
			uprecords_list = new ArrayList<Uprecords>();
			adpter.notifyDataSetChanged();
			i = 1;
		    postSample();
			
		}
		@Override
		public void onLoadMore(int id) {
			i = i + 1;
		    postSample();		
			
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			Data.removeActivity(this);
			if (instance == this) {
				instance = null;
			}
		}
}
