/*
 * Screen for editing one customer tag: it shows the tag's name and its label options, and lets the
 * user rename the tag, add options, save, or delete the whole tag. In onCreate, options are copied
 * from the entry in the shared CustomTabSettingsActivity.tablist whose tag_id matches the
 * intent's, then handed to an Editcustom_listview_Adpter. Saving reads the edited and remaining
 * rows back from the adapter and validates them. It then serializes them with Gson into jsonString
 * and posts that. Deleting builds a smaller request holding only tag_id. Renaming goes through
 * Fillinthelabelname and comes back in onActivityResult, which updates tag_name before any later
 * save uses it.
 */
package com.selnotor.businessrun.crm.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.Editcustom_listview_Adpter;
import com.selnotor.businessrun.crm.model.TABModel;
import com.selnotor.businessrun.crm.model.TAG;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.ToastUtil;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑客户标签
 */
public class Editthecustomerlabel extends Activity implements View.OnClickListener{
	
	/**
	 * Request body shared by both builders and their senders; each sender rebuilds it first, so it
	 * holds whichever request was built last.
	 */
	private String jsonString;
	/**
	 * Rows the adapter reports through getccommitdata when saving; null until the save button is
	 * first pressed.
	 */
	private ArrayList<TABModel> fcc;
	/**
	 * Label options shown in the list: first the texts copied from the shared tag list, then
	 * replaced on save by the adapter's des list.
	 */
	private ArrayList<TABModel> tablist_selct;
	private ListView editcustom_listview;
	private Editcustom_listview_Adpter adpterr;
	private TextView tag;
	private String tag_namecope;
	private String tag_id;
	/**
	 * Current tag name; onActivityResult updates it after a rename, and it is sent as tag_name on
	 * save.
	 */
	private String tag_name;
	private String label_namee;//标签选项
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the screen in the shared activity list; onDestroy removes it again.
		Data.activityLists.add(this);
		 setContentView(R.layout.editthecustomerlabel);
		Intent intext = getIntent();
		tag_id = intext.getStringExtra("tag_id");
		intext.getStringExtra("m_company_id");
		tag_name = intext.getStringExtra("tag_name");
		intext.getStringExtra("is_show");
		tablist_selct = new ArrayList<TABModel>();
		// Each label of a matching entry becomes a TABModel holding only the label's text. If
		// several entries matched, all their labels would be appended; if none match, the list
		// stays empty.
		for(int i = 0;i<CustomTabSettingsActivity.tablist.size();i++){
			if(tag_id.equals(CustomTabSettingsActivity.tablist.get(i).getTag_id())){
				List<TAG> list = CustomTabSettingsActivity.tablist.get(i).getLabel();
				for(int j = 0;j<list.size();j++){
					label_namee = list.get(j).getLabel_name();
					TABModel p = new TABModel();
					p.setText(label_namee);
					tablist_selct.add(p);
				}
			}
		}
		
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);//返回按钮
		imgLeft.setOnClickListener(this);
		LinearLayout Customerbasicinformationset = (LinearLayout) findViewById(R.id.Customerbasicinformationset);//编辑标签名称
		Customerbasicinformationset.setOnClickListener(this);
		TextView menu = (TextView) findViewById(R.id.menu);
		menu.setOnClickListener(this);
		tag = (TextView) findViewById(R.id.tag_name);
		tag.setText(tag_name);
		//list控件
		editcustom_listview = (ListView) findViewById(R.id.editcustom_listview);
		 // A divider height of 0 removes the row separators.
		 editcustom_listview .setDividerHeight(0);
		 adpterr =new Editcustom_listview_Adpter(this,tablist_selct);
		 editcustom_listview .setAdapter(adpterr);
		 addFooterView(); 
	} 
	//添加选项 删除标签 添加脚部
		private void addFooterView() {
			View footView = getLayoutInflater().inflate(R.layout.headview_listview, null);
			LinearLayout add_tab = (LinearLayout) footView.findViewById(R.id.add_tab);
			add_tab.setOnClickListener(this);
			RelativeLayout delet_layout = (RelativeLayout) footView.findViewById(R.id.delet_layout);
			delet_layout.setOnClickListener(this);
			editcustom_listview.addFooterView(footView);
		}


		/**
		 * 提交标签修改数据
		 ***/
		public void postJsonData() {
			InterfaceEntity interfaceEntity = new InterfaceEntity("041109");
			PostContentEntity postContentEntity = new PostContentEntity(this);
			postContentEntity.tag_name = tag_name;
			postContentEntity.tag_id = tag_id;
			// fields carries the edited rows first and the remaining options after them, e.g. fcc
			// [X] with tablist_selct [A, B] gives [X, A, B]. addAll appends into the fcc list
			// object itself. When both lists are empty, fields is not set here.
			if (fcc != null && fcc.size() > 0) {

				if (tablist_selct != null && tablist_selct.size() > 0) {
					fcc.addAll(tablist_selct);

				}
				postContentEntity.fields = fcc;
			} else {

				if (tablist_selct != null && tablist_selct.size() > 0) {
					postContentEntity.fields = tablist_selct;

				}
			}
			// 获取bean实体类的字段与值封装到json串
			interfaceEntity.post_content = postContentEntity;
			// Serializes the whole InterfaceEntity, including post_content, into the string that
			// postSample sends as post_string.
			jsonString = new Gson().toJson(interfaceEntity);

		}
		/**
		 *回调用
		 **/
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Switches on resultCode, not requestCode: only 9966, which Fillinthelabelname sets
			// together with a tag_name extra, updates the name. Leaving that screen with the
			// system back key gives RESULT_CANCELED and keeps the old name.
			switch (resultCode) {
			case 9966:
				tag_namecope = data.getStringExtra("tag_name");
				tag.setText(tag_namecope);
				// Storing the new name in tag_name makes the next save send it.
				tag_name = tag_namecope;
				break;

			default:
				break;
			}

		}
