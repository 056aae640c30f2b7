/*
 * Shows one follow-up record by ID with a paged comment list under it, and lets the user comment,
 * delete comments, and edit or delete the record. The record ID is read from the launching intent.
 * getFollowUpRecordDetails then asks SalesOpportunityModel for the record and CommentModel for
 * page 1 of comments. Successful replies return through onModelMessage, which dispatches on the
 * interface number to fill the header, rebind the comment adapter or adjust the comment count.
 * Failures go to onModelErrorMessage. Edits round-trip through AddOrEditFollowUpRecordActivity
 * under request code 3 and are saved through the model, whose reply triggers a fresh fetch.
 */
package com.selnotor.businessrun.crm.SalesOpportunity;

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
import android.widget.AbsListView;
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
import com.selnotor.businessrun.crm.SalesOpportunity.model.FOLLOW_UP_RECORD_DETAILS;
import com.selnotor.businessrun.crm.SalesOpportunity.model.SalesOpportunityModel;
import com.selnotor.businessrun.crm.customervisit.util.Bimp;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.oa.comment.COMMENT;
import com.selnotor.businessrun.oa.comment.CommentModel;
import com.selnotor.businessrun.oa.company.Callingcard;
import com.selnotor.businessrun.oa.util.PAGE_DATA;
import com.selnotor.businessrun.util.CircleImageView;
import com.selnotor.businessrun.util.CircleTextView;
import com.selnotor.businessrun.util.CommonViewHolder;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.TitleBarView;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.ArrayList;

public class FollowUpRecordDetailsActivity extends ShowImageActivity implements View.OnClickListener, XXListView.IXListViewListener {
	private TitleBarView mTitleBarView;
	public static final int LIST_CONTENT_TYPE_COMMENT = 1/*评论列表*/;
	/**
	 * Chooses which list onLoadMore pages; only the comment type has a branch there.
	 */
	private int CurListContentType = LIST_CONTENT_TYPE_COMMENT;
	/**
	 * Together with lvChildTop, written by the scroll listener whenever the list comes to rest.
	 */
	private int SelectedItemPosition = -1;
	private int lvChildTop = 0;
	private int mFirstSwitchToCheckListView = 0;
	/*顶部信息*/
	private View headView;
	private TextView tv_name;
	private TextView tv_date;
	private TextView tv_follow_up_record_content;
	private TextView tv_sales_opportunity_name;

