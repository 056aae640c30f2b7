/*
 * Requests and parses the two paged notice lists and the check for permission to send notices.
 * Both list requests send page_num and page_per. onNetResponse turns each MESSAGE_DETAILS row into
 * a CircleTextIconNode, appends it to the public list for that interface, and returns the
 * PAGE_INFO so the caller can ask for more. A reply for page 1 clears the list first, so refresh
 * and load-more share one path. The permission reply returns a Boolean.
 */
package com.selnotor.businessrun.oa.message.model;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.app.widget.XXTreeListView.CircleTextIconNode;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.net.test.util.BaseModel;
import com.selnotor.businessrun.oa.util.PAGE_DATA;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知列表数据：收到的通知、我发送的通知，以及是否有发通知的权限。
 * 列表在第1页时清空重建，之后的页追加。
 */
public class MessageModel extends BaseModel {

	public final String TAG = "MessageModel";

	/**
	 * 第1页起，下标0为"我的发件箱"行（id 0），通知行 id 从1开始，tag 为通知id（String）
	 */
	public List<CircleTextIconNode> mIReceiveMessageListDatas;
	/**
	 * 通知行 id 从0开始，tag 为通知id（String）
	 */
	public List<CircleTextIconNode> mMySendOutMessageListDatas;

	public MessageModel(BaseActivity context) {
		super(context);
		mIReceiveMessageListDatas = new ArrayList<CircleTextIconNode>();
		mMySendOutMessageListDatas = new ArrayList<CircleTextIconNode>();
	}

	/**
	 * 是否有发通知的权限
	 */
	public void isPermission() {
		// The permission check sends an empty body.
		JSONObject post_content = new JSONObject();
		String json = getJSONMsg("010109", post_content).toString();
		addRequest(json);
	}

	/**
	 * 收到的通知
	 */
	public void getReceiveMessageList(int CurPageIndex, int PageSize) {
		String json = postMessageListParameter("010105", CurPageIndex, PageSize);
		addRequest(json);
	}

	/**
	 * 我发送的通知
	 */
	public void getMySendOutMessageList(int CurPageIndex, int PageSize) {
		String json = postMessageListParameter("010106", CurPageIndex, PageSize);
		addRequest(json);
	}

	private String postMessageListParameter(String interface_id, int CurPageIndex, int PageSize) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("page_num", CurPageIndex);
			post_content.put("page_per", PageSize);
			json = getJSONMsg(interface_id, post_content).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public Object onNetResponse(JSONObject result) {
		JSONObject resp_data = getResp_data(result);
		Log.e(TAG, result.toString());

		Object o = null;
		if (isNetSuccess("010109")) {
			o = resp_data.optBoolean("status");
		} else if (isNetSuccess("010105")) {
			PAGE_DATA<MESSAGE_DETAILS> pageData = fromJsonPageData(resp_data, MESSAGE_DETAILS.class);
			List<MESSAGE_DETAILS> DatasList = pageData.getPageListData();
			Drawable headNormalBmp = mContext.getResources().getDrawable(R.drawable.head_normal_color); //默认头像背景
			Drawable chevron_arrow = mContext.getResources().getDrawable(R.drawable.icon_back_right); //右箭头
			// The outbox row is added only on page 1, so it stays at index 0 while later pages
			// append.
			if (pageData.getPageInfo().getCurPage() == 1) {
				mIReceiveMessageListDatas.clear();
				// 我的发件箱
				mIReceiveMessageListDatas.add(new CircleTextIconNode(mIReceiveMessageListDatas.size(), null, "我的发件箱", null, null,
						chevron_arrow, 0));
			}
			for (int i = 0; i < DatasList.size(); i++) {
				MESSAGE_DETAILS p = DatasList.get(i);
				// The node id is the list size before the add, so ids run on without gaps across
				// pages. Example: outbox is 0, a first page of 10 rows gets 1 to 10, and the next
				// page starts at 11.
				CircleTextIconNode pNode = new CircleTextIconNode(mIReceiveMessageListDatas.size(), headNormalBmp,
						p.getAdduserAvatar(), p.getAdduserReal_name(), p.getTitle(), p.getAdduserReal_name(), p.getAdd_datetime());
				pNode.setTag(p.getOa_message_id());
				mIReceiveMessageListDatas.add(pNode);
			}
			// Returns the paging info rather than the rows; callers read
			// mIReceiveMessageListDatas.
			return pageData.getPageInfo();
		} else if (isNetSuccess("010106")) {
			PAGE_DATA<MESSAGE_DETAILS> pageData = fromJsonPageData(resp_data, MESSAGE_DETAILS.class);
			List<MESSAGE_DETAILS> DatasList = pageData.getPageListData();
			Drawable headNormalBmp = mContext.getResources().getDrawable(R.drawable.head_normal_color);
			if (pageData.getPageInfo().getCurPage() == 1) {
				// No extra first row is added here, so node ids start at 0.
				mMySendOutMessageListDatas.clear();
			}
			for (int i = 0; i < DatasList.size(); i++) {
				MESSAGE_DETAILS p = DatasList.get(i);
				// 副标题为发送范围
				CircleTextIconNode pNode = new CircleTextIconNode(mMySendOutMessageListDatas.size(), headNormalBmp,
						p.getAdduserAvatar(), p.getAdduserReal_name(), p.getTitle(), "发送给：" + p.getSendToStr(), p.getAdd_datetime());
				pNode.setTag(p.getOa_message_id());
				mMySendOutMessageListDatas.add(pNode);
			}
			return pageData.getPageInfo();
		}
		// o stays null for any reply that is not a success of one of the three interfaces.
		return o;
	}
}
