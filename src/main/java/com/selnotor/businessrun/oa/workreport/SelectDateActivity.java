/*
 * Lets the user pick one day, week or month from a list and returns its position to the caller.
 * The intent's work_report_type (1 day, 2 week, 3 month) chooses which CalendarUtil option list
 * and label pattern to build, and cur_date_data_index marks the current choice. The adapter's
 * convert colours the marked row and shows the check icon only on that row. Tapping a leaf sets
 * result code 1 with the tapped position and finishes; the back button finishes without setting a
 * result.
 */
package com.selnotor.businessrun.oa.workreport;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.SimpleListViewAdapter;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.util.CalendarBean;
import com.selnotor.businessrun.util.CalendarUtil;
import com.selnotor.businessrun.util.CommonViewHolder;
import com.selnotor.businessrun.util.TitleBarView;

import java.util.List;

public class SelectDateActivity extends BaseActivity {
	private TitleBarView mTitleBarView;
	private XXListView mListView;
	private SimpleListViewAdapter<CalendarBean> mAdapter=null;
	/**
	 * Defaults to 1 (days) when the intent has no type.
	 */
	private int work_report_type=1;
	private List<CalendarBean> DateData=null;
	/**
	 * Position of the highlighted row; the same value is sent back when a row is tapped.
	 */
	private int cur_date_data_index=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view_common_layout);
		
		mTitleBarView=(TitleBarView)findViewById(R.id.TitleBar);
		mListView=(XXListView)findViewById(R.id.listView);
		
		work_report_type=getIntent().getIntExtra("work_report_type", 1);
		cur_date_data_index=getIntent().getIntExtra("cur_date_data_index",1);
		initView();
	}

	private void initView() {
		mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "日期", null, -1, new TitleBarView.OnTitleBarClickListener() {
			@Override
			public void onClick(int position, int id) {
				switch (position) {
				case 0:
					SelectDateActivity.this.finish();
					break;

				default:
					break;
				}
			}
		});
		// Types 1 to 3 each pick a list and a label pattern; any other value leaves DateData null.
		switch (work_report_type) {
		case 1:
			DateData=CalendarUtil.getDayOption("M月d日 E");
			break;
		case 2:
			DateData=CalendarUtil.getWeekOption("yyyy年M月d日");
			break;
		case 3:
			DateData=CalendarUtil.getMonthOption("yyyy年M月");
			break;
		default:
			break;
		}
		// Every row gets the same check icon, and convert hides it on all rows except the selected
		// one.
		Drawable check_icon=getResources().getDrawable(R.drawable.icon_agree);
		for(int i=0;i<DateData.size();i++){
			DateData.get(i).setChevronDrawable(check_icon);
		}
		
		try {
			mAdapter=new SimpleListViewAdapter<CalendarBean>(this, mListView, DateData) {
				@Override
				public void convert(Node node, CommonViewHolder holder, int position) {
					ImageView view=(ImageView) holder.getView(R.id.Chevron_Image);
					// Compares the row position with the stored index, so an index of 1 highlights
					// the second row.
					if(holder.getPosition()==cur_date_data_index){
						holder.setTextColor(R.id.Title, mContext.getResources().getColor(R.color.orangered));
						// Width and height are reset to WRAP_CONTENT so the icon takes its own
						// size once it is visible.
						LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams();
						linearParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
						linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
						view.setLayoutParams(linearParams);
						view.setVisibility(View.VISIBLE);
					}else{
						holder.setTextColor(R.id.Title, mContext.getResources().getColor(R.color.title_text_color_selector));
						view.setVisibility(View.GONE);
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
				if (node.isLeaf()) {
					// The tapped position replaces the old choice and is what the caller receives.
					cur_date_data_index=position;
					Intent intent=new Intent();
					intent.putExtra("cur_date_data_index",cur_date_data_index);
					// Uses result code 1, not RESULT_OK (-1), so the caller must check for 1.
					setResult(1, intent);
					SelectDateActivity.this.finish();
				}
			}
		});
	}

	@Override
	public void onModelMessage(Object obj, String interface_number) {
	}
}
