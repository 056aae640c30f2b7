/*
 * Screen that shows a paged list of pending work items and opens the matching screen when a row is
 * tapped. It asks UserAndCompanyModel for pages of ten items. The model keeps the accumulated list
 * in mUntreatedWorkListDatas and answers through onModelMessage, which gives that list to the
 * adapter and records the paging info. Pull-to-refresh and returning to the screen both request
 * page 1, while load-more asks for the next page the server reported. Each row's title colour and
 * chevron area depend on whether its item is completed.
 */
package com.selnotor.businessrun.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.SimpleListViewAdapter;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.fragment.model.UntreatedWorkNode;
import com.selnotor.businessrun.fragment.model.UserAndCompanyModel;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.clocking.AttendanceActivity;
import com.selnotor.businessrun.oa.company.Memberstoapplyfor;
import com.selnotor.businessrun.oa.message.MessageDetailsActivity;
import com.selnotor.businessrun.oa.task.TaskDetailsActivity;
import com.selnotor.businessrun.oa.util.PAGE_DATA;
import com.selnotor.businessrun.util.CommonViewHolder;
import com.selnotor.businessrun.util.TitleBarView;

import java.util.ArrayList;

public class UntreatedWorkActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, XXListView.IXListViewListener{
	private XXListView mListView = null;
	private TitleBarView mTitleBarView;
	
	private UserAndCompanyModel Model;
	private SimpleListViewAdapter<UntreatedWorkNode> mAdapter = null;
	/**
	 * Paging info from the latest list response. It is null until the first response arrives,
	 * which keeps load-more from requesting anything before then.
	 */
	private PAGE_DATA.PAGE_INFO page_info;
	
