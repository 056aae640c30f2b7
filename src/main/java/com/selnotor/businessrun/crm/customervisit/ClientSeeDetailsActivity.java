/*
 * Shows one customer visit record, with its comments and the people who have viewed it, in a
 * pull-to-refresh list. onCreate reads follow_log_id and asks Customer_Visit_Model for the visit
 * details and the first comment page. Replies come back through onModelMessage, which branches on
 * the interface number: the detail reply fills listinfo and calls initView, which builds the list
 * header, the comment/viewed tabs and the adapter. Both tabs share commentinfo and the page
 * counter num, so a tab switch, refresh or successful post resets to page 1 with an empty list,
 * while load-more advances num. A title-bar popup edits or deletes the visit, and a long press on
 * a comment deletes that comment.
 */
package com.selnotor.businessrun.crm.customervisit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnotor.businessrun.ImageTextMixed.ShowImageActivity;
import com.selnotor.businessrun.ListView.XListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.crm.ClientSeeDetailsAdtper;
import com.selnotor.businessrun.crm.custom.Clientinformation;
import com.selnotor.businessrun.crm.customervisit.Model.Comment_info;
import com.selnotor.businessrun.crm.customervisit.Model.Customer_Visit_Model;
import com.selnotor.businessrun.crm.customervisit.Model.customerlist_info;
import com.selnotor.businessrun.crm.customervisit.Model.imginfo;
import com.selnotor.businessrun.crm.customervisit.util.Bimp;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.util.CircleImageView;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientSeeDetailsActivity extends
		ShowImageActivity implements View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemLongClickListener {

	/**
	 * Edit/delete menu button; initView hides it when the detail reply's can_edit is "false".
	 */
	private ImageView imgRight;
	PopupWindow popupWindow;
	/**
	 * Page limits taken from the last comment reply and the last viewer reply; onLoadMore requests
	 * more only while num is below the limit for the active tab.
	 */
	private int nextPage,looknextPage;
	/**
	 * Header currently attached to the list, kept so a later initView can remove it before adding
	 * its replacement.
	 */
	private View header;
	private XListView Clientdetails_list;
	/**
	 * Current page for whichever tab is active; the two tabs share this one counter, and every
	 * reset sets it back to 1.
	 */
	int num = 1;
	String can_edit;
	private Customer_Visit_Model Customer_Visit_Model;
	customerlist_info listinfo;
	ArrayList<imginfo> list;
	private ClientSeeDetailsAdtper adapter;
	private String follow_log_id;
	String del_comment_oa_discuss;
	/**
	 * Rows shown in either tab; comment replies and viewer replies both append here, so it is
	 * replaced with a new empty list before each page-1 request.
	 */
	private List<Comment_info> commentinfo = new ArrayList<Comment_info>();
	private Dialog DeleteCommentDialog;
	private EditText ev_content;
	private RadioButton rbt_comment,rbt_checked;
	private RadioGroup  rg_list_view_type;
	/**
	 * Tab label counts kept as text and appended to the labels; both start at "0" until a reply or
	 * the looknum extra sets them.
	 */
	String Commentpeople="0";
	String examinepeople="0";
	private String longitude;
	private String latitude;
	/**
	 * Stays null until the deletion-status reply arrives, and the client-name click does nothing
	 * until then.
	 */
	String isdel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clientseedetails);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			follow_log_id = bundle.getString("follow_log_id");
			// looknum gives the starting viewed count for the viewed tab label, before any viewer
			// reply replaces it.
			examinepeople = bundle.getString("looknum");
		}

		Clientdetails_list = (XListView) findViewById(R.id.Clientdetails_list);
		Customer_Visit_Model = new Customer_Visit_Model(ClientSeeDetailsActivity.this);
		// This header only supplies the radio button references so they are set before the detail
		// reply arrives; initView rebinds them to the header it actually attaches.
		View header = View.inflate(ClientSeeDetailsActivity.this,
				R.layout.clientseedetailshead, null);
		rbt_comment = (RadioButton) header.findViewById(R.id.rbt_comment);
		rbt_checked = (RadioButton) header.findViewById(R.id.rbt_checked);
		rg_list_view_type = (RadioGroup) header.findViewById(R.id.rg_list_view_type);
		// Both requests are answered in onModelMessage; the detail reply is what triggers
		// initView.
		Customer_Visit_Model.GetCustomer_details(follow_log_id);
		Customer_Visit_Model.GetCustomer_comment(num, follow_log_id);
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		Button bt_send_comment = (Button) findViewById(R.id.bt_send_comment);
		bt_send_comment.setOnClickListener(this);
		imgLeft.setOnClickListener(this);
		imgRight = (ImageView) findViewById(R.id.imgRight);
		imgRight.setOnClickListener(this);
		ev_content = (EditText) findViewById(R.id.ev_content);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new extras. examinepeople is not read
		// again here, so the viewed count keeps its old value until a viewer reply arrives.
		setIntent(intent);
		num =1;
		if (intent.getExtras() != null) {
			follow_log_id = intent.getExtras().getString("follow_log_id");
		}
		Customer_Visit_Model.GetCustomer_details(follow_log_id);	
		Customer_Visit_Model.GetCustomer_comment(num, follow_log_id);
		commentinfo = new ArrayList<Comment_info>();
	}
	private void initView() {
		// Asks for the client's deletion status; the reply branch stores it in isdel for the
		// client-name click.
		Customer_Visit_Model.GetIsdel(listinfo.getClientele_id());
		if (can_edit.equals("false")) {
			imgRight.setVisibility(View.GONE);
		}
		Clientdetails_list.setPullLoadEnable(true);
		Clientdetails_list.setPullRefreshEnable(true);
		Clientdetails_list.setRefreshTime();
		// Registers this activity for onRefresh and onLoadMore with id 1.
		Clientdetails_list.setXListViewListener(ClientSeeDetailsActivity.this, 1);
		View header = View.inflate(ClientSeeDetailsActivity.this,
				R.layout.clientseedetailshead, null);
		TextView address = (TextView) header.findViewById(R.id.address);
		TextView iconame = (TextView) header.findViewById(R.id.iconame);
		TextView name = (TextView) header.findViewById(R.id.name);
		TextView time = (TextView) header.findViewById(R.id.time);
		TextView content = (TextView) header.findViewById(R.id.content);
		TextView client = (TextView) header.findViewById(R.id.client);
		CircleImageView icon = (CircleImageView) header.findViewById(R.id.icon);
		rbt_comment = (RadioButton) header.findViewById(R.id.rbt_comment);
		rbt_checked = (RadioButton) header.findViewById(R.id.rbt_checked);
		rbt_comment.setText("评论"+Commentpeople);
		rbt_checked.setText("已看"+examinepeople);
		rg_list_view_type = (RadioGroup) header.findViewById(R.id.rg_list_view_type);
		rg_list_view_type.check(R.id.rbt_comment);
		// Either tab resets num to 1 and starts a fresh commentinfo, then requests page 1 of that
		// tab; the reply branch rebuilds the adapter with the new rows.
		rg_list_view_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if(checkedId==R.id.rbt_comment){
							num=1;
							commentinfo = new ArrayList<Comment_info>();
							Customer_Visit_Model.GetCustomer_comment(num, follow_log_id);
							adapter.notifyDataSetChanged();
							rbt_comment.setText("评论"+Commentpeople);
						}else if(checkedId==R.id.rbt_checked){
							num=1;
							commentinfo = new ArrayList<Comment_info>();
							Customer_Visit_Model.Getlook(num, follow_log_id);
							adapter.notifyDataSetChanged();
							rbt_checked.setText("已看"+examinepeople);
						}
					}
				});
		address.setText(listinfo.getAddress());
		// Shows the name without its first character, so a three-character name gives its last two
		// characters.
		iconame.setText(listinfo.getUser_name().substring(1));
		name.setText(listinfo.getUser_name());
		client.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the deletion-status reply arrives the tap is ignored; a value of "0"
				// opens the client page, and any other value shows a deleted-client message.
				if (isdel == null) {
					return;
				}
				if (isdel.equals("0")) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("clientele_name",
							listinfo.getClientele_name());
					bundle.putString("clientele_id",
							listinfo.getClientele_id());
					intent.putExtras(bundle);
					intent.setClass(ClientSeeDetailsActivity.this,
							Clientinformation.class);
					startActivity(intent);
				} else {
					ToastUtil.showToast(getApplicationContext(), "该客户已被删除");
				}
			}
		});

		String jing = listinfo.getAddress_gps();
		// Without a comma in address_gps, latitude is left empty. The text before the first comma
		// is the longitude and the text after it is the latitude.
		String[] strm = jing.split(",");
		longitude = strm[0];
		latitude = strm.length > 1 ? strm[1] : "";
		address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("add", listinfo.getAddress());
				bundle.putString("longitude", longitude);
				bundle.putString("latitude", latitude);
				intent.putExtras(bundle);
				intent.setClass(ClientSeeDetailsActivity.this, CustomerMap.class);
				startActivity(intent);
			}
		});
		// The stored avatar value is appended to a fixed image host URL; no image is requested
		// when there is no avatar.
		if(listinfo.getUser_icon()!=null)
		Data.getImageLoaderInstance(this).DisplayImage(
				"http://images.example/"+listinfo.getUser_icon().toString(), icon,
				false);
		// An empty time falls back to the record's add date; otherwise the time is shown with a
		// visited prefix.
		if (listinfo.getTime().equals("")) {
			time.setText(listinfo.getAdd_date());
		} else {
			time.setText("拜访了" + listinfo.getTime());
		}
		content.setText(listinfo.getRemark());
		 client.setText(listinfo.getClientele_name());
		/** 初始化Gridview的数据和范围 */
		initGridView(header);
		// The parsed image list is handed to Bimp and to the grid adapter set up by initGridView.
		Bimp.setDetailsDataNetName(list);
		getNetImageGridAdapter().setData(list);
		getNetImageGridAdapter().notifyDataSetChanged();
		// The list is detached from its adapter first, then any header from an earlier initView is
		// removed, so a reload shows only one header before the new adapter is set.
		Clientdetails_list.setAdapter(null);
		Clientdetails_list.removeHeaderView(ClientSeeDetailsActivity.this.header);
		ClientSeeDetailsActivity.this.header = header;
		Clientdetails_list.addHeaderView(header);
		adapter = new ClientSeeDetailsAdtper(ClientSeeDetailsActivity.this, commentinfo);
		Clientdetails_list.setAdapter(adapter);
		Clientdetails_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Comment rows start at position 2, so position 2 maps to commentinfo index 0 and
				// position 5 to index 3. Long presses in the viewed tab open no dialog.
				if (position >= 2 && rg_list_view_type.getCheckedRadioButtonId() == R.id.rbt_comment) {
					showDeleteCommentDialog(position - 2);
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			finish();
			break;
		case R.id.imgRight:
			setTiteBarRightMenu(v);
			break;
		case R.id.bt_send_comment:
			// Text that is empty after trimming is rejected with a prompt; otherwise the untrimmed
			// text is posted against the loaded visit's follow_log_id.
			if("".equals(ev_content.getText().toString().trim())){
				ToastUtil.showToast(getApplicationContext(), "请输入评论信息");
			}else{
			Customer_Visit_Model.GetCustomer_addcomment( listinfo.getFollow_log_id(),
					ev_content.getText().toString());
			}

			break;
			
		// Reached from the delete view in the comment dialog, which uses this activity as its
		// click listener; it deletes the comment id stored when that dialog opened.
		case R.id.men_delete_comment:
			Customer_Visit_Model.delete_comment(del_comment_oa_discuss);
			DeleteCommentDialog.dismiss();
			break;
		default:
			break;
		}

	}

	public void setTiteBarRightMenu(View view) {
		View popupWindowView = LayoutInflater.from(ClientSeeDetailsActivity.this)
				.inflate(R.layout.popup_menu_layout_for_msg_details_layout, null);
		TextView menEditText = (TextView) popupWindowView
				.findViewById(R.id.tv_men_edit_text);
		LinearLayout men_delete = (LinearLayout) popupWindowView
				.findViewById(R.id.men_delete);
		// Edit opens the visit form in "compile" mode, passing the current client, remark and
		// visit id with status 1.
		menEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("type", "compile");
				bundle.putString("clientele_id", listinfo.getClientele_id());
				bundle.putString("remark", listinfo.getRemark());
				bundle.putString("id", listinfo.getFollow_log_id());
				intent.putExtra("status", 1);
				intent.putExtras(bundle);
				intent.setClass(ClientSeeDetailsActivity.this,
						NewCustomer_VisitAcitvity.class);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		men_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDialog();
				popupWindow.dismiss();
			}
		});
		// The popup is created focusable; the touch interceptor below returns false so outside
		// taps still reach it and close it.
		popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("TouchLog", "onTouch : ");
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_white));
		popupWindow.showAsDropDown(view);		
	}


	/** 删除拜访客户 **/
	public void showDeleteDialog() {
		// Only reached from the popup menu, so popupWindow is already set.
		popupWindow.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setMessage("是否删除该客户拜访？");
		// The negative button, labelled confirm, sends the delete request; the reply branch for it
		// shows a toast and closes the activity. The positive button, labelled cancel, does
		// nothing.
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Customer_Visit_Model.delete_Customer(follow_log_id);
					}
				});
		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		Dialog alertdialog = builder.create();
		alertdialog.show();
		alertdialog.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * tag must be a valid index into commentinfo. Long presses on header rows are not passed
	 * here.
	 */
	private void showDeleteCommentDialog(final int tag) {
		DeleteCommentDialog = new Dialog(this, R.style.Dialog);
		DeleteCommentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
		DeleteCommentDialog.setContentView(R.layout.popup_menu_layout_for_delete_comment_layout);
		View men_delete = DeleteCommentDialog.findViewById(R.id.men_delete_comment);
		// The comment id is captured now, so the later click in onClick deletes the comment that
		// was long-pressed.
		del_comment_oa_discuss = commentinfo.get(tag).getOa_discuss();
		men_delete.setOnClickListener(this);
		DeleteCommentDialog.show();
		DeleteCommentDialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onRefresh(int id) {
		// Refresh restarts the active tab at page 1 with an empty commentinfo; the reply branch
		// then fills it and installs a new adapter.
		num =1;
		commentinfo = new ArrayList<Comment_info>();
		if(rg_list_view_type.getCheckedRadioButtonId()==R.id.rbt_comment){
		Customer_Visit_Model.GetCustomer_comment(num, follow_log_id);
		adapter.notifyDataSetChanged();
		}else {
			Customer_Visit_Model.Getlook(num, follow_log_id);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoadMore(int id) {
		if(rg_list_view_type.getCheckedRadioButtonId()==R.id.rbt_comment){
			// num is advanced and then sent. Loading stops once num reaches the nextPage value
			// from the last comment reply, or looknextPage for the viewer list.
			if (num<nextPage){
				// With nextPage 3 and num 1, two pulls request pages 2 and 3; a third pull sends
				// nothing because num equals nextPage.
				Customer_Visit_Model.GetCustomer_comment(++num, follow_log_id);
			}
			}else {
				if (num<looknextPage){
					// Same pattern for the viewed tab, bounded by looknextPage from the last
					// viewer reply.
					Customer_Visit_Model.Getlook(++num, follow_log_id);
				}
		
			}
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onModelMessage(Object obj, String interface_number) {
		// This is the detail reply. initView is skipped after a JSONException, so a partly filled
		// listinfo never reaches it.
		if (interface_number.equals("040205")) {
			JSONObject object = (JSONObject) obj;
			try {
				JSONObject data = object.getJSONObject("data");
				listinfo = new customerlist_info();
				// Name and avatar come from the local user lookup keyed by m_user_id, not from the
				// reply itself.
				listinfo.setUser_name(Data.getUserInfo(data.getJSONObject("user").getString("m_user_id")).getReal_name());
				listinfo.setUser_icon(Data.getUserInfo(data.getJSONObject("user").getString("m_user_id")).getAvatar());
				listinfo.setAddress(data.getString("address"));
				listinfo.setAddress_gps(data.getString("address_gps"));
				listinfo.setAdd_date(data.getString("add_date"));
				listinfo.setTime(data.getString("time"));
				listinfo.setRemark(data.getString("remark"));
				listinfo.setFollow_log_id(data.getString("follow_log_id"));
				listinfo.setClientele_id(data.getJSONObject("clientele").getString("clientele_id"));
				listinfo.setClientele_name(data.getJSONObject("clientele").getString("clientele_name"));
				listinfo.setDiscuss_num(data.getString("discuss_num"));
				listinfo.setIs_del(data.getString("is_del"));	
				// Read before initView, which hides the edit menu button when this is "false".
				can_edit=data.getString("can_edit");
				this.list = new ArrayList<imginfo>();		
				// Each images entry is kept as its string form, one imginfo per entry, in reply
				// order.
				for (int j = 0; j < data.getJSONArray("images")
						.length(); j++) {
					String childObject = data
							.getJSONArray("images").get(j)
							.toString();
					imginfo image = new imginfo();
					image.setImgurl(childObject);
					list.add(image);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			initView();
		} else if (interface_number.equals("011011")) {
			ev_content.setText("");
			if(rg_list_view_type.getCheckedRadioButtonId()==R.id.rbt_comment){
			num=1;
			commentinfo = new ArrayList<Comment_info>();
			Customer_Visit_Model.GetCustomer_comment(num, follow_log_id);
			adapter.notifyDataSetChanged();
			} else {
				rbt_comment.setChecked(true);		
			}
		}
		else if (interface_number.equals("011013")) {
			JSONObject info = (JSONObject) obj;
			try {
				JSONArray data = info.getJSONObject("data").getJSONArray("data");
				Commentpeople=info.getJSONObject("data").getString("totalCount");
				nextPage=info.getJSONObject("data").getInt("nextPage");
				for (int i = 0; i < data.length(); i++) {
					JSONObject object = data.getJSONObject(i);
					Comment_info Comment = new Comment_info();
					Comment.setOa_discuss(object.getString("oa_discuss"));
					Comment.setReal_name(Data.getUserInfo(object.getString("m_user_id")).getReal_name());
					Comment.setAvatar(Data.getUserInfo(object.getString("m_user_id")).getAvatar());
					Comment.setAdd_date(object.getString("add_date"));
					Comment.setDiscuss_content(object.getString("discuss_content"));
					Comment.setM_user_id(object.getString("m_user_id"));
					commentinfo.add(Comment);
				}
				rbt_comment.setText("评论"+Commentpeople);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A new adapter is built around the current commentinfo, because the list may have
			// been replaced since the old adapter was made.
			adapter = new ClientSeeDetailsAdtper(ClientSeeDetailsActivity.this, commentinfo);
			Clientdetails_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// Hides the keyboard after each comment page, including the reload that follows a
			// post.
			hideSoftInputFromWindow();
		} else if (interface_number.equals("011012")) {
			num=1;
			commentinfo = new ArrayList<Comment_info>();
			Customer_Visit_Model.GetCustomer_comment(num,
					follow_log_id);
			adapter.notifyDataSetChanged();
			rbt_comment.setText("评论"+Commentpeople);
		} else if (interface_number.equals("040202")) {
			ToastUtil.showToast(getApplicationContext(), "删除客户拜访成功！");
			finish();
		}else if (interface_number.equals("040209")) {
			JSONObject info = (JSONObject) obj;
			try {
				JSONArray data = info.getJSONObject("data").getJSONArray("data");
				examinepeople = info.getJSONObject("data").getString("totalCount");
				looknextPage=info.getJSONObject("data").getInt("nextPage");
				for (int i = 0; i < data.length(); i++) {
					JSONObject object = data.getJSONObject(i);
					Comment_info Comment = new Comment_info();
					CompanyPerson person = Data.getUserInfo(object.getString("m_user_id"));
					if(person != null){	
						Comment.setReal_name(Data.getUserInfo(object.getString("m_user_id")).getReal_name());
						Comment.setAvatar(Data.getUserInfo(object.getString("m_user_id")).getAvatar());
						Comment.setM_user_id(object.getString("m_user_id"));
					}
					commentinfo.add(Comment);
				}
				rbt_checked.setText("已看"+examinepeople);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			adapter = new ClientSeeDetailsAdtper(ClientSeeDetailsActivity.this, commentinfo);
			Clientdetails_list.setAdapter(adapter);
			hideSoftInputFromWindow();
		}else if (interface_number.equals("041123")) {
			
			JSONObject object = (JSONObject) obj;
		
			try {
				isdel=object.getString("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}				
		}
	}

	/*
	 * 得到图片
	 */
	public static Bitmap getBitMBitmap(String urlpath) {
		Bitmap map = null;
		URLConnection conn = null;
		InputStream in = null;
		try {
			URL url = new URL(urlpath);
			conn = url.openConnection();
			conn.connect();
			in = conn.getInputStream();
			map = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).disconnect();
			}
		}
		return map;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The list uses the long-click listener set in initView; this activity-level one does
		// nothing and returns false.
		return false;
	}
}
