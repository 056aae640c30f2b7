/*
 * Builds JSON messages for adding, deleting and listing comments, tagged with interface ids
 * 011011, 011012 and 011013, and queues them with addRequest. onNetResponse tests isNetSuccess for
 * each id in turn and shapes the reply. An added comment becomes a node at the front of
 * mCommentList, a listing page fills or extends that list, and a delete yields the server's
 * boolean. mCommentList is the only state, shared with whatever displays the nodes.
 */
package com.selnotor.businessrun.oa.comment;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.app.widget.XXTreeListView.CircleTextIconNode;
import com.google.gson.reflect.TypeToken;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.net.test.util.BaseModel;
import com.selnotor.businessrun.oa.util.PAGE_DATA;
import com.selnotor.businessrun.util.Data;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentModel extends BaseModel {

	public final String TAG = "CommentModel";
	/**
	 * Each node's first constructor argument is the list size when it is built, so these values
	 * count insertions since the last clear.
	 */
	public List<CircleTextIconNode> mCommentList = new ArrayList<CircleTextIconNode>();

	public CommentModel(BaseActivity context) {
		super(context);
	}

	/**
	 * 增加一条评论
	 */
	public void addNewComment(int object_id, int discuss_type,
			String discuss_content) {
		String json = postAddNewCommentParameter(object_id, discuss_type,
				discuss_content);
		addRequest(json);
	}

	public String postAddNewCommentParameter(int object_id, int discuss_type,
			String discuss_content) {
		// Stays null if putting a field throws JSONException, and that null is what the caller
		// passes to addRequest.
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("object_id", object_id);
			post_content.put("discuss_type", discuss_type);
			post_content.put("discuss_content", discuss_content);
			json = getJSONMsg("011011",
					post_content).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 获取评论列表
	 */
	public void getCommentList(int object_id, int discuss_type, int CurPageIndex, int PageSize) {
		String json = postCommentListParameter(object_id, discuss_type, CurPageIndex, PageSize);
		addRequest(json);
	}

	private String postCommentListParameter(int object_id, int discuss_type, int CurPageIndex, int PageSize) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("discuss_type", discuss_type); // 评论类型
			post_content.put("object_id", object_id); // OA工单主表id
			post_content.put("page_num", CurPageIndex); // PageIndex
			post_content.put("page_per", PageSize); // Page size
			json = getJSONMsg("011013",
					post_content).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;

	}

	public void getCommentDetailsByID(String msgID) {
	}

	public void deleteComment(String msgID) {
		String json = postCommentIDParameter(
				"011012", msgID);
		addRequest(json);
	}

	private String postCommentIDParameter(String interface_id, String msgID) {
		String json = null;
		JSONObject post_content = new JSONObject();
		try {
			post_content.put("id", msgID);
			json = getJSONMsg(interface_id, post_content).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;

	}

	@Override
	public Object onNetResponse(JSONObject result) {
		JSONObject resp_data = getResp_data(result);
		String str = result.toString();
		Log.e(TAG, str);
		if (isNetSuccess("011011")) {
			String jSONStr = resp_data.optJSONObject("data").toString();
			
			Type type = new TypeToken<COMMENT>() {
			}.getType();
			COMMENT comment = (COMMENT) fromJson(jSONStr, type);
			
			Drawable headNormalBmp = mContext.getResources().getDrawable(R.drawable.head_normal_color);
			// The added comment gets the logged-in account's real name as its second name, whereas
			// listed comments pass their own poster name twice; setTag keeps the COMMENT on the
			// node.
			CircleTextIconNode circleCommentNode = (CircleTextIconNode) new CircleTextIconNode(mCommentList.size(), headNormalBmp, comment.getAvatar(), comment.getReal_name(),
					Data.getInstance().getAccount_info().getReal_name(), comment.getDiscuss_content(), comment.getAdd_date()).setTag(comment);
			// Inserted at index 0 so the new comment leads the list; with 5 nodes already present
			// it gets index value 5 but position 0.
			mCommentList.add(0, circleCommentNode);
			return true;
		} else if (isNetSuccess("011012")) {
			// optBoolean gives false when "data" is absent or not a boolean.
			return resp_data.optBoolean("data");
		} else if (isNetSuccess("011013")) {
			PAGE_DATA<COMMENT> pageData = fromJsonPageData(resp_data, COMMENT.class);
			List<COMMENT> commentData = pageData.getPageListData();
			// Page 1 replaces the list and later pages append: 10 usable comments on page 1, then
			// 10 on page 2, give 20 nodes with index values 0 to 19.
			if (pageData.getPageInfo().getCurPage() == 1) {
				mCommentList.clear();
			}
			
			CircleTextIconNode circleCommentNode = null;
			Drawable headNormalBmp = mContext.getResources().getDrawable(R.drawable.head_normal_color);
			for (int i = 0; i < commentData.size(); i++) {
				COMMENT comment = commentData.get(i);
				// Comments without a user are skipped, so a page can add fewer nodes than its size
				// while index values stay contiguous.
				if (comment.getUser() != null) {
					circleCommentNode = (CircleTextIconNode) new CircleTextIconNode(mCommentList.size(), headNormalBmp, comment.getAvatar(),
							comment.getReal_name(), comment.getReal_name(), comment.getDiscuss_content(), comment.getAdd_date()).setTag(comment);
					mCommentList.add(circleCommentNode);
				}
			}
			return pageData.getPageInfo();
		}
		// Reached when none of the three ids matched; otherwise callers get true for an add, a
		// Boolean for a delete and the page info for a listing.
		return null;
	}

}
