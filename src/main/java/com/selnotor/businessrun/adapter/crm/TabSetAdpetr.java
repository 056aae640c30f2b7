/*
 * Lists tag labels as checkboxes for one customer and saves the tapped label to the server. A
 * click copies the label and TabSet.clientele_id into fields and records result code 1111 with the
 * position and label. postSample then builds the JSON from those fields plus TabSet.tag_id and
 * sends it. The screen finishes only when the server's resp_code is "0000"; a failed request shows
 * a toast and leaves it open.
 */
package com.selnotor.businessrun.adapter.crm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.custom.TabSet;
import com.selnotor.businessrun.crm.model.TABModel;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.ToastUtil;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import java.util.ArrayList;

// 客户资料设置中标签设置

public class TabSetAdpetr extends BaseAdapter {
	private Context mContext;
	private ArrayList<TABModel> tablist_set;
	/**
	 * Set by a checkbox click and read by postJsonData; jsonString holds the last body built.
	 */
	private String clientele_id, label_name, jsonString;

	public TabSetAdpetr(TabSet h, ArrayList<TABModel> tablist_set) {
		this.mContext = h;
		this.tablist_set = tablist_set;
	}

	@Override
	public int getCount() {
		return tablist_set.size();
	}

	@Override
	public Object getItem(int position) {
		return tablist_set.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.clientinformation_adpter, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.checkBox.setText(tablist_set.get(position).getLabel_name());
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a customer id the click does nothing: no result and no request.
				if (TabSet.clientele_id != null) {
					label_name = tablist_set.get(position).getLabel_name();
					clientele_id = TabSet.clientele_id;

					// The result 1111 with position and label is recorded before the request is
					// sent, so it stands whether or not the save succeeds.
					Intent intent = new Intent();
					intent.putExtra("position", position);
					intent.putExtra("label_name", label_name);
					((Activity) mContext).setResult(1111, intent);

					postSample();
				}

			}
		});
		return convertView;
	}

	class Holder {
		CheckBox checkBox;
	}

	// 提交json
	public void postJsonData() {
		// The body wraps the label name, customer id and TabSet.tag_id under post_content, and
		// Gson turns the whole entity into jsonString.
		InterfaceEntity interfaceEntity = new InterfaceEntity("041118");
		PostContentEntity postContentEntity = new PostContentEntity(mContext);
		postContentEntity.label_name = label_name;
		postContentEntity.clientele_id = clientele_id;
		postContentEntity.tag_id = TabSet.tag_id;
		interfaceEntity.post_content = postContentEntity;
		jsonString = new Gson().toJson(interfaceEntity);
	}

	private void postSample() {
		// This must run first. The request below reads jsonString, which holds the previous
		// click's body until this rebuilds it.
		postJsonData();
		HttpRequest httpRequest = new HttpRequestBuilder().url("https://api.example/app.php?r=app/index")
				.addParams("post_string", jsonString).method(HttpRequestBuilder.HttpMethod.POST).build();

		Log.i("sss", jsonString);
		HttpUtil.getInstance().sendRequest(httpRequest, new ResultCallBack<String>() {
			@Override
			public void onResponse(String jsonresults) {
				Log.e("rrrrrr", jsonresults);
				// Any other resp_code leaves the screen open with no message.
				if (((String) GsonUtil.changeGsonToMaps(jsonresults).get("resp_code")).equals("0000")) {
					try {
						((Activity) mContext).finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(Request request, HttpException e) {
				ToastUtil.showToast(mContext, "操作失败");
			}
		});
	}
}
