/*
 * Shows customer stages as checkboxes and, when one is tapped, saves it as the customer's status
 * on the server. The tap records the stage id and the customer id, then sets result 120 with the
 * stage id and name. postSample then builds a JSON body through postJsonData and posts it. The
 * hosting Activity finishes only when the reply's resp_code is "0000". On a transport error the
 * result becomes RESULT_CANCELED and a toast is shown. id, clientele_id and jsonString are shared
 * fields, so postJsonData relies on the click handler having set the ids first.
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
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.custom.Theclientstate;
import com.selnotor.businessrun.crm.model.CustomerbasicinformationsetModel;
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
import java.util.HashMap;
import java.util.Map;

public class Theclientstate_Adpter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<CustomerbasicinformationsetModel> cuslist;
	private String stage_names;
	private String id;
	private String jsonString;
	private String clientele_id;
	public Map<Integer,Boolean> state;
	
	public Theclientstate_Adpter(Theclientstate theclientstateManagement,
			ArrayList<CustomerbasicinformationsetModel> sc, String stage_name) {
		this.mContext=theclientstateManagement;
		this.cuslist=sc;
		this.id=id;
		this.stage_names=stage_name;
		 state = new HashMap<Integer,Boolean>(); 
	}

	@Override
	public int getCount() {
		
		return cuslist.size();
	}

	@Override
	public Object getItem(int position) {
	
		return cuslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView==null) {
			holder=new Holder();
			convertView=View.inflate(mContext, R.layout.theclientstatemanagementadapter, null);
			holder.checkBox=(CheckBox)convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		 holder.checkBox.setText(cuslist.get(position).getStage_name());
		 // The listener is replaced on every bind and captures that bind's position, so it always
		 // refers to the stage the row currently shows.
		 holder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					id=cuslist.get(position).getStage_id();
					// Read from a static field of the screen class at tap time, so that field must
					// already be set before the user taps.
					clientele_id=Theclientstate.clientele_id;
				 notifyDataSetChanged();
				 Intent intent=new Intent();
				 intent.putExtra("stage_id", id);
				 intent.putExtra("stage_name", cuslist.get(position).getStage_name());
				 ((Activity) mContext).setResult(120, intent);
				 // setResult runs before the request, so a success reply only has to finish the
				 // Activity. The error path overwrites the result.
				 postSample();		 
			}
		});
		
		// A row is ticked only when its name equals the construction-time stage name.
		// getStage_name must not be null.
		if (cuslist.get(position).getStage_name().equals(stage_names)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}
		
		
		return convertView;
	}
	
	class Holder{
		CheckBox checkBox;
		RelativeLayout mDeleteLayout;
	}

	//获取json数据
	public  void postJsonData() {
	
	
		// The request body is this entity serialized with Gson, with the stage id as
		// clientele_status_id and the customer id inside post_content.
		InterfaceEntity interfaceEntity = new InterfaceEntity("041120");
		
		PostContentEntity postContentEntity =new PostContentEntity(mContext);
		postContentEntity.clientele_status_id=id;
		postContentEntity.clientele_id=clientele_id;
		interfaceEntity.post_content = postContentEntity;
		
		Gson gson = new Gson();
		// Stored in the shared field that postSample reads right after calling this method.
		jsonString = gson.toJson(interfaceEntity);
	}
	
	/**
	 * 发送post请求
	 */
	private void postSample() {
		postJsonData();
		// The whole JSON goes as the single form parameter post_string of a POST request.
		HttpRequest httpRequest = new HttpRequestBuilder().url("https://server.example/app.php?r=app/index").addParams("post_string", jsonString)
				.method(HttpRequestBuilder.HttpMethod.POST)
				.build();
		Log.i("sss", jsonString);
		HttpUtil.getInstance().sendRequest(httpRequest,
				new ResultCallBack<String>() {

					@Override
					public void onResponse(String result) {
						Log.e("rrrrrr", result);
						Map <String, Object> maplist  = new HashMap<String, Object>();
						maplist = GsonUtil.changeGsonToMaps(result);
						// resp_code must be present in the parsed reply, or the equals call
						// throws. Any code other than "0000" leaves the Activity open without a
						// message.
						String resp_code=(String) maplist.get("resp_code");
						if (resp_code.equals("0000")) {
							// Any exception from finish is printed and swallowed, so it does not
							// escape the callback.
							try {
								((Activity) mContext).finish();
							} catch (Exception e) {
				
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onError(Request request, HttpException e) {
						((Activity) mContext).setResult(Activity.RESULT_CANCELED);
						// Shown on transport errors only, after the result set at tap time has
						// been replaced.
						ToastUtil.showToast(mContext, "客户状态设置失败");
					}

				});
	}

	
	
}
