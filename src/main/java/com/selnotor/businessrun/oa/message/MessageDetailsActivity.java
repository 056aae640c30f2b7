/*
 * Shows one notice, with its comments below it in a pull-to-refresh list. The id comes from the
 * "msgID" intent extra, and each fetch sends a details request plus a first-page comment request.
 * The answers come back through onModelMessage, keyed by interface number, and fill the header
 * view, the comment adapter and the title-bar menu. The menu stays hidden and disabled until a
 * details reply reports that the user may edit. Adding, deleting and paging comments keep
 * commentTotalCount and page_info in step with the comment model's mCommentList, which the adapter
 * is reset to after each change.
 */
package com.selnotor.businessrun.oa.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.widget.XXTreeListView.CircleTextIconListViewAdapter;
import com.app.widget.XXTreeListView.CircleTextIconNode;
import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.ImageTextMixed.ShowImageActivity;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.util.Bimp;
import com.selnotor.businessrun.oa.comment.COMMENT;
import com.selnotor.businessrun.oa.comment.CommentModel;
import com.selnotor.businessrun.oa.company.Callingcard;
import com.selnotor.businessrun.oa.message.model.MESSAGE_DETAILS;
import com.selnotor.businessrun.oa.message.model.MessageCRUDManageModel;
import com.selnotor.businessrun.oa.util.PAGE_DATA;
import com.selnotor.businessrun.util.CircleImageView;
import com.selnotor.businessrun.util.CircleTextView;
import com.selnotor.businessrun.util.CommonViewHolder;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.TitleBarView;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.ArrayList;

/**
 * 通知详情：标题、发布人、时间、发送范围、内容、图片和评论。
 * 可编辑时右上角菜单可编辑或删除该通知。
 */
public class MessageDetailsActivity extends ShowImageActivity implements View.OnClickListener, XXListView.IXListViewListener {

	/**
	 * 评论类型：1为通知（2为任务，3为工作汇报）
	 */
	public static final int MESSAGE_DISCUSS_TYPE = 1;

	private TitleBarView mTitleBarView;// 标题栏
	private XXListView mListView = null;
	private View headView = null;

	private TextView tv_title, tv_name, tv_date, tv_send_to, tv_msg_details;
	private CircleTextView Circle_Name;
	private CircleImageView head_icon;// 发布人头像
	private RadioButton rbt_comment;
	private RadioGroup rg_comment_list_view_type;

	private View Lv_add_comment;// 添加评论
	private View Lv_edit_comment;// 编辑评论
	private Button bt_send_comment;
	private EditText ev_content;
	private Dialog DeleteCommentDialog;

	private CircleTextIconListViewAdapter<CircleTextIconNode> mAdapter = null;
	private MessageCRUDManageModel CRUD_Model;
	private CommentModel commentModel;
	/**
	 * Paging state from the latest comment page reply. onLoadMore asks for its next page, and null
	 * means no page has arrived yet.
	 */
	private PAGE_DATA.PAGE_INFO page_info;

