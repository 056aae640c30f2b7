/*
 * Lets the user define the options of a tag whose name arrives in the Intent extra "fc", edited as
 * rows in a list backed by AddTags_Adpter. A clickable footer row is added to the list, and the
 * add_department case appends an empty TABModel row. On OK, the adapter's commit list (fcc) and
 * its des list (data) are read back, fcc labels are checked for blanks and trimmed duplicates, and
 * only a valid set is sent. postSample serializes a 041109 InterfaceEntity with Gson and posts it;
 * "0000" closes the screen, and "0001" shows the server message and sends the user to login.
 */
package com.selnotor.businessrun.crm.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.AddTags_Adpter;
import com.selnotor.businessrun.crm.model.TABModel;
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

public class AddTags extends Activity implements View.OnClickListener {

	private ListView addtags_listview;
	private AddTags_Adpter adapter;
	private String jsonString;
	private String tag_name;
	private ArrayList<TABModel> fcc;
	/**
	 * Raw list handed to the adapter at creation; on OK it is replaced by the adapter's des list.
	 */
	private ArrayList data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Data.activityLists.add(AddTags.this);
		setContentView(R.layout.addtags);
		Intent intent = getIntent();
		tag_name = intent.getStringExtra("fc");
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		TextView ok_text = (TextView) findViewById(R.id.ok_text);
		ok_text.setOnClickListener(this);
		data = new ArrayList();
		addtags_listview = (ListView) findViewById(R.id.addtags_listview);
		adapter = new AddTags_Adpter(this,data);
		addtags_listview.setDividerHeight(0);
		addtags_listview.setAdapter(adapter);
		// The footer is added after setAdapter, and its clicks go to onClick because this activity
		// is its listener.
		addFooterView();
	}

	private void addFooterView() {
		View footView = getLayoutInflater().inflate(R.layout.headview_listview, null);
		footView.setOnClickListener(this);

		addtags_listview.addFooterView(footView);

	}

	public void postJsonData() {

		InterfaceEntity interfaceEntity = new InterfaceEntity("041109");
		PostContentEntity postContentEntity = new PostContentEntity(this);
		postContentEntity.tag_name = tag_name;

		// If fcc has items, data's items are appended into fcc and fcc is sent; otherwise data is
		// sent if non-empty; if both are empty, fields stays unset. For example, fcc [A, B] with
		// data [C] gives fields [A, B, C].
		if (fcc != null && fcc.size() > 0) {
			if (data != null && data.size() > 0) {
				fcc.addAll(data);
			}
			postContentEntity.fields = fcc;
		} else {
			if (data != null && data.size() > 0) {
				postContentEntity.fields = data;
			}
		}

		interfaceEntity.post_content = postContentEntity;
		
		
		// Gson writes the entity's field names as the JSON keys, so renaming fields in
		// InterfaceEntity or PostContentEntity changes the request.
		jsonString = new Gson().toJson(interfaceEntity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft: finish();
			break;
		case R.id.ok_text:
			fcc = (ArrayList<TABModel>) adapter.getccommitdata();
			data = (ArrayList) adapter.des;
			// 0 means valid, 1 means an empty option, 2 means a duplicate option.
			int subType = 0;
			if (fcc!= null&&fcc.size() > 0) {
				List<String> checkDepartName = new ArrayList<String>();
				for (TABModel deEntity : fcc) {
					// Labels are compared after trimming: " Red" and "Red " both become "Red" and
					// give 2, a label of only spaces gives 1, and the first problem found stops
					// the loop. Only labels in fcc are checked here.
					if (deEntity.getLabel_name() == null || "".equals(deEntity.getLabel_name().trim())) {
						subType = 1;
						break;
					} else {

						if (checkDepartName.contains(deEntity.getLabel_name().trim())) {
							subType = 2;
							break;
						} else {
							checkDepartName.add(deEntity.getLabel_name().trim());
						}
					}

				}
			}else if(data == null || data.size() == 0){
				subType = 1;
			}

			if (subType == 0) {
				postSample();
			} else if (subType == 1) {
				ToastUtil.showToast(AddTags.this, "标签选项不能为空");
			} else if (subType == 2) {
				ToastUtil.showToast(AddTags.this, "标签选项不能重复");
			} else {
				ToastUtil.showToast(AddTags.this, "操作失败");
			}
			break;
		case R.id.add_department:
			TABModel de = new TABModel();
			adapter.addlist(de);

			// notifyDataSetChanged redraws the list so the new empty row appears.
			adapter.notifyDataSetChanged();
			
			break;

		default:
			break;
		}

	}

	private void postSample() {
		postJsonData();
		HttpRequest request = new HttpRequestBuilder()
				.url("https://backend.example/app.php?r=app/index")
				.addParams("post_string",jsonString)
				.method(HttpRequestBuilder.HttpMethod.POST)
				.build();
		Log.i("sss",jsonString);
		// 发送请求并获取服务的的数据.
		HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {
			@Override
			public void onError(Request request, HttpException e) {
				ToastUtil.showToast(getApplicationContext(), "操作失败");
			}

			@Override
			public void onResponse(String orderJsonStr) {
				Log.e("rrrrrr", orderJsonStr);
				// Any code other than "0000" or "0001" leaves the screen open and shows no
				// message.
				String retCode = GsonUtil.changeGsonToMaps(orderJsonStr).get("resp_code").toString();
				if ("0000".equals(retCode)) {
					finish();
				} else if ("0001".equals(retCode)) {
					ToastUtil.showToast(getApplicationContext(), GsonUtil.changeGsonToMaps(orderJsonStr).get("msg").toString());
					Data.getInstance().finishLoginOtherAllActivity();// 退出之前所有activity
					if (!Data.getInstance().isLoginActivity()) {// 防止多次打开LoginActivity
						startActivity(new Intent(AddTags.this, LoginActivity.class));
					}
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry added to Data.activityLists in onCreate.
		Data.removeActivity(AddTags.this);
	}

}