@Override
public void onClick(View v) {
		switch (v.getId()) {
	case R.id.imgLeft:
		finish();
		
		break;
		case R.id.menu:
			// Reads the adapter's current state before validating and keeps it in the fields, so
			// postJsonData sends the same lists that were checked.
			fcc = (ArrayList<TABModel>) adpterr.getccommitdata();
			tablist_selct = (ArrayList<TABModel>) adpterr.des;
			// subType is 0 when the rows can be sent, 1 for a missing or blank label, and 2 for a
			// repeated label. Labels are trimmed before comparing, so "A" and " A " count as
			// duplicates. Only fcc rows are checked; when fcc is empty, the save is refused only
			// if no options remain either.
			int subType = 0;
			if (fcc != null && fcc.size() > 0) {
				List<String> checkDepartName = new ArrayList<String>();
				for (TABModel deEntity : fcc) {
					if (deEntity.getLabel_name() == null || "".equals(deEntity.getLabel_name().trim())) {
						subType = 1;
						break;
					} else if (checkDepartName.contains(deEntity.getLabel_name().trim())) {
						subType = 2;
						break;
					} else {
						checkDepartName.add(deEntity.getLabel_name().trim());
					}
				}
			} else if (tablist_selct == null || tablist_selct.size() == 0) {
				subType = 1;
			}
			if (subType == 0) {
				postSample();
			} else if (subType == 1) {
				ToastUtil.showToast(this, "标签选项不能为空");
			} else if (subType == 2) {
				ToastUtil.showToast(this, "标签选项不能重复");
			} else {
				ToastUtil.showToast(this, "操作失败");
			}
			
		break;
			case R.id.Customerbasicinformationset:
				// Opens the rename screen with the current name; its answer arrives in
				// onActivityResult.
				Intent intent = new Intent(this,Fillinthelabelname.class);
				intent.putExtra("tag_name", tag_name);
				startActivityForResult(intent, 1);
								
				break;
			case R.id.add_tab:
				// Adds an empty row to the adapter and redraws the list so a new option can be
				// typed.
				TABModel de = new TABModel();
				adpterr.addlist(de);
				adpterr.notifyDataSetChanged();
				
				break;
			case R.id.delet_layout:
				// Deletes the whole tag on the server straight away, with no confirmation step.
				postSamplee();
				
				break;
			
		}
		
	}
/**
 * 此方法执行http访问，并获取map值
 */
private void postSample() {
	// Must run first: it fills jsonString, which the request below sends as post_string.
	postJsonData();
	HttpRequest request = new HttpRequestBuilder()
			.url("https://app-server.example/app.php?r=app/index")
			.addParams("post_string", jsonString)
			.method(HttpRequestBuilder.HttpMethod.POST).build();
	Log.i("sss", jsonString);

	HttpUtil util2 = HttpUtil.getInstance();
	util2.sendRequest(request, new ResultCallBack<String>() {
		@Override
		public void onResponse(String response) {
			Log.e("rrrrrr", response);
			// Reads resp_code from the response parsed into a map. 0000 closes the screen. 0001
			// shows the server's msg, closes the other tracked activities and opens the login
			// screen unless it is already showing. Any other code does nothing.
			String retCode = GsonUtil.changeGsonToMaps(response).get(
					"resp_code").toString();
			if(retCode.equals("0000")){
				try {
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if("0001".equals(retCode))
				{
				ToastUtil.showToast(getApplicationContext(),
							GsonUtil.changeGsonToMaps(response).get("msg")
									.toString());
	                Data.finishLoginOtherAllActivity();
	                if (!Data.getInstance().isLoginActivity()){
	                    startActivity(new Intent(Editthecustomerlabel.this, LoginActivity.class));
	                }
		}
	}
		@Override
		public void onError(Request request, HttpException e) {
			// Network or HTTP failures only show a toast; the screen stays open with its edits.
			ToastUtil.showToast(getApplicationContext(), "操作失败");
		}
	});
}
/**删除标签的json串**/
public void postJsonDataa() {
	// Delete request: apart from what PostContentEntity(this) fills in, only tag_id is set.
	InterfaceEntity interfaceEntity = new InterfaceEntity("041110");
	PostContentEntity postContentEntity = new PostContentEntity(this);

	postContentEntity.tag_id = tag_id;
	// 获取bean实体类的字段与值封装到json串
	interfaceEntity.post_content = postContentEntity;
	jsonString = new Gson().toJson(interfaceEntity);

}
/**
 * 此方法执行删除标签访问，并获取map值
 */
private void postSamplee() {
	postJsonDataa();
	HttpRequest request = new HttpRequestBuilder()
			.url("https://app-server.example/app.php?r=app/index")
			.addParams("post_string", jsonString)
			.method(HttpRequestBuilder.HttpMethod.POST).build();
	Log.i("sss", jsonString);

	HttpUtil util2 = HttpUtil.getInstance();
	util2.sendRequest(request, new ResultCallBack<String>() {
		@Override
		public void onResponse(String response) {
			Log.e("rrrrrr", response);
			// Only 0000 is acted on here; any other code leaves the screen open without a message.
			String retCode = (String) GsonUtil.changeGsonToMaps(response).get(
					"resp_code");
			if(retCode.equals("0000")){
				try {
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onError(Request request, HttpException e) {
			ToastUtil.showToast(getApplicationContext(), "操作失败");
		}
	});
}
@Override
protected void onDestroy() {
super.onDestroy();
// Removes the entry added in onCreate from the shared activity list.
Data.removeActivity(this);
	
}
}
