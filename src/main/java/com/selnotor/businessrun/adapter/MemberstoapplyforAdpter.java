/*
 * Lists pending join requests as rows showing a name, a phone number and two buttons. Tapping
 * either button stores that row's user id and a verify type ("1" for yesbutton, "0" for nobutton)
 * in shared fields. postSample then builds the JSON payload from those fields and posts it, and
 * the network callbacks report back through the Handler with codes 100 to 103. On code 103 the
 * matching person leaves the list, the view refreshes and the host's result is set to 120.
 */
package com.selnotor.businessrun.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.entity.InterfaceEntity;
import com.selnotor.businessrun.entity.PostContentEntity;
import com.selnotor.businessrun.oa.company.Memberstoapplyfor;
import com.selnotor.businessrun.util.GsonUtil;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.okhttp.HttpException;
import com.selnotor.businessrun.util.okhttp.HttpRequest;
import com.selnotor.businessrun.util.okhttp.HttpRequestBuilder;
import com.selnotor.businessrun.util.okhttp.HttpUtil;
import com.selnotor.businessrun.util.okhttp.ResultCallBack;

import java.util.List;
import java.util.Map;

/**
 * 成员待加入adapter
 */
public class MemberstoapplyforAdpter extends BaseAdapter {
	private Context mContext;
	List<CompanyPerson> listdtat;
	private String jsonString;
	private String id;
	String num;
	/**
	 * Message codes: 100 closes the waiting dialog and shows msg.obj as an error, 101 opens the
	 * waiting dialog, 102 closes it, and 103 removes the row whose user id is in msg.obj.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:// 网络错误
				PublicAPI.DismissWaitingDialog();
				PublicAPI.showInfoDialog(mContext, (String) msg.obj);
				break;
			case 101:
				String dialogTips = "正在请求...";
				PublicAPI.showWaitingDialog(mContext, dialogTips);
				break;
			case 102:
				PublicAPI.DismissWaitingDialog();
				break;
			case 103: // 成功
				String doneId = (String) msg.obj;
				// Only the first row with a matching id is removed, and the break stops the loop
				// before the index shift matters; if no row matches, the list is unchanged but it
				// still refreshes and sets the result.
				for (int i = 0; i < listdtat.size(); i++) {
					if (doneId != null && doneId.equals(listdtat.get(i).getM_user_id())) {
						listdtat.remove(i);
						break;
					}
				}
				notifyDataSetChanged();
				Intent e = new Intent();
				((Activity) mContext).setResult(120, e);
				break;
			default:
				break;
			}
		}

	};

	public MemberstoapplyforAdpter(Memberstoapplyfor memberstoapplyfor, List<CompanyPerson> listdtat) {
		this.mContext = memberstoapplyfor;
		this.listdtat = listdtat;
	}

	@Override
	public int getCount() {
		return listdtat.size();
	}

	@Override
	public Object getItem(int position) {
		return listdtat.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows cannot be told apart by item id.
		return 0;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		Holder holder;
		if (contentView == null) {
			holder = new Holder();
			contentView = View.inflate(mContext, R.layout.memberstoapplyfor, null);
			holder.nametext = (TextView) contentView.findViewById(R.id.nametext);
			holder.phonenumber = (TextView) contentView.findViewById(R.id.phonenumber);
			holder.yesbutton = (TextView) contentView.findViewById(R.id.yesbutton);
			holder.nobutton = (TextView) contentView.findViewById(R.id.nobutton);
			contentView.setTag(holder);
		} else
			holder = (Holder) contentView.getTag();
		holder.nametext.setText(listdtat.get(position).getReal_name());
		holder.phonenumber.setText(listdtat.get(position).getPhone());
		// Listeners are set again on every bind so that a recycled row acts on its current
		// position and not on the one it was first built for.
		holder.yesbutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// id and num are shared fields, and each click overwrites both before postSample
				// reads them through postJsonData.
				num = "1";
				id = listdtat.get(position).getM_user_id();
				postSample();
			}
		});
		holder.nobutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				num = "0";
				id = listdtat.get(position).getM_user_id();
				postSample();
			}
		});

		return contentView;
	}

	class Holder {
		TextView nametext, yesbutton, nobutton, phonenumber;
	}

	// 1.组装json数据
	public void postJsonData() {
		// Wraps the post content in an InterfaceEntity with a fixed code and serialises it with
		// Gson into jsonString, which postSample sends as post_string.
		InterfaceEntity mainEntity = new InterfaceEntity("000015");
		PostContentEntity mPostContentEntity = new PostContentEntity(mContext);
		mPostContentEntity.m_user_id = id;
		mPostContentEntity.verifyType = num;
		mainEntity.post_content = mPostContentEntity;
		Gson gson = new Gson();
		jsonString = gson.toJson(mainEntity);
	}

	// 2.与服务器交互
	private void postSample() {
		this.postJsonData();
		// The id is copied to a local so that a later click overwriting the field cannot change
		// which row the response removes.
		final String userId = id;
		handler.sendEmptyMessage(101);
		HttpRequest httpRequest = new HttpRequestBuilder().url("https://backend.example/app.php?r=app/index")
				.addParams("post_string", jsonString).method(HttpRequestBuilder.HttpMethod.POST).build();
		Log.i("sss", jsonString);
		HttpUtil.getInstance().sendRequest(httpRequest, new ResultCallBack<String>() {

			@Override
			public void onResponse(String response) {
				Map<String, Object> map;
				String resp_code;
				Log.e("rrrrrr", response);
				map = GsonUtil.changeGsonToMaps(response);
				resp_code = map.get("resp_code").toString();
				// Only "0000" counts as success; code 102 is sent in every case, so the waiting
				// dialog closes even when nothing is removed.
				if (resp_code.equals("0000")) {
					handler.sendMessage(handler.obtainMessage(103, userId));
				}
				handler.sendEmptyMessage(102);

			}

			@Override
			public void onError(Request request, HttpException exception) {
				// Code 100 also dismisses the waiting dialog before showing this message.
				handler.sendMessage(handler.obtainMessage(100, "网络异常，请重新尝试"));
			}
		});
	}
}