	private Dialog DeleteCommentDialog;
	/**
	 * Copy of the chevron image's original layout params, taken from the first row bound.
	 * Completed rows edit their own params in place, so this copy is what uncompleted rows restore
	 * when a view is reused.
	 */
	private LinearLayout.LayoutParams ChevronImageOldLinearParams = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view_common_layout);
		mTitleBarView=(TitleBarView)findViewById(R.id.TitleBar);
		
		mListView = (XXListView)findViewById(R.id.listView);
		Model = new UserAndCompanyModel(this);
		Model.getUntreatedWorkList(1, 10);
		initView();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		// Coming back from a detail screen reloads from page 1, which replaces the list (a later
		// page would be appended to it again).
		Model.getUntreatedWorkList(1, 10);
	}
	
	private void initView()
	{
		mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "消息" , null, -1, new TitleBarView.OnTitleBarClickListener() {
			
			@Override
			public void onClick(int position, int id) {
				switch (position) {
				case 0://返回
				{
					UntreatedWorkActivity.this.finish();
				}
					break;
				default:
					break;
				}
			}
		});

		try{
			mAdapter = new SimpleListViewAdapter<UntreatedWorkNode>(this, mListView, new ArrayList<UntreatedWorkNode>()) {
				
				@Override 
				public void convert(Node node, CommonViewHolder holder, int position) {
					UntreatedWorkNode pNode=(UntreatedWorkNode)node;
					ImageView view = (ImageView) holder.getView(R.id.Chevron_Image);
					// Sets a colour from the status; both branches below set it again for statuses
					// 0 and 1, so this call only decides the colour for other values.
					holder.setTextColor(R.id.Title,  getTextColour(pNode.getStatus()));
					if(ChevronImageOldLinearParams == null){
						ChevronImageOldLinearParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) holder.getView(R.id.Chevron_Image).getLayoutParams());
					}
					if(pNode.getStatus() == UntreatedWorkNode.UNTREATED_WORK_UNCOMPLETE){
						holder.setTextColor(R.id.Title,  getResources().getColor(R.color.title_text_color));
						
						// Type 5 is the attendance row, which hides its chevron title.
						if(pNode.getType() == 5){
							holder.setVisibility(R.id.Chevron_Title, View.GONE);
						}else{
							holder.setVisibility(R.id.Chevron_Title, View.VISIBLE);
						}
						view.setVisibility(View.GONE);
						view.setLayoutParams(new LinearLayout.LayoutParams(ChevronImageOldLinearParams));
						
					}else if(pNode.getStatus() == UntreatedWorkNode.UNTREATED_WORK_COMPLETE){
						holder.setTextColor(R.id.Title,  getResources().getColor(R.color.sub_title_text_color));
						holder.setVisibility(R.id.Chevron_Title, View.GONE);
						holder.setImageDrawable(R.id.Chevron_Image,  getResources().getDrawable(R.drawable.icon_agree));
						// Edits the image's own params object rather than a copy, which is why the
						// uncompleted branch has to install fresh params built from the saved
						// copy.
						LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams();
						linearParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
						linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
						view.setLayoutParams(linearParams);
						
						
						view.setVisibility(View.VISIBLE);
					}
				}
			};
			mListView.setAdapter(mAdapter);
		}catch(Exception e){
			e.printStackTrace();
		}
		 
		mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {
			@Override
			public void onClick(Node node, int position) {
				// Only leaf nodes navigate. Type 3 and any other unmatched type fall to default
				// and do nothing. Types 1 and 2 pass the item's object id, which the model sets
				// from the server record.
				if (node.isLeaf()) {
					UntreatedWorkNode msg =	(UntreatedWorkNode) node;
					
					switch (msg.getType()) {
					case 1://通知
						{
							Intent intent = new Intent(UntreatedWorkActivity.this,MessageDetailsActivity.class);
							intent.putExtra("msgID", msg.getObject_id());
							startActivity(intent);
							break ;
						}
					case 2:{
							Intent intent = new Intent(UntreatedWorkActivity.this,TaskDetailsActivity.class);
							intent.putExtra("taskID", msg.getObject_id());
							startActivity(intent);
							break ;
						}
					case 4:{
							Intent intent = new Intent(UntreatedWorkActivity.this,Memberstoapplyfor.class);
							startActivity(intent);
							break ;
						}
					case 5:{//考勤 
							onAttendanceItemClick();
							break ;
						}
					default:
						break;
					}
				
				}
			}
 		});

		mListView.setPullForRefreshAndLoad(this);
	}

	

	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// The row view's tag holds a CommonViewHolder, and that holder's own tag is expected to be
		// the row's Node.
		Node node = (Node) ((CommonViewHolder)view.getTag()).getTag();
		showDeleteCommentDialog(node);
		return true;
	}
	 
	/**
	 * Builds a new dialog on every call. The delete entry carries the node as its view tag and
	 * sends its click to this activity's onClick.
	 */
	private void showDeleteCommentDialog(Object tag)
	{
		DeleteCommentDialog = new Dialog(this, R.style.Dialog);
		DeleteCommentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DeleteCommentDialog.setContentView(R.layout.popup_menu_layout_for_delete_comment_layout);
		

		
		View men_delete = DeleteCommentDialog.findViewById(R.id.men_delete_comment);
		men_delete.setTag(tag);
		men_delete.setOnClickListener(this);
		
		DeleteCommentDialog.show();
		DeleteCommentDialog.setCanceledOnTouchOutside(true);
	}
	
	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		
		switch (id) {
		case R.id.men_delete_comment:
		{

			break;
		}
		default:
			break;
		}
	}
	private void onAttendanceItemClick(){
		
		Intent intent = new Intent(this, AttendanceActivity.class);
		
		startActivity(intent);
	}
	
	/**
	 *  文字颜色  
	 * @param Status  状态
	 * @return  文字颜色
	 */
	private int getTextColour(int Status){
		// Maps status 0 to the title colour, 1 to the subtitle colour, and any other value back to
		// the title colour.
		return Status == UntreatedWorkNode.UNTREATED_WORK_UNCOMPLETE? getResources().getColor(R.color.title_text_color) : 
			(Status == UntreatedWorkNode.UNTREATED_WORK_COMPLETE?  getResources().getColor(R.color.sub_title_text_color) :
				getResources().getColor(R.color.title_text_color));
	}
	
	@Override
	public void onRefresh(int id) {
		// Refresh always restarts at page 1, so the model clears and rebuilds its list, including
		// the attendance row.
		Model.getUntreatedWorkList(1, 10);
		
	}
	
	@Override
	public void onLoadMore(int id) {
		
		// A next page of 0 means the server has no more items. While page_info is still null,
		// nothing is requested.
		if(page_info != null && page_info.getNextPage() > 0 ){
			Model.getUntreatedWorkList(page_info.getNextPage() ,10);
		}
		
		
	}
	
	@Override
	public void onModelMessage(Object obj, String interface_number) {
		// Only list responses are handled here. The cast relies on the model returning PAGE_INFO
		// for this interface number, as its onNetResponse does.
		if(interface_number.equals("000024")){//未处理工作列表
			mListView.stop();
			page_info = (PAGE_DATA.PAGE_INFO) obj;
			if(page_info.getNextPage() == 0)
				mListView.setHaveMore(false);
			else
				mListView.setHaveMore(true);
			
			// The model keeps one list object across all pages: page 1 clears it and later pages
			// append to it, so the adapter always receives the full accumulated list.
			mAdapter.setData(Model.mUntreatedWorkListDatas);
			mAdapter.notifyDataSetChanged();
		}
	}
}
