/*
 * Shows the reports of one period in a pull-to-refresh list and opens a report's details when a
 * leaf row is tapped. onCreate builds the model, then initView reads the intent extras and sends
 * the first request before it sets up the title bar, the adapter and the pull listener. Answers
 * are handled in onModelMessage under code 010705: the answer object carries the paging info, and
 * the rows are read from the model's mICanCheckWorkReportDatas. page_info keeps the last answer's
 * paging and decides whether load-more asks for another page.
 */
package com.selnotor.businessrun.oa.workreport;

import android.os.Bundle;

import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.util.PAGE_DATA;
import com.selnotor.businessrun.oa.workreport.model.WorkReportModel;
import com.selnotor.businessrun.util.TitleBarView;

import java.util.ArrayList;

/**
 * Lists the reports of one day, week or month period. The period comes from the intent extras
 * year, index, work_report_type, CurPageIndex and PageSize, and nothing is requested unless all
 * five are given (index counts days and weeks from 0).
 */
public class DailyWeekMonthWorkReportListActivity extends BaseActivity implements XXListView.IXListViewListener {
	private TitleBarView mTitleBarView;
	private XXListView mListView;
	private WorkReportListViewAdapter<WorkReportNode> mAdapter=null;
	private WorkReportModel Model;
	/**
	 * -1 means the value was not read from the intent, and the request guards treat it as missing.
	 */
	private int mYear=-1;
	private int mIndex=-1;
	private int mWork_report_type=-1;
	private int mCurPageIndex=-1;
	private int mPageSize=-1;
	private String titleStr;
	private PAGE_DATA.PAGE_INFO page_info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view_common_layout);
		
		mTitleBarView=(TitleBarView)findViewById(R.id.TitleBar);
		mListView=(XXListView)findViewById(R.id.listView);
		
		Model=new WorkReportModel(this);
		initView();
	}
    
	@Override
	protected void onRestart() {
		super.onRestart();
		//重新加载时RefreshList
		if(mYear>0&&mIndex>=0&&mWork_report_type>0&&mCurPageIndex>0&&mPageSize>0){
			Model.getWorkReportListForOneDayWeekMonth(mYear,mIndex,mWork_report_type,mCurPageIndex,mPageSize);
		}
	}
	
	private void initView() {
		
		// Runs before initTitleBar because it fills titleStr, which the title bar shows.
		getWorkReportListForOneDayWeekMonth();
		
		mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, titleStr, null, -1, new TitleBarView.OnTitleBarClickListener() {
			@Override
			public void onClick(int position, int id) {
				switch (position) {
				case 0:
					DailyWeekMonthWorkReportListActivity.this.finish();
					break;

				default:
					break;
				}
			}
		});
		
		try {
			// The adapter starts empty and is filled only by setData when an answer arrives.
			mAdapter=new WorkReportListViewAdapter<WorkReportNode>(this, mListView, new ArrayList<WorkReportNode>());
			mListView.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {

			@Override
			public void onClick(Node node, int position) {
				if (node.isLeaf()) {
					WorkReportDetailsActivity.getWorkReportDetails(DailyWeekMonthWorkReportListActivity.this, ((WorkReportNode)node).getWork_report_main_id());
				}
			}
		});
		mListView.setPullForRefreshAndLoad(this);
	}

	private void  getWorkReportListForOneDayWeekMonth() {
		mYear=getIntent().getIntExtra("year", -1);
		mIndex=getIntent().getIntExtra("index", -1);
		mWork_report_type=getIntent().getIntExtra("work_report_type",-1);
		titleStr=getIntent().getStringExtra("title");
		
		mCurPageIndex=getIntent().getIntExtra("CurPageIndex", -1);
		mPageSize=getIntent().getIntExtra("PageSize", -1);
		if(mYear>0&&mIndex>=0&&mWork_report_type>0&&mCurPageIndex>0&&mPageSize>0){
			Model.getWorkReportListForOneDayWeekMonth(mYear,mIndex,mWork_report_type,mCurPageIndex,mPageSize);
		}
	}
	
	/**
	 * Used by refresh and load-more; it takes the stored period but a fixed page size of 10 in
	 * place of mPageSize.
	 */
	public void  getWorkReportListForOneDayWeekMonth(int CurPageIndex) {
		Model.getWorkReportListForOneDayWeekMonth(mYear,mIndex,mWork_report_type,CurPageIndex,10);
	}

	@Override
	public void onRefresh(int id) {
		getWorkReportListForOneDayWeekMonth(1);
	}

	@Override
	public void onLoadMore(int id) {
		// A next page of 0 marks the last page, so load-more sends a request only while another
		// page remains.
		if(page_info!=null&&page_info.getNextPage()>0){
			getWorkReportListForOneDayWeekMonth(page_info.getNextPage());
		}
	}

	@Override
	public void onModelMessage(Object obj, String interface_number) {
		if (interface_number.equals("010705")) {
			//1.展示刷新和加载时间
			mListView.stop();
			
			//2.获取页码信息
			page_info=(PAGE_DATA.PAGE_INFO)obj;
			// A next page of 0 turns off the load-more footer; any other value keeps it on, so
			// onLoadMore can ask for that page.
			if(page_info.getNextPage()==0){
				mListView.setHaveMore(false);
			}else{
				mListView.setHaveMore(true);
			}
			
			//3.设置数据并更新视图
			mAdapter.setData(Model.mICanCheckWorkReportDatas);
			mAdapter.notifyDataSetChanged();
		} 
	}
}
