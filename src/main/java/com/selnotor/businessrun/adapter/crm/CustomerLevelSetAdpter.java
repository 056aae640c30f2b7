/*
 * Lists customer levels with their discount and a check box, checking the row whose level name
 * matches the level passed in. Clicking a check box records that level's id, stores a result with
 * the level id and name on the hosting activity, then posts the change to the server. postJsonData
 * fills jsonString from id and clientele_id, and postSample must call it before building the
 * request that sends that string. A success response finishes the activity so the caller gets the
 * stored result, while a failed request replaces it with a cancel result and shows a toast.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.custom.CustomerLevelSet;
import com.selnotor.businessrun.crm.model.ClientgradeModel;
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
import java.util.Map;

public class CustomerLevelSetAdpter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ClientgradeModel> clientgrad_list;
	/**
	 * Level id chosen by the latest check box click; it is the level sent to the server.
	 */
	private String id;
	/**
	 * Level name compared with each row's name to decide which check box is checked.
	 */
	private String state_leverss;
    /**
     * JSON body written by postJsonData and read by postSample, so it only matches the current
     * selection right after postJsonData runs.
     */
    private String jsonString;
    /**
     * Copied from the static CustomerLevelSet.clientele_id at click time, so that field must be
     * set before a level is clicked.
     */
    private String clientele_id;
    
	public CustomerLevelSetAdpter(CustomerLevelSet theclientstate,
			ArrayList<ClientgradeModel> clientgrad_list2, String state_leverss2) {
		this.mContext = theclientstate;
		this.clientgrad_list = clientgrad_list2;
		this.id = id;
		this.state_leverss = state_leverss2;

	}

	@Override
	public int getCount() {
		return clientgrad_list.size();
	}

	@Override
	public Object getItem(int position) {
		return clientgrad_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext,
					R.layout.customerlevelsetadpter_adpter, null);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			holder.lever_name = (TextView) convertView
					.findViewById(R.id.lever_name);
			holder.discoun = (TextView) convertView.findViewById(R.id.discoun);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		
		holder.lever_name.setText(clientgrad_list.get(position).getLevel_name());
		holder.discoun.setText(clientgrad_list.get(position).getDiscount());

		holder.checkBox.setOnClickListener(new View.OnClickListener() {// 每一个item中的选择按钮的监听事件

					@Override
					public void onClick(View v) {

						// Both ids are stored before postSample runs because postJsonData reads
						// them from these fields.
						id = clientgrad_list.get(position).getLevel_id();
						clientele_id=CustomerLevelSet.clientele_id;
						notifyDataSetChanged();

						//回显并退出
						Intent intent = new Intent();
					        // Result code 1110 carries level_id and lever_name back to the caller
					        // once the activity finishes.
					        intent.putExtra("level_id", id);
							intent.putExtra("lever_name", clientgrad_list.get(position).getLevel_name());
							((Activity) mContext).setResult(1110, intent);
						postSample();
                         }

				});
		// Matching is by level name, not id, against the name given to the constructor.
		if (clientgrad_list.get(position).getLevel_name().equals(state_leverss)) {
			holder.checkBox.setChecked(true);

		} else {
			holder.checkBox.setChecked(false);
		}

		return convertView;
	}

	class Holder {
		TextView lever_name, discoun;
		CheckBox  checkBox;
		RelativeLayout mDeleteLayout;

	}
	/**
     * 构建提交客户等级的json body
     */
    public void postJsonData() {
        final InterfaceEntity interfaceEntity = new InterfaceEntity("041120");
        PostContentEntity postContentEntity = new PostContentEntity(mContext);
        postContentEntity.clientele_level_id = id;
        postContentEntity.clientele_id = clientele_id;
        interfaceEntity.post_content = postContentEntity;

        Gson gson = new Gson();
        // Gson serializes the whole entity, with the post content nested under post_content.
        jsonString = gson.toJson(interfaceEntity);

    }
    
    private void postSample() {
        postJsonData();
        // The JSON travels as the form parameter post_string of a POST request.
        HttpRequest request = new HttpRequestBuilder()
                .url("https://api.example/app.php?r=app/index")
                .addParams("post_string", jsonString)
                .method(HttpRequestBuilder.HttpMethod.POST).build();
        Log.i("sss", jsonString);
        HttpUtil.getInstance().sendRequest(request, new ResultCallBack<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("rrrrrr",response);
                Map<String, ?> strResultMap = GsonUtil.changeGsonToMaps(response);
                // Only a resp_code of "0000" finishes the activity; any other code leaves the
                // screen open with the result already set.
                if (((String) strResultMap.get("resp_code")).equals("0000")) {
                    try {
                        ((Activity)mContext).finish();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // On a failed request the earlier result is replaced by RESULT_CANCELED before the
            // toast appears.
            @Override
            public void onError(Request request, HttpException ex) {
                ((Activity) mContext).setResult(Activity.RESULT_CANCELED);
                ToastUtil.showToast(mContext, "客户等级设置失败");
            }
        });

    }
}
