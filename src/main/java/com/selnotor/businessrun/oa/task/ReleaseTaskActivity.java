/*
 * Shows the tasks the user has released as a list with pull-to-refresh and load-more. Requests go
 * through TaskModel, and replies arrive asynchronously in onModelMessage. That method updates the
 * paging state and hands the model's accumulated task list to the adapter. Tapping a leaf row
 * opens the task's details, and the title bar offers back and creating a new task.
 */
package com.selnotor.businessrun.oa.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.widget.XXTreeListView.CircleTextIconListViewAdapter;
import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.task.model.TaskCircleTextIconNode;
import com.selnotor.businessrun.oa.task.model.TaskModel;
import com.selnotor.businessrun.oa.util.PAGE_DATA;
import com.selnotor.businessrun.util.CommonViewHolder;
import com.selnotor.businessrun.util.TitleBarView;

import java.util.ArrayList;

public class ReleaseTaskActivity extends BaseActivity implements  View.OnClickListener,XXListView.IXListViewListener {

	private TitleBarView mTitleBarView;		
	private XXListView mListView;
	private CircleTextIconListViewAdapter<TaskCircleTextIconNode> mAdapter=null;
	private TaskModel Model;
	private PAGE_DATA.PAGE_INFO page_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_task);
		mTitleBarView=(TitleBarView)findViewById(R.id.TitleBar);
		mListView=(XXListView)findViewById(R.id.listView);
		Model=new TaskModel(this);
		// Asks for page 1 with 10 rows before the adapter exists; rows appear only once
		// onModelMessage receives the reply.
		Model.getReleaseTaskList(1, 10);
		initView();
	}
	@Override
	protected void onRestart(){
		super.onRestart();
		// Reloads from page 1 so changes made on other screens show up on return; the model
		// appends any later page, so reloading that page would repeat its rows.
		Model.getReleaseTaskList(1, 10);
	}
	private void initView(){
		mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "发布的任务", null, R.drawable.icon_increase, new TitleBarView.OnTitleBarClickListener() {
			
			@Override
			public void onClick(int position,int id) {
				switch (position) {
				case 0:
					finish();
					break;
				case 1:				
					break;	
				case 2:
					// Opens AddTaskActivity with is_sub false and status 0.
					Intent intent = new Intent(ReleaseTaskActivity.this, AddTaskActivity.class);
					intent.putExtra("is_sub", false);
					intent.putExtra("status", 0);
					startActivity(intent);							
					break;	
				}					
			}				
		});
		try {
			mAdapter=new CircleTextIconListViewAdapter<TaskCircleTextIconNode>(ReleaseTaskActivity.this, mListView, new ArrayList<TaskCircleTextIconNode>(),R.layout.layout_task_listview_item_content){
				@Override
				public void setNodeViewData(Node node,CommonViewHolder commonViewHolder){
					super.setNodeViewData(node, commonViewHolder);
					// The icon is set both ways on each bind so a reused row never keeps the
					// previous task's state.
					if(((TaskCircleTextIconNode)node).isComplete()){
						commonViewHolder.setVisibility(R.id.task_complete_icon, View.VISIBLE);	
					}else{
						commonViewHolder.setVisibility(R.id.task_complete_icon, View.GONE);	
					}
					if(node.getChevronTitle()!=null&&node.getChevronTitle().length()>0){
						// Titles containing this marker text are drawn in orangered; all others
						// get the default subtitle color.
						if(node.getChevronTitle().contains("已过期")){
							commonViewHolder.setTextColor(R.id.Chevron_Title, ReleaseTaskActivity.this.getResources().getColor(R.color.orangered));	
						}else{
							commonViewHolder.setTextColor(R.id.Chevron_Title, ReleaseTaskActivity.this.getResources().getColor(R.color.sub_title_text_color_default));	
						}						
					}					
				}
			};
			mListView.setAdapter(mAdapter);			
			} catch (Exception e) {
				e.printStackTrace();		
		}
		mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {
			@Override
			public void onClick(Node node, int position) {
				if(node.isLeaf()){ 
					// Only leaf nodes open details; the node's tag is passed on as the task id.
					TaskDetailsActivity.getTaskDetails(ReleaseTaskActivity.this,(String)node.getTag());
				}
		    }
		});
		mListView.setPullForRefreshAndLoad(this);
	}
	
	/**
	 * Kept only for the getter and setter below; nothing in this class reads it.
	 */
	private int CurShowListView=SHOW_FIRST_LIST_VIEW_0;
	public static final byte SHOW_FIRST_LIST_VIEW_0=0;	
	public static final byte SHOW_LEFT_LIST_VIEW_1=1;	
	public static final byte SHOW_RIGHT_LIST_VIEW_2=2;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}
	public int getCurShowListView() {
		return CurShowListView;
	}
	public void setCurShowListView(int curShowListView) {
		CurShowListView = curShowListView;
	}
	@Override
	public void onRefresh(int id) {
		Model.getReleaseTaskList(1, 10);
	}
	@Override
	public void onLoadMore(int id) {
		// page_info is null until the first reply, and a next page of 0 means the last page is
		// loaded, so in both cases no request is made.
		if(page_info!=null&&page_info.getNextPage()>0){
			Model.getReleaseTaskList(page_info.getNextPage(), 10);
		}
	}
	@Override
	public void onModelMessage(Object obj, String interface_number) {
		// Only the release-list reply is handled. It stops the refresh or load indicator, and
		// turns load-more off when the next page is 0. The adapter always receives the model's
		// whole list, so pages appended by the model show without merging here.
		if(interface_number.equals("010306")){
			mListView.stop();	
			page_info=(PAGE_DATA.PAGE_INFO)obj;
			if(page_info.getNextPage()==0){
				mListView.setHaveMore(false);
			}else{
				mListView.setHaveMore(true);
			}
			mAdapter.setData(Model.mReleaseTaskDatas);
			mAdapter.notifyDataSetChanged();
		}
	}
	
}
