/*
 * Shows counts of the reports the user may view, grouped by day, week or month period, in a
 * pull-to-refresh list. A radio group picks the report type (1 daily, 2 weekly, 3 monthly), and
 * each change requests page 1 of that type from WorkReportModel; refresh, load-more and restart
 * reuse the model's current type from getReport_type. Answers for code 010708 stop the list's
 * refresh indicator, store the paging info and show the model's mReportStatisticDatas. Tapping a
 * leaf row opens DailyWeekMonthWorkReportListActivity for that period.
 */
package com.selnotor.businessrun.oa.workreport;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.SimpleListViewAdapter;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.util.PAGE_DATA;
import com.selnotor.businessrun.oa.workreport.model.REPORT_STATISTIC;
import com.selnotor.businessrun.oa.workreport.model.WorkReportModel;
import com.selnotor.businessrun.util.TitleBarView;

import java.util.ArrayList;

public class ICanCheckReportActivity extends BaseActivity implements XXListView.IXListViewListener  {
	private TitleBarView mTitleBarView;
	private XXListView mListView;
	private SimpleListViewAdapter<Node> mAdapter=null;
	private RadioGroup rgWorkReportType;
	private WorkReportModel Model;
	/**
	 * Paging of the last answer; it stays null until the first one arrives, so load-more does
	 * nothing before that.
	 */
	private PAGE_DATA.PAGE_INFO page_info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_i_can_check_report);
		
		mTitleBarView=(TitleBarView)findViewById(R.id.TitleBar);
		mListView=(XXListView)findViewById(R.id.listView);
		Model=new WorkReportModel(this);
		initView();
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		//重新加载时RefreshList
		// Reloads from page 1; the model appends any later page, so reloading that page would
		// repeat its rows.
		Model.getICanCheckByDayWeekMonthWorkReport(Model.getReport_type(), 1, 10);
	}
	
	
	private void initView() {
		setRadioGroup();
		
		mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "我可以查看的汇报", null, -1, new TitleBarView.OnTitleBarClickListener() {
			@Override
			public void onClick(int position, int id) {
				switch (position) {
				case 0:
					ICanCheckReportActivity.this.finish();
					break;

				default:
					break;
				}
			}
		});
		
		try {
			// Starts empty; rows come only from setData in onModelMessage.
			mAdapter=new SimpleListViewAdapter<Node>(this, mListView, new ArrayList<Node>());
			mListView.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {

			@Override
			public void onClick(Node node, int position) {
				if (node.isLeaf()) {
					// Each leaf carries a REPORT_STATISTIC tag whose year and index strings must
					// parse as ints. The row title becomes the next screen's title, and that list
					// starts at page 1 with 10 rows.
					REPORT_STATISTIC report_statistic = (REPORT_STATISTIC) node.getTag();
					getDailyWeekMonthWorkReportList(node.getTitle(),Integer.parseInt(report_statistic.getYear()),Integer.parseInt(report_statistic.getIndex()),Model.getReport_type(),1,10);
				}
			}
		});
		mListView.setPullForRefreshAndLoad(this);
	}

	/**
	 * The extra keys must match the ones read in DailyWeekMonthWorkReportListActivity, which loads
	 * nothing unless all the numeric values are given.
	 */
	public void getDailyWeekMonthWorkReportList(String Title,int year, int index, int work_report_type,int CurPageIndex,int PageSize) {
		Intent intent=new Intent(this, DailyWeekMonthWorkReportListActivity.class);
		intent.putExtra("title", Title);
		intent.putExtra("year", year);
		intent.putExtra("index", index);
		intent.putExtra("work_report_type", work_report_type);
		intent.putExtra("CurPageIndex", CurPageIndex);
		intent.putExtra("PageSize", PageSize);
		startActivity(intent);
	}

	private void setRadioGroup() {
		rgWorkReportType=(RadioGroup)findViewById(R.id.rg_work_report_type);
		// check runs before the listener is set, so it triggers no request; the explicit daily
		// load on the next line does that.
		rgWorkReportType.check(R.id.rb_daily); 
		Model.getICanCheckByDayWeekMonthWorkReport(1,1,10);
	    // Each choice maps to type 1, 2 or 3 and always restarts at page 1 with 10 rows.
	    rgWorkReportType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {    
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.rb_daily){
                	Model.getICanCheckByDayWeekMonthWorkReport(1,1,10);
                }else if(checkedId==R.id.rb_weekly){
                	Model.getICanCheckByDayWeekMonthWorkReport(2,1,10);
                }else if(checkedId==R.id.rb_monthly){
                	Model.getICanCheckByDayWeekMonthWorkReport(3,1,10);
                }
            }    
        });  
	}

	@Override
	public void onRefresh(int id) {
		// Pull-down refresh always goes back to page 1 of the current type.
		Model.getICanCheckByDayWeekMonthWorkReport(Model.getReport_type(), 1, 10);
	}

	@Override
	public void onLoadMore(int id) {
		if(page_info!=null&&page_info.getNextPage()>0){
			// Asks for the page that the last answer named as next, with the same fixed size of
			// 10.
			Model.getICanCheckByDayWeekMonthWorkReport(Model.getReport_type(), page_info.getNextPage(), 10);
		}
	}

	@Override
	public void onModelMessage(Object obj, String interface_number) {
		if (interface_number.equals("010708")) {
			//1.展示刷新和加载时间
			mListView.stop();
			
			//2.获取页码信息
			page_info=(PAGE_DATA.PAGE_INFO)obj;
			// A next page of 0 ends load-more; any other value keeps the footer active.
			if(page_info.getNextPage()==0){
				mListView.setHaveMore(false);
			}else{
				mListView.setHaveMore(true);
			}
			
			//3.设置数据并更新视图
			mAdapter.setData(Model.mReportStatisticDatas);
			mAdapter.notifyDataSetChanged();
		} 
	}

}