	private MESSAGE_DETAILS Message_details;// 通知详情
	private String msgID = null;
	/**
	 * Set when the delete-comment dialog opens, and read both when the delete is sent and when its
	 * reply arrives, to find the row to drop.
	 */
	private String del_comment_oa_discuss;// 删除评论时的ID
	/**
	 * Count shown on the comment tab. It is replaced by the server total on each comment page
	 * reply, then moved by one on each successful add or delete.
	 */
	private int commentTotalCount = 0;// 评论总数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_details);
		mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
		mListView = (XXListView) findViewById(R.id.listView);
		CRUD_Model = new MessageCRUDManageModel(this);
		commentModel = new CommentModel(this);
		// getMessageDetails only reads the intent and sends requests, so it touches none of the
		// views that initView creates afterwards.
		getMessageDetails();
		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent replaces the stored intent, so getMessageDetails reads the new "msgID" rather
		// than the one the activity was first started with.
		setIntent(intent);
		getMessageDetails();
	}

	/**
	 * 打开通知详情，通知id放在 "msgID" 中
	 */
	public static void getMessageDetails(Context context, String ID) {
		Intent intent = new Intent(context, MessageDetailsActivity.class);
		intent.putExtra("msgID", ID);
		context.startActivity(intent);
	}

	/**
	 * 读取 "msgID" 并请求详情和第1页评论（每页10条）
	 */
	private void getMessageDetails() {
		msgID = getIntent().getStringExtra("msgID");
		// An absent or empty id sends nothing, so the screen keeps whatever it already shows.
		if (msgID != null && msgID.length() > 0) {
			CRUD_Model.getMessageDetailsByID(msgID);
			// Precondition: msgID is a decimal number, because the comment request takes the id as
			// an int. Page 1 is always requested with 10 rows, the same size onLoadMore uses.
			commentModel.getCommentList(Integer.parseInt(msgID), MESSAGE_DISCUSS_TYPE, 1, 10);
		}
	}

	private void initView() {
		Lv_add_comment = findViewById(R.id.Lv_add_comment);
		Lv_add_comment.setOnClickListener(this);
		Lv_edit_comment = findViewById(R.id.Lv_edit_comment);
		bt_send_comment = (Button) Lv_edit_comment.findViewById(R.id.bt_send_comment);
		bt_send_comment.setOnClickListener(this);
		ev_content = (EditText) Lv_edit_comment.findViewById(R.id.ev_content);

		addHeadView();
		mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "通知详情", null, R.drawable.menu,
				new TitleBarView.OnTitleBarClickListener() {
					@Override
					public void onClick(int position, int id) {
						// Position 0 closes the screen and position 2 opens the popup menu; any
						// other position is ignored.
						switch (position) {
						case 0:
							finish();
							break;
						case 2:
							mTitleBarView.showPopUpWindow();
							break;
						default:
							break;
						}
					}
				});
		// 详情返回前不知道能否编辑，先隐藏菜单
		mTitleBarView.getRightImageView().setVisibility(View.GONE);
		mTitleBarView.checkLeftAndRightLvView();
		setTiteBarRightMenu();
		// Stays disabled until a details reply with can_edit true turns it on.
		mTitleBarView.setPopupWindowEnabled(false);

		try {
			// The adapter starts with no rows; comment rows arrive from commentModel.mCommentList
			// in the 011013 reply.
			mAdapter = new CircleTextIconListViewAdapter<CircleTextIconNode>(MessageDetailsActivity.this, mListView,
					new ArrayList<CircleTextIconNode>(), R.layout.layout_comment_listview_item) {
				@Override
				public void convert(Node node, CommonViewHolder holder, int position) {
					// 头像带上评论，点击打开评论人的名片
					holder.setOnClickListener(R.id.Lv_Badge_View, MessageDetailsActivity.this);
					// The tag is the node's tag, which onClick casts to COMMENT to reach the
					// commenter's user id.
					holder.setTag(R.id.Lv_Badge_View, node.getTag());
				}
			};
			mListView.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {
			@Override
			public void onClick(Node node, int position) {
				// Taps on leaf nodes open the delete-comment dialog with that comment's oa_discuss
				// id; taps on other nodes do nothing.
				if (node.isLeaf()) {
					showDeleteCommentDialog(((COMMENT) node.getTag()).getOa_discuss());
				}
			}
		});
		// Pull gestures on the list call back into onRefresh and onLoadMore here.
		mListView.setPullForRefreshAndLoad(this);
	}

	private void addHeadView() {
		headView = getLayoutInflater().inflate(R.layout.layout_message_details_head, null);
		initGridView(headView);
		tv_title = (TextView) headView.findViewById(R.id.tv_title);
		tv_name = (TextView) headView.findViewById(R.id.tv_name);
		tv_date = (TextView) headView.findViewById(R.id.tv_date);
		tv_send_to = (TextView) headView.findViewById(R.id.tv_send_to);
		tv_msg_details = (TextView) headView.findViewById(R.id.tv_msg_details);
		Circle_Name = (CircleTextView) headView.findViewById(R.id.Circle_Name);
		head_icon = (CircleImageView) headView.findViewById(R.id.head_icon);
		head_icon.setTag(Circle_Name);
		rbt_comment = (RadioButton) headView.findViewById(R.id.rbt_comment);
		rg_comment_list_view_type = (RadioGroup) headView.findViewById(R.id.rg_comment_list_view_type);
		rg_comment_list_view_type.check(R.id.rbt_comment);
		// Added as a list header, so the notice body scrolls together with the comment rows.
		mListView.addHeaderView(headView);
	}

	/**
	 * 标题栏右侧菜单：编辑、删除
	 */
	public void setTiteBarRightMenu() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.popup_menu_layout_for_msg_details_layout, null);
		contentView.findViewById(R.id.men_edit).setOnClickListener(this);
		contentView.findViewById(R.id.men_delete).setOnClickListener(this);
		// The popup is anchored to the title bar's right-hand view.
		mTitleBarView.setPopUpWindowView(contentView, mTitleBarView.getRightLVView());
	}

	private void showDeleteCommentDialog(Object tag) {
		DeleteCommentDialog = new Dialog(this, R.style.Dialog);
		DeleteCommentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DeleteCommentDialog.setContentView(R.layout.popup_menu_layout_for_delete_comment_layout);
		View men_delete = DeleteCommentDialog.findViewById(R.id.men_delete_comment);
		men_delete.setTag(tag);
		// The id is stored both on the view's tag and in del_comment_oa_discuss, but the click
		// handler and the reply handler read only the field.
		del_comment_oa_discuss = (String) tag;
		men_delete.setOnClickListener(this);
		DeleteCommentDialog.show();
		DeleteCommentDialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_send_comment:
			// The text is trimmed before both the empty check and the send, so input of only
			// spaces just shows a toast. The field is cleared only when the 011011 reply reports
			// success.
			if (ev_content.getText().toString().trim().length() > 0) {
				hideSoftInputFromWindow();
				commentModel.addNewComment(Integer.parseInt(msgID), MESSAGE_DISCUSS_TYPE, ev_content.getText().toString().trim());
			} else {
				ToastUtil.showToast(MessageDetailsActivity.this, "评论内容不能为空！");
			}
			break;
		case R.id.Lv_add_comment:
			// The same row toggles the comment editor open and shut.
			if (Lv_edit_comment.getVisibility() == View.VISIBLE) {
				Lv_edit_comment.setVisibility(View.GONE);
			} else {
				Lv_edit_comment.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.men_edit:
			mTitleBarView.popupWindowDismiss();
			// Does nothing until a details reply has set Message_details.
			if (Message_details != null) {
				// 编辑页下载已有的图片；pageType "0" 让编辑页重建接收人列表
				Bimp.setDetailsDataNetName(Message_details.getImages());
				Data.pageType = "0";
				Intent intent = new Intent(this, AddOrEditMessageActivity.class);
				intent.putExtra("status", 1);
				intent.putExtra("msgID", msgID);
				intent.putExtra("message_title", Message_details.getTitle());
				intent.putExtra("message_content", Message_details.getContent());
				intent.putParcelableArrayListExtra("departs", Message_details.getDepartments());
				intent.putParcelableArrayListExtra("users", Message_details.getUsers());
				startActivity(intent);
				// This screen closes as soon as the editor opens, so leaving the editor does not
				// land back on the old details.
				finish();
			}
			break;
		case R.id.men_delete:
			showDeleteDialog(this);
			break;
		case R.id.Lv_Badge_View:
			COMMENT comment = (COMMENT) v.getTag();
			Intent member = new Intent(this, Callingcard.class);
			// Opens the business card of the user who wrote the tapped comment.
			member.putExtra("m_user_id", comment.getUser().getM_user_id());
			startActivity(member);
			break;
		case R.id.men_delete_comment:
			// The list is not changed here; the row is removed only when the 011012 reply reports
			// success.
			commentModel.deleteComment(del_comment_oa_discuss);
			DeleteCommentDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示是否删除
	 */
	public void showDeleteDialog(Context context) {
		mTitleBarView.popupWindowDismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setMessage("是否删除该通知？");
		// The negative button carries the confirm label and does the delete; the positive button
		// carries the cancel label and does nothing.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (msgID != null && msgID.length() > 0) {
					// On success, the 010102 reply shows a toast and closes the screen.
					CRUD_Model.deleteMessage(msgID);
				}
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	@Override
	public void onModelErrorMessage(Object obj, String interface_number, String resp_code) {
		// "1" 通知已被删除，"9001" 无权查看，只针对详情和删除
		if (("010104".equals(interface_number) || "010102".equals(interface_number)) && resp_code.equals("1")) {
			mTitleBarView.popupWindowDismiss();
			showNotExistDialog("通知");
		} else if ("010104".equals(interface_number) && resp_code.equals("9001")) {
			mTitleBarView.popupWindowDismiss();
			showNoPermissionCheckDialog();
		} else {
			// Every other error, including "9001" from the delete call, goes to the base class
			// handler.
			super.onModelErrorMessage(obj, interface_number, resp_code);
		}
	}

	@Override
	public void onRefresh(int id) {
		// A pull-to-refresh sends the details request again and restarts the comments at page 1.
		getMessageDetails();
	}

	@Override
	public void onLoadMore(int id) {
		// A null page_info, or a next page of 0, means there is nothing more to load, so only the
		// list's loading state is stopped. Example: with a next page of 3, page 3 is requested
		// with 10 rows.
		if (page_info != null && page_info.getNextPage() > 0 && msgID != null) {
			commentModel.getCommentList(Integer.parseInt(msgID), MESSAGE_DISCUSS_TYPE, page_info.getNextPage(), 10);
		} else {
			mListView.stop();
		}
	}

	@Override
	public void onModelMessage(Object obj, String interface_number) {
		if (interface_number.equals("010104")) {
			Message_details = (MESSAGE_DETAILS) obj;
			tv_title.setText(Message_details.getTitle());
			String name = Message_details.getAdduserReal_name();
			tv_name.setText(name);
			// The name circle is made visible only for a non-empty name; otherwise it keeps its
			// layout visibility.
			if (name != null && name.length() > 0) {
				Circle_Name.setText(name);
				Circle_Name.setVisibility(View.VISIBLE);
			}
			Drawable headNormalBmp = getResources().getDrawable(R.drawable.head_normal_color);
			Circle_Name.setBackgroundDrawable(headNormalBmp);
			Data.DisplayImage(this, head_icon, Message_details.getAdduserAvatar());
			tv_date.setText(Message_details.getAdd_datetime());
			tv_send_to.setText("发送给：" + Message_details.getSendToStr());
			tv_msg_details.setText(Message_details.getContent());

			// can_edit from each details reply decides both whether the menu icon shows and
			// whether the popup may open.
			if (Message_details.isCan_edit()) {
				mTitleBarView.getRightImageView().setVisibility(View.VISIBLE);
				mTitleBarView.setPopupWindowEnabled(true);
			} else {
				mTitleBarView.getRightImageView().setVisibility(View.GONE);
				mTitleBarView.setPopupWindowEnabled(false);
			}
			mTitleBarView.checkLeftAndRightLvView();

			// The notice images go to the image grid adapter that this activity inherits.
			getNetImageGridAdapter().setData(Message_details.getImages());
			getNetImageGridAdapter().notifyDataSetChanged();
		} else if (interface_number.equals("010102")) {
			// For a delete, obj is the Boolean status parsed by MessageCRUDManageModel.
			if ((Boolean) obj) {
				ToastUtil.showToast(this, "删除成功！");
				finish();
			} else {
				ToastUtil.showToast(this, "删除失败！");
			}
		} else if (interface_number.equals("011013")) {
			mListView.stop();
			page_info = (PAGE_DATA.PAGE_INFO) obj;
			// A next page of 0 marks the last page and turns load-more off.
			if (page_info.getNextPage() == 0) {
				mListView.setHaveMore(false);
			} else {
				mListView.setHaveMore(true);
			}
			// The server total from each page overwrites any local add or delete adjustment.
			commentTotalCount = page_info.getTotalCount();
			rbt_comment.setText("评论" + commentTotalCount);
			mAdapter.setData(commentModel.mCommentList);
			mAdapter.notifyDataSetChanged();
		} else if (interface_number.equals("011011")) {
			if ((Boolean) obj) {
				ToastUtil.showToast(this, "评论成功！");
				ev_content.setText("");
				// The count is raised locally rather than fetched again; the rows shown are the
				// comment model's list as it stands when this reply arrives.
				commentTotalCount++;
				rbt_comment.setText("评论" + commentTotalCount);
				mAdapter.setData(commentModel.mCommentList);
				mAdapter.notifyDataSetChanged();
				Lv_edit_comment.setVisibility(View.GONE);
			} else {
				ToastUtil.showToast(this, "评论失败！");
			}
		} else if (interface_number.equals("011012")) {
			if ((Boolean) obj) {
				// Removes only the first row whose comment oa_discuss equals the id from the
				// dialog. If none matches, the list stays unchanged but the count still drops.
				for (int i = 0; i < commentModel.mCommentList.size(); i++) {
					CircleTextIconNode Node = commentModel.mCommentList.get(i);
					if (del_comment_oa_discuss.equals(((COMMENT) Node.getTag()).getOa_discuss())) {
						commentModel.mCommentList.remove(i);
						break;
					}
				}
				// Keeps the shown count from going below 0.
				if (commentTotalCount > 0) {
					commentTotalCount--;
				}
				rbt_comment.setText("评论" + commentTotalCount);
				mAdapter.setData(commentModel.mCommentList);
				mAdapter.notifyDataSetChanged();
			} else {
				ToastUtil.showToast(this, "删除评论失败！");
			}
		}
	}
}
