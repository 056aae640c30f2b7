/*
 * Shows one work report, looked up by the ID in the launching intent, with its form fields, its
 * images, a paged comment list and a paged list of users who viewed it. One shared header holds
 * the report body and a radio group, and it is added to both list views. The radio group decides
 * which list container is visible and which list onLoadMore pages. Requests go out through
 * CRUD_Model and commentModel. Their replies come back to onModelMessage, keyed by an interface
 * number string, where the adapters are filled from the models' lists and page info is stored for
 * later paging.
 */
package com.selnotor.businessrun.oa.workreport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.selnotor.businessrun.oa.util.PAGE_DATA;
import com.selnotor.businessrun.oa.workreport.model.SUBJOIN;
import com.selnotor.businessrun.oa.workreport.model.WORK_REPORT_DETAILS;
import com.selnotor.businessrun.oa.workreport.model.WorkReportCRUDManageModel;
import com.selnotor.businessrun.util.CommonViewHolder;
import com.selnotor.businessrun.util.GlobelDefines;
import com.selnotor.businessrun.util.TitleBarView;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class WorkReportDetailsActivity extends ShowImageActivity
		implements
			View.OnClickListener,
			XXListView.IXListViewListener
{
	/**
	 * Values for CurListContentType; they pick which list and which stored page info onLoadMore
	 * uses.
	 */
	public static final int LIST_CONTENT_TYPE_COMMENT = 1;
	public static final int LIST_CONTENT_TYPE_CHECKED = 2;
	/**
	 * Becomes CHECKED only when a viewer-list reply arrives while the viewed button is selected.
	 * It returns to COMMENT as soon as the comment button is chosen.
	 */
	private int CurListContentType = LIST_CONTENT_TYPE_COMMENT;
	private XXListView mListView;
	private CircleTextIconListViewAdapter<CircleTextIconNode> mCommentAdapter = null;
	private WorkReportCRUDManageModel CRUD_Model;
	private CommentModel		commentModel ;

	private XXListView mCommentListView;
	private CircleTextIconListViewAdapter<CircleTextIconNode> mAdapter = null;
	private LayoutInflater mInflater;
	private LinearLayout	mListContainer;
	/**
	 * Page info from the latest comment reply, or null until the first one, in which case
	 * onLoadMore requests nothing.
	 */
	private PAGE_DATA.PAGE_INFO	page_info;
	/**
	 * Page info from the latest viewer-list reply, with the same null rule as page_info.
	 */
	private PAGE_DATA.PAGE_INFO	checked_page_info;
	
	private TitleBarView mTitleBarView = null;

	private View headView;
	private View Lv_cheack ;
	private View Lv_comment;
	private RadioButton rbt_checked;
	private RadioButton rbt_unchecked;
	private RadioButton rbt_comment;
	private RadioGroup rg_list_view_type;
	private Button bt_send_comment;
	private EditText ev_content;
	/**
	 * Null means getWorkReportDetails must read it from the current intent. Every request that
	 * calls Integer.parseInt on it needs a numeric string.
	 */
	private String reportID = null;
	
	/**
	 * The oa_discuss of the comment picked for deletion. It is used both for the delete request
	 * and for finding the row to drop when the delete reply reports success.
	 */
	private String del_comment_oa_discuss;
	private Dialog DeleteCommentDialog;
	private WORK_REPORT_DETAILS WorkReport_details ;//工作汇报详情对象；
	/**
	 * Comment-list scroll position saved when scrolling stops; it stays -1 until then. Together
	 * with lvChildTop it positions the viewer list the first time that list is shown.
	 */
	private int SelectedItemPosition = -1;
	private int lvChildTop = 0;
	/**
	 * 0 means the viewer tab was never chosen, 1 means chosen and waiting for its first reply, and
	 * 2 means the scroll position was already restored. This keeps the restore to once.
	 */
	private int mFirstSwitchToCheckListView = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_report_details);
		mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
		mListView = (XXListView) findViewById(R.id.listView);
		mCommentListView = (XXListView) findViewById(R.id.comment_listView);
		
		// Both models must exist before getWorkReportDetails, because it sends its three requests
		// through them.
		CRUD_Model = new WorkReportCRUDManageModel(this);
		commentModel = new CommentModel(this);
		
		getWorkReportDetails();
		
		initView();
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, and clearing reportID forces
		// getWorkReportDetails to read the new ID instead of the cached one.
		setIntent(intent);
		reportID = null;
		getWorkReportDetails();
	}
	
	private void addHeadView()
	{
		// Inflated once, then passed to the inherited initGridView. Its image grid is later filled
		// through getNetImageGridAdapter when the details reply arrives.
		headView = getLayoutInflater().inflate(R.layout.layout_work_report_details_head, null);
		initGridView(headView);
		mListContainer = (LinearLayout) headView.findViewById(R.id.Lv_report_list);
		
		rbt_checked = (RadioButton) headView.findViewById(R.id.rbt_checked);
		rbt_unchecked = (RadioButton) headView.findViewById(R.id.rbt_unchecked);
		rbt_comment = (RadioButton) headView.findViewById(R.id.rbt_comment);
		rg_list_view_type = (RadioGroup) headView.findViewById(R.id.rg_list_view_type);
		// Checked before the listener is attached, so this initial selection sends no request.
		rg_list_view_type.check(R.id.rbt_comment);
		rg_list_view_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if (checkedId == R.id.rbt_comment)
				{
					// Choosing comments swaps the containers at once and reloads page 1 with 10
					// per page.
					Lv_comment.setVisibility(View.VISIBLE);
					Lv_cheack.setVisibility(View.GONE);
					CurListContentType = WorkReportDetailsActivity.LIST_CONTENT_TYPE_COMMENT;
					commentModel.getCommentList(Integer.parseInt(reportID), 3, 1, 10);
				}else
				if (checkedId == R.id.rbt_checked)
				{
					// Choosing the viewed tab only sends a request. The container swap waits for
					// the 010709 reply, and a flag of 1 tells that reply to restore the scroll
					// position once.
					if (mFirstSwitchToCheckListView == 0)
					{
						mFirstSwitchToCheckListView = 1;	
					}
					CRUD_Model.getCheckedThisWorkReportUserList(reportID, 1, 10);	
				}
			}
		});

		// The same header view goes into both lists; only the container of the active list is
		// visible.
		mCommentListView.addHeaderView(headView);
		mListView.addHeaderView(headView);
	}

	private void initView()
	{
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Lv_cheack = findViewById(R.id.Lv_cheack);
		Lv_cheack.setVisibility(View.GONE);
		Lv_comment=findViewById(R.id.Lv_comment);
		bt_send_comment = (Button) findViewById(R.id.bt_send_comment);
		bt_send_comment.setOnClickListener(this);
		ev_content = (EditText) findViewById(R.id.ev_content);
		
		addHeadView();

		// Title bar taps: position 0 closes the screen, and position 2 opens the popup menu built
		// in setTiteBarRightMenu.
		mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "汇报详情", null, R.drawable.menu, new TitleBarView.OnTitleBarClickListener()
		{
			
			@Override
			public void onClick(int position, int id)
			{
				switch (position)
				{
					case 0 :
						finish();
						break;
					case 2 :
						mTitleBarView.showPopUpWindow();
						break;
					default :
						break;
				}
				
			}
		});
		setTiteBarRightMenu();
		try
		{
			// Both adapters start with empty lists. The model replies later replace their data
			// with the models' own lists.
			mAdapter = new CircleTextIconListViewAdapter<CircleTextIconNode>(this, mListView, new ArrayList<CircleTextIconNode>());
			mListView.setAdapter(mAdapter);
			// The comment adapter makes the avatar badge clickable and tags it with the node's
			// tag, which onClick reads back as a COMMENT.
			mCommentAdapter = new CircleTextIconListViewAdapter<CircleTextIconNode>(this, mCommentListView, new ArrayList<CircleTextIconNode>(), R.layout.layout_comment_listview_item)
			{
				@Override
				public void convert(Node node, final CommonViewHolder holder, int position)
				{
					holder.setOnClickListener(R.id.Lv_Badge_View, WorkReportDetailsActivity.this);
					holder.setTag(R.id.Lv_Badge_View, node.getTag());
				}

			};
			mCommentListView.setAdapter(mCommentAdapter);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// In the viewer list, a leaf node's tag is a user ID string that is passed on to the
		// contact card screen.
		mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener()
		{
			@Override
			public void onClick(Node node, int position)
			{
				if (node.isLeaf())
				{
					Intent intent = new Intent( WorkReportDetailsActivity.this, Callingcard.class);
					intent.putExtra("m_user_id", (String)node.getTag());
					startActivity(intent);
				}
			}
		});
		mListView.setPullForRefreshAndLoad(this);
		
		
		// Tapping a comment row opens the delete-comment dialog for that comment's oa_discuss.
		mCommentAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener()
		{
			@Override
			public void onClick(Node node, int position)
			{
				if (node.isLeaf())
				{
					COMMENT comment = (COMMENT) node.getTag();
					showDeleteCommentDialog(comment.getOa_discuss());
				}
			}
		});
		mCommentListView.setPullForRefreshAndLoad(this);

		mCommentListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Stores the first visible row and its top offset once scrolling stops. An empty
				// list has no child 0, so the offset becomes 0.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					SelectedItemPosition = mCommentListView.getFirstVisiblePosition();
					View v = mCommentListView.getChildAt(0);
					lvChildTop = (v == null) ? 0 : v.getTop();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});
	}

	private void getWorkReportDetails()
	{
		// A cached ID is reused, so a refresh keeps the same report. The intent is read only when
		// reportID is null.
		if (reportID == null)
		{
			reportID = getIntent().getStringExtra("reportID");
		}
		// A missing or empty ID sends nothing. Otherwise three requests go out: the details,
		// comment page 1 and viewer page 1, each with 10 per page.
		if (reportID != null && reportID.length() > 0)
		{
			CRUD_Model.getWorkReportDetailsByID(reportID);	
			commentModel.getCommentList(Integer.parseInt(reportID), 3, 1, 10);
			CRUD_Model.getCheckedThisWorkReportUserList(reportID, 1, 10);
		}		
	}
	
	/**
	 * Static launcher that puts the ID under the "reportID" extra, which is where
	 * getWorkReportDetails reads it.
	 */
	public static void getWorkReportDetails(Context context,String ID)
	{
		Intent intent = new Intent(context, WorkReportDetailsActivity.class);
		intent.putExtra("reportID", ID);
		context.startActivity(intent);
	}
	
	private void showDeleteCommentDialog(Object tag)
	{
		// A new dialog is built on each call. The tag must be a String, because it is cast when
		// stored in del_comment_oa_discuss.
		DeleteCommentDialog = new Dialog(this, R.style.Dialog);
		DeleteCommentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DeleteCommentDialog.setContentView(R.layout.popup_menu_layout_for_delete_comment_layout);
		View men_delete = DeleteCommentDialog.findViewById(R.id.men_delete_comment);
		men_delete.setTag(tag);
		del_comment_oa_discuss = (String) tag;
		men_delete.setOnClickListener(this);

		DeleteCommentDialog.show();
		DeleteCommentDialog.setCanceledOnTouchOutside(true);
	}
	
	public void setTiteBarRightMenu()
	{
		// Popup menu whose edit and delete entries are handled by this activity's onClick.
		View contentView = LayoutInflater.from(this).inflate(R.layout.popup_menu_layout_for_msg_details_layout, null);
		contentView.findViewById(R.id.men_edit).setOnClickListener(this);
		contentView.findViewById(R.id.men_delete).setOnClickListener(this);
		mTitleBarView.setPopUpWindowView(contentView, mTitleBarView.getRightLVView());
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.bt_send_comment:
				// The text is trimmed first, so input of only spaces has length 0 and shows the
				// empty-content toast instead of being sent.
				if (ev_content.getText().toString().trim().length() > 0)
				{
					hideSoftInputFromWindow();
					commentModel.addNewComment(Integer.parseInt(reportID), 3, ev_content.getText().toString().trim());
				}else
				{
					ToastUtil.showToast(this, "评论内容不能为空！");
				}
				break;
			case R.id.men_edit:
				// Editing hands the loaded details object to the editor with status 1, then closes
				// this screen.
				Intent intent = new Intent(this, EditWorkReportActivity.class);
				intent.putExtra("WorkReport_details", WorkReport_details);
				intent.putExtra("status", 1);
				startActivity(intent);
				mTitleBarView.popupWindowDismiss();
				finish();
				
				break;
			case R.id.men_delete:
				mTitleBarView.popupWindowDismiss();
				showDeleteDialog(this);
				break;
				
			case R.id.Lv_Badge_View:
				COMMENT comment = (COMMENT) v.getTag();
				Intent member = new Intent(this, Callingcard.class);
				member.putExtra("m_user_id", comment.getUser().getM_user_id());
				startActivity(member);
				break;
			case R.id.men_delete_comment:
				// The comment list is changed only when the 011012 reply confirms the delete.
				commentModel.deleteComment(del_comment_oa_discuss);//删除评论；				
				DeleteCommentDialog.dismiss();
				break;
			default :
				break;
		}
	}
	
	public void showDeleteDialog(Context context)
	{
		mTitleBarView.popupWindowDismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		// The report type is a 1-based string index into REPORT_TYPE_STR. For example, type "2"
		// selects entry 1.
		builder.setMessage("你确认删除本条" + GlobelDefines.REPORT_TYPE_STR[Integer.parseInt(WorkReport_details.getWork_report_type())-1] + "？");
		// The negative button carries the delete label and sends the request. A successful 010702
		// reply then closes the screen.
		builder.setNegativeButton("删除", new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (reportID != null && reportID.length() > 0)
				{
					CRUD_Model.deleteWorkReport(reportID);	
				}
				
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				
			}
		});
		builder.create().show();
	}

	private void addReportFormItem(SUBJOIN join)
	{
		View ReportFormItemView = mInflater.inflate(R.layout.layout_work_report_details_item, null);
		TextView tv_form_title = (TextView) ReportFormItemView.findViewById(R.id.tv_form_title);
		TextView tv_report_form_content = (TextView) ReportFormItemView.findViewById(R.id.tv_report_form_content);
		tv_form_title.setText(join.getField_name());
		tv_report_form_content.setText(join.getField_content());

		mListContainer.addView(ReportFormItemView);
	}

	@Override
	public void onModelErrorMessage(Object obj, String interface_number, String resp_code)
	{
		// Codes "3" and "1" show the not-found dialog, "9001" shows the no-permission dialog, and
		// any other code goes to the base handler.
		if(resp_code.equals("3") || resp_code.equals("1"))
		{
			mTitleBarView.popupWindowDismiss();
			showNotExistDialog("工作汇报");
		}else
		if(resp_code.equals("9001"))
		{
			mTitleBarView.popupWindowDismiss();
			showNoPermissionCheckDialog();
		}else
			super.onModelErrorMessage(obj, interface_number, resp_code);
	}

	@Override
	public void onRefresh(int id)
	{
		// A pull to refresh on either list reruns all three first-page requests with the cached
		// ID.
		getWorkReportDetails();
	}

	@Override
	public void onLoadMore(int id)
	{
		// Each list keeps its own page info. A next page of 0 means there is nothing more to load.
		PAGE_DATA.PAGE_INFO info = CurListContentType == LIST_CONTENT_TYPE_CHECKED ? checked_page_info : page_info;
		if (info != null && info.getNextPage() != 0)
		{
			switch (CurListContentType)
			{
				case LIST_CONTENT_TYPE_COMMENT :
					commentModel.getCommentList(Integer.parseInt(reportID),3, info.getNextPage(), 10);
					break;
				case LIST_CONTENT_TYPE_CHECKED:
					CRUD_Model.getCheckedThisWorkReportUserList(reportID, info.getNextPage(), 10);
					break;
			}
		}
	}

	@Override
	public void onModelMessage(Object obj, String interface_number)
	{
		if (interface_number.equals("010702"))
		{
			if ((Boolean) obj)
			{
				ToastUtil.showToast(this, "删除成功！");
				finish();
			} else
			{
				ToastUtil.showToast(this, "删除失败！");
			}
		} else if (interface_number.equals("010704"))
		{
			// 010704 carries the report details. can_edit decides whether the title bar menu icon
			// is shown and whether its popup can open.
			WorkReport_details = (WORK_REPORT_DETAILS) obj;
			if(WorkReport_details.isCan_edit())
			{
				mTitleBarView.getRightImageView().setVisibility(View.VISIBLE);
				mTitleBarView.setPopupWindowEnabled(true);
			}else
			{
				mTitleBarView.getRightImageView().setVisibility(View.GONE);
				mTitleBarView.setPopupWindowEnabled(false);
			}
			
			List<SUBJOIN> subjoin = WorkReport_details.getSubjoin();
			// The old rows are cleared first so that a refresh does not show the form fields
			// twice.
			mListContainer.removeAllViews();
			for (int i = 0; i < subjoin.size(); i++)
			{
				addReportFormItem(subjoin.get(i));
			}
			rbt_checked.setText("已看"+WorkReport_details.getViewed_user_num());
			
			Bimp.setDetailsDataNetName(WorkReport_details.getImages());
			getNetImageGridAdapter().setData(WorkReport_details.getImages());
			getNetImageGridAdapter().notifyDataSetChanged();
		}else
		if (interface_number.equals("010709"))
		{
			// 010709 carries one page of viewers. A next page of 0 turns off load-more on that
			// list.
			mListView.stop();
			checked_page_info = (PAGE_DATA.PAGE_INFO) obj;
			if (checked_page_info.getNextPage() == 0)
			{
				mListView.setHaveMore(false);
			} else
			{
				mListView.setHaveMore(true);
			}
			// The adapter is bound to the model's own viewer list. The button count uses the
			// model's totalCount rather than the count in the details object.
			mAdapter.setData(CRUD_Model.mCheckedDatas);
			rbt_checked.setText("已看"+CRUD_Model.totalCount);
			mAdapter.notifyDataSetChanged();
			
			if (mFirstSwitchToCheckListView == 1)
			{
				mFirstSwitchToCheckListView = 2;
				// Uses the offsets saved from the comment list, so the viewer list opens at the
				// same scroll point.
				mListView.setSelectionFromTop(SelectedItemPosition, lvChildTop);
			}
			
			// The swap happens only if the viewed button is still selected when the reply arrives.
			// Otherwise the comment list stays in front.
			if (rg_list_view_type.getCheckedRadioButtonId() == R.id.rbt_checked)
			{
				Lv_comment.setVisibility(View.GONE);
				Lv_cheack.setVisibility(View.VISIBLE);
				CurListContentType = LIST_CONTENT_TYPE_CHECKED;
			}
			
		}else
		if (interface_number.equals("011013"))
		{
			// 011013 carries one comment page. It stops the list's loading state, updates
			// load-more and sets the comment count from the server total.
			mCommentListView.stop();
			page_info = (PAGE_DATA.PAGE_INFO) obj;
			if (page_info.getNextPage() == 0)
			{
				mCommentListView.setHaveMore(false);
			} else
			{
				mCommentListView.setHaveMore(true);
			}
			rbt_comment.setText("评论"+page_info.getTotalCount());
			mCommentAdapter.setData(commentModel.mCommentList);
			mCommentAdapter.notifyDataSetChanged();
		} else
		if (interface_number.equals("011011"))
		{
			if ((Boolean) obj)
			{
				ToastUtil.showToast(this, "评论成功！");
				ev_content.setText("");
		
				// After adding a comment, page 1 is reloaded so the count shown comes from the
				// server total.
				commentModel.getCommentList(Integer.parseInt(reportID), 3, 1, 10);
				// The adapter is rebound straight away, and the 011013 reply to the reload binds
				// it again with the fresh page.
				mCommentAdapter.setData(commentModel.mCommentList);
				mCommentAdapter.notifyDataSetChanged();
			} else
			{
				ToastUtil.showToast(this, "评论失败！");
			}
		}else 
		if(interface_number.equals("011012"))//删除评论；
		{
			if ((Boolean) obj)
			{
				// Removes only the first row whose oa_discuss matches the deleted comment, then
				// reloads page 1 as after adding a comment.
				CircleTextIconNode Node = null;
				for (int i = 0; i < commentModel.mCommentList.size(); i++)
				{
					Node = commentModel.mCommentList.get(i);
					if (del_comment_oa_discuss.equals(((COMMENT) Node.getTag()).getOa_discuss()))
					{
						commentModel.mCommentList.remove(i);
						break;
					}
				}
				commentModel.getCommentList(Integer.parseInt(reportID), 3, 1, 10);
				mCommentAdapter.setData(commentModel.mCommentList);
				mCommentAdapter.notifyDataSetChanged();
			} else
			{
				ToastUtil.showToast(this, "删除评论失败！");
			}
		}
	}
}
