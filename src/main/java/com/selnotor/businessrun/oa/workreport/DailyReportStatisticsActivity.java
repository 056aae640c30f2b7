/*
 * Shows a "日报统计" screen: a title bar whose left icon closes the activity, and an XXListView tree
 * driven by SimpleListViewAdapter over mDatas. Tapping a leaf node opens WorkReportDetailsActivity
 * without extras.
 */
package com.selnotor.businessrun.oa.workreport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.SimpleListViewAdapter;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class DailyReportStatisticsActivity extends Activity {
	private TitleBarView mTitleBarView;
	private XXListView mListView;
	private SimpleListViewAdapter<Node> mAdapter = null;
	/**
	 * Starts empty and is handed to the adapter as its data list.
	 */
	private List<Node> mDatas = new ArrayList<Node>();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_report_statistics);
        
    	mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
    	mListView = (XXListView) findViewById(R.id.listView);
        
    	initView();
    }
    
	/**   
     *
     * @TODO 初始化页面
     */
    private void initView(){//得到控件
    	mTitleBarView.initTitleBar(R.drawable.icon_back_left, 
      								   null, 
      								   "日报统计", 
      								   null, 
      								   -1,
      								   new TitleBarView.OnTitleBarClickListener() {

											@Override
											public void onClick(int position, int id) {
												switch (position) {
							    				 case 0:
							    					 finish();
							    					 break;
							    					 
												default:
													break;
												}
											}
										});
    	getResources().getDrawable(R.drawable.icon_back_right);

    	try {
			// Any exception while building or attaching the adapter is only printed.
			mAdapter = new SimpleListViewAdapter<Node>(DailyReportStatisticsActivity.this, mListView, mDatas);
			mListView.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		} 
        
      mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {
			@Override
			public void onClick(Node node, int position) {
				// Only leaf nodes start navigation; other taps are left to the adapter.
				if (node.isLeaf()) {
					 startActivity(new Intent(DailyReportStatisticsActivity.this, WorkReportDetailsActivity.class));
				}
			}
		});
    }
}