	private CircleImageView head_icon;// 头像
	private CircleTextView Circle_Name;
	/*底部评论模块*/
	private RadioGroup rg_list_view_type;
	private RadioButton rbt_checked;
	private RadioButton rbt_unchecked;
	private RadioButton rbt_comment;
	private XXListView mCommentListView;
	private EditText ev_content;
	private Button bt_send_comment;
	/*数据*/
	private String FollowUpRecordID = null;
	/*跟进记录详情*/
	private FOLLOW_UP_RECORD_DETAILS follow_up_record_details;
	/*先声明分页对象*/
	private PAGE_DATA.PAGE_INFO page_info;
	/*评论列表*/
	private CommentModel commentModel;
	/**
	 * Created in initView and rebound to commentModel.mCommentList after each comment reply.
	 */
	private CircleTextIconListViewAdapter<CircleTextIconNode> mCommentAdapter = null;
	private SalesOpportunityModel Model;
	/**
	 * Lv_comment and Lv_cheack are swapped by the tab group; the check container starts hidden.
	 */
	private View Lv_comment;
	private View Lv_cheack;
	private View Lv_sales_opportunity_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_up_record_details);
		mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
		mCommentListView = (XXListView) findViewById(R.id.comment_listView);
		Model = new SalesOpportunityModel(this);
		commentModel = new CommentModel(this);
		getFollowUpRecordDetails();
		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getFollowUpRecordDetails reads getIntent(), so without replacing it a reused activity
		// would reload the previous record ID.
		setIntent(intent);//这句不可少
		getFollowUpRecordDetails();
	}

	private void addHeadView() {
		headView = getLayoutInflater().inflate(R.layout.layout_follow_up_record_details_head, null);
		/*初始化图片网格*/
		initGridView(headView);

		Lv_sales_opportunity_name = headView.findViewById(R.id.Lv_sales_opportunity_name);
		Lv_sales_opportunity_name.setOnClickListener(this);
		tv_name = (TextView) headView.findViewById(R.id.tv_name);
		tv_date = (TextView) headView.findViewById(R.id.tv_date);
		Circle_Name = (CircleTextView) headView.findViewById(R.id.Circle_Name);
		head_icon = (CircleImageView) headView.findViewById(R.id.head_icon);
		head_icon.setTag(Circle_Name);
		tv_follow_up_record_content = (TextView) headView.findViewById(R.id.tv_follow_up_record_content);
		tv_sales_opportunity_name = (TextView) headView.findViewById(R.id.tv_sales_opportunity_name);
		rbt_checked = (RadioButton) headView.findViewById(R.id.rbt_checked);
		rbt_unchecked = (RadioButton) headView.findViewById(R.id.rbt_unchecked);
		rbt_comment = (RadioButton) headView.findViewById(R.id.rbt_comment);
		rg_list_view_type = (RadioGroup) headView.findViewById(R.id.rg_list_view_type);
		// The tab is checked before the listener is attached, so this initial selection does not
		// run the listener. The listener reads mCommentAdapter, which is still null while
		// addHeadView runs.
		rg_list_view_type.check(R.id.rbt_comment);
		rg_list_view_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rbt_comment) {
					Lv_comment.setVisibility(View.VISIBLE);
					Lv_cheack.setVisibility(View.GONE);
					CurListContentType = LIST_CONTENT_TYPE_COMMENT;
					// Fetches page 1 only when nothing is loaded yet, so switching back to the
					// comment tab keeps comments already paged in.
					if (mCommentAdapter.getCount() == 0) {
						commentModel.getCommentList(Integer.parseInt(FollowUpRecordID), 5, 1, 10);
					}
				} else if (checkedId == R.id.rbt_checked) {
					if (mFirstSwitchToCheckListView == 0) {
						mFirstSwitchToCheckListView = 1;
					}
				} else if (checkedId == R.id.rbt_unchecked) {
					if (mFirstSwitchToCheckListView == 0) {
						mFirstSwitchToCheckListView = 1;
					}
				}
			}
		});
		tv_sales_opportunity_name.setText(getIntent().getStringExtra("sales_opportunity_name"));

		mCommentListView.addHeaderView(headView);
	}

	private void initView() {
		Lv_cheack = findViewById(R.id.Lv_cheack);
		Lv_cheack.setVisibility(View.GONE);
		Lv_comment = findViewById(R.id.Lv_comment);
		bt_send_comment = (Button) findViewById(R.id.bt_send_comment);
		bt_send_comment.setOnClickListener(this);
		ev_content = (EditText) findViewById(R.id.ev_content);
		addHeadView();
		mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "跟进记录详情", null, R.drawable.menu, new TitleBarView.OnTitleBarClickListener() {

			@Override
			public void onClick(int position, int id) {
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

		// The menu icon stays hidden until the record reply reports that the user can edit it.
		mTitleBarView.getRightImageView().setVisibility(View.GONE);
		/*初始化标题栏菜单*/
		setTiteBarRightMenu();

		try {
			/*评论ListView适配器*/
			mCommentAdapter = new CircleTextIconListViewAdapter<CircleTextIconNode>(FollowUpRecordDetailsActivity.this, mCommentListView, new ArrayList<CircleTextIconNode>(), R.layout.layout_comment_listview_item) {

				@Override
				public void convert(Node node, CommonViewHolder helper, int CurrentItemPosition) {
					// Each row's badge carries the node's COMMENT as its tag, which the
					// Lv_Badge_View case in onClick casts back to open the commenter's card.
					helper.setOnClickListener(R.id.Lv_Badge_View, FollowUpRecordDetailsActivity.this);
					helper.setTag(R.id.Lv_Badge_View, node.getTag());
				}

			};
			mCommentListView.setAdapter(mCommentAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mCommentAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {

			@Override
			public void onClick(Node node, int position) {
				// Only leaf rows react; their COMMENT's oa_discuss value becomes the ID for the
				// delete-comment dialog.
				if (node.isLeaf()) {
					/*表示这是删除评论*/
					showDeleteCommentDialog(((COMMENT) node.getTag()).getOa_discuss());
					return;
				}
			}

		});

		mCommentListView.setPullForRefreshAndLoad(this);

		mCommentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Saves the first visible position and its pixel offset only when scrolling stops.
				// For example, a first row scrolled 30 px above the top gives lvChildTop = -30; an
				// empty list gives 0.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					/*记录listview上次看到的位置*/
					SelectedItemPosition = mCommentListView.getFirstVisiblePosition();
					// 获取第position项的视图  
					View v = (View) mCommentListView.getChildAt(0);
					// 取第position项视图的top 
					lvChildTop = (v == null) ? 0 : v.getTop();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

		});
	}

	/**
	 * 根据跟进记录ID获取跟进记录详情及评论列表
	 */
	private void getFollowUpRecordDetails() {
		// The ID is re-read from the current intent on every call, including refresh. A missing or
		// empty ID sends neither request.
		FollowUpRecordID = getIntent().getStringExtra("follow_up_record_id");
		if (FollowUpRecordID != null && FollowUpRecordID.length() > 0) {
			Model.getFollowUpRecordDetailsByID(FollowUpRecordID);
			commentModel.getCommentList(Integer.parseInt(FollowUpRecordID), 5, 1, 10);
		}
	}

	/**
	 * 打开跟进记录详情界面
	 * @param context
	 * @param msgID
	 */
	public static void getFollowUpRecordDetails(Context context, String msgID) {
		// Starts this screen with only the record ID extra; everything else is fetched from that
		// ID.
		Intent intent = new Intent(context, FollowUpRecordDetailsActivity.class);
		intent.putExtra("follow_up_record_id", msgID);
		context.startActivity(intent);
	}

	private void showDeleteCommentDialog(Object tag) {
		DeleteCommentDialog = new Dialog(FollowUpRecordDetailsActivity.this, R.style.Dialog);
		DeleteCommentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DeleteCommentDialog.setContentView(R.layout.popup_menu_layout_for_delete_comment_layout);
		View men_delete = (View) DeleteCommentDialog.findViewById(R.id.men_delete_comment);
		men_delete.setTag(tag);
		// The ID is also kept in a field because the delete button handler and the later "011012"
		// reply both need it after the dialog's view is gone.
		del_comment_oa_discuss = (String) tag;
		men_delete.setOnClickListener(this);
		DeleteCommentDialog.show();
		DeleteCommentDialog.setCanceledOnTouchOutside(true);/*设置点击窗口以外取消窗口*/
	}

	/**
	 * 设置titlbar菜单
	 */
	public void setTiteBarRightMenu() {
		/**
		 * 填充弹出菜单布局
		 */
		View mPopWindowEditView = LayoutInflater.from(FollowUpRecordDetailsActivity.this).inflate(R.layout.popup_menu_layout_for_msg_details_layout, null);
		/**
		 * 设置弹出菜单监听事件
		 */
		mPopWindowEditView.findViewById(R.id.men_edit).setOnClickListener(this);
		mPopWindowEditView.findViewById(R.id.men_delete).setOnClickListener(this);
		/**
		 * 启用标题栏菜单
		 */
		mTitleBarView.setPopUpWindowView(mPopWindowEditView, mTitleBarView.getRightLVView());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_send_comment:
			// Text is trimmed first, so input made only of spaces counts as empty and shows the
			// toast instead.
			if (ev_content.getText().toString().trim().length() > 0) {
				hideSoftInputFromWindow();
				commentModel.addNewComment(Integer.parseInt(FollowUpRecordID), 5, ev_content.getText().toString().trim());
			} else {
				ToastUtil.showToast(FollowUpRecordDetailsActivity.this, "评论内容不能为空！");
			}
			break;
		case R.id.men_edit:
			Intent intent = new Intent(FollowUpRecordDetailsActivity.this, AddOrEditFollowUpRecordActivity.class);
			// Request code 3 must match the case in onActivityResult that saves the edited text.
			intent.putExtra("content", follow_up_record_details.getRemark());
			intent.putExtra("status", 1);
			startActivityForResult(intent, 3);
			mTitleBarView.popupWindowDismiss();
			break;
		case R.id.men_delete:
			showDeleteDialog();
			break;
		case R.id.Lv_Badge_View:
			COMMENT comment = (COMMENT) v.getTag();
			Intent cintent = new Intent(FollowUpRecordDetailsActivity.this, Callingcard.class);
			cintent.putExtra("m_user_id", comment.getUser().getM_user_id());
			startActivity(cintent);
			break;
		case R.id.Lv_sales_opportunity_name:
			// Details arrive asynchronously, so the opportunity link does nothing until the record
			// reply has set follow_up_record_details.
			if (follow_up_record_details != null) {
				SalesOpportunityDetailsActivity.getSalesOpportunityDetails(this, follow_up_record_details.getSell_chance_id());
			}
			break;
		case R.id.men_delete_comment:
			// Uses the ID saved by showDeleteCommentDialog; the reply handler matches rows against
			// the same field.
			commentModel.deleteComment(del_comment_oa_discuss);
			DeleteCommentDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 3:
			if (resultCode == RESULT_OK) {
				// The new remark is shown at once. The save call's "040106" reply then refetches
				// the record and replaces it with the server's copy.
				follow_up_record_details.setRemark(data.getStringExtra("content"));
				tv_follow_up_record_content.setText(follow_up_record_details.getRemark());
				Model.addAndEditFollowUpRecord(FollowUpRecordID, follow_up_record_details.getSell_chance_id(), follow_up_record_details.getRemark(), data.getStringExtra("images"));
			}
			break;
		}
	}

	public void showDeleteDialog() {
		mTitleBarView.popupWindowDismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(FollowUpRecordDetailsActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setMessage("是否删除该跟进记录？");
		// Deletion runs on the negative-button slot labelled as confirm; the positive slot only
		// closes the dialog.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				//删除该跟进记录
				if (FollowUpRecordID != null && FollowUpRecordID.length() > 0) {
					Model.deleteFollowUpRecordByID(FollowUpRecordID);
				}
			}

		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}

		});
		AlertDialog alertdialog = builder.create();
		alertdialog.show();
		alertdialog.setCanceledOnTouchOutside(true);/*设置点击窗口以外取消窗口*/
	}

	@Override
	public void onModelErrorMessage(Object obj, String interface_number, String resp_code) {
		// The title-bar popup is dismissed before either dialog so the menu does not stay open
		// over it.
		if (resp_code.equals("1")) {
			mTitleBarView.popupWindowDismiss();
			/*跟进记录不存在*/
			showNotExistDialog("跟进记录");
		} else if (resp_code.equals("9001") || resp_code.equals("1059")) {
			mTitleBarView.popupWindowDismiss();
			/*没有权限*/
			showNoPermissionCheckDialog();
		} else {
			super.onModelErrorMessage(obj, interface_number, resp_code);
		}
	}

	@Override
	public void onRefresh(int id) {
		//刷新数据
		getFollowUpRecordDetails();
	}

	@Override
	public void onLoadMore(int id) {
		// A next page of 0 means the server has no more pages, so no request is made.
		if (page_info != null && page_info.getNextPage() != 0) {
			switch (CurListContentType) {
			case LIST_CONTENT_TYPE_COMMENT:
				commentModel.getCommentList(Integer.parseInt(FollowUpRecordID), 5, page_info.getNextPage(), 10);
				break;
			default:
				break;
			}
		}
	}

	private Dialog DeleteCommentDialog;

	private String del_comment_oa_discuss;
	private int commentTotalCount = 0;// 评论总数

	@Override
	public void onModelMessage(Object obj, String interface_number) {
		if (interface_number.equals("040109")/*跟进记录详情*/) {
			follow_up_record_details = (FOLLOW_UP_RECORD_DETAILS) obj;
			if (follow_up_record_details != null) {
				// The author's name and avatar come from Data's locally held user info. If that
				// lookup returns null, the name, circle and avatar are left as they were.
				CompanyPerson pPersonInfo = Data.getUserInfo(follow_up_record_details.getM_user_id());
				if (pPersonInfo != null) {
					tv_name.setText(pPersonInfo.getReal_name());
					if (pPersonInfo.getReal_name() != null && pPersonInfo.getReal_name().length() > 0) {
						Circle_Name.setText(pPersonInfo.getReal_name());
						Circle_Name.setVisibility(View.VISIBLE);
					}
					Drawable headNormalBmp = getResources().getDrawable(R.drawable.head_normal_color);
					Circle_Name.setBackgroundDrawable(headNormalBmp);
					Data.DisplayImage(FollowUpRecordDetailsActivity.this, head_icon, pPersonInfo.getAvatar());
				}
				tv_date.setText(follow_up_record_details.getAdd_date());
				tv_follow_up_record_content.setText(follow_up_record_details.getRemark());

				// can_edit drives both the menu icon and whether the popup may open, so a
				// read-only record shows no edit or delete actions.
				if (follow_up_record_details.isCan_edit()) {
					mTitleBarView.getRightImageView().setVisibility(View.VISIBLE);
					mTitleBarView.setPopupWindowEnabled(true);
				} else {
					mTitleBarView.getRightImageView().setVisibility(View.GONE);
					mTitleBarView.setPopupWindowEnabled(false);
				}

				// 向适配器传入图片列表
				Bimp.setDetailsDataNetName(follow_up_record_details.getImages());
				getNetImageGridAdapter().setData(follow_up_record_details.getImages());
				getNetImageGridAdapter().notifyDataSetChanged();
			}
		} else if (interface_number.equals("011013")/*评论列表*/) {
			mCommentListView.stop();
			page_info = (PAGE_DATA.PAGE_INFO) obj;
			// Load-more is enabled only while the reply reports a non-zero next page.
			if (page_info.getNextPage() == 0) {
				mCommentListView.setHaveMore(false);
			} else {
				mCommentListView.setHaveMore(true);
			}
			// The label shows the server's total count, counted up or down after adding or
			// deleting.
			commentTotalCount = page_info.getTotalCount();
			rbt_comment.setText("评论" + commentTotalCount);
			mCommentAdapter.setData(commentModel.mCommentList);
			mCommentAdapter.notifyDataSetChanged();
		} else if (interface_number.equals("040107")/*删除跟进记录*/) {
			if ((Boolean) obj) {
				ToastUtil.showToast(FollowUpRecordDetailsActivity.this, "删除成功！");
				finish();
			} else {
				ToastUtil.showToast(FollowUpRecordDetailsActivity.this, "删除失败！");
			}
		} else if (interface_number.equals("011011")/*评论*/) {
			//切换到评论列表界面
			if (Lv_comment.getVisibility() != View.VISIBLE) {
				rg_list_view_type.check(R.id.rbt_comment);
				Lv_comment.setVisibility(View.VISIBLE);
				Lv_cheack.setVisibility(View.GONE);
			}
			if ((Boolean) obj) {
				ToastUtil.showToast(FollowUpRecordDetailsActivity.this, "评论成功！");
				ev_content.setText("");
				// The count is bumped locally rather than refetched. The list is rebound from
				// whatever commentModel.mCommentList now holds.
				commentTotalCount++;
				rbt_comment.setText("评论" + commentTotalCount);
				mCommentAdapter.setData(commentModel.mCommentList);
				mCommentAdapter.notifyDataSetChanged();
			} else {
				ToastUtil.showToast(FollowUpRecordDetailsActivity.this, "评论失败！");
			}
		} else if (interface_number.equals("011012")/*删除评论*/) {
			if ((Boolean) obj) {
				// Removes only the first row whose oa_discuss matches the deleted ID, then stops.
				for (int i = 0; i < commentModel.mCommentList.size(); i++) {
					CircleTextIconNode Node = commentModel.mCommentList.get(i);
					if (del_comment_oa_discuss.equals(((COMMENT) Node.getTag()).getOa_discuss())) {
						commentModel.mCommentList.remove(i);
						break;
					}
				}
				// The count never drops below zero, e.g. 0 stays 0 if the counter was already
				// spent.
				if (commentTotalCount > 0) {
					commentTotalCount--;
				}
				rbt_comment.setText("评论" + commentTotalCount);
				mCommentAdapter.setData(commentModel.mCommentList);
				mCommentAdapter.notifyDataSetChanged();
			} else {
				ToastUtil.showToast(FollowUpRecordDetailsActivity.this, "删除评论失败！");
			}
		} else if (interface_number.equals("040106")/*编辑跟进记录*/) {
			//重新执行网络请求
			getFollowUpRecordDetails();
		}
	}
}
