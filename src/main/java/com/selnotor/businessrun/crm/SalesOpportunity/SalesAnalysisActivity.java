/*
 * Shows a sales analysis screen. A filter bar with year, month and member selectors opens an
 * option list that is part of the layout and shown or hidden by visibility. Checking an option
 * updates the filter and asks SalesAnalysisModel for data; when the model replies through
 * onModelMessage, the returned terms are sorted and drawn as colored bars in a list header, each
 * bar widened in proportion to its total. CurPopupWindowIndex and pCurData record which option
 * list is open and which nodes it shows. Each filter text view's tag holds its chosen Node, and
 * getFilterCondition reads the query parameters from those tags.
 */
package com.selnotor.businessrun.crm.SalesOpportunity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.SimpleListViewAdapter;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.SalesOpportunity.model.SALES_ANALYSIS_TERMS;
import com.selnotor.businessrun.crm.SalesOpportunity.model.SalesAnalysisModel;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.company.Select_Conveyance;
import com.selnotor.businessrun.util.CalendarBean;
import com.selnotor.businessrun.util.CalendarUtil;
import com.selnotor.businessrun.util.CommonViewHolder;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.TitleBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("deprecation")
public class SalesAnalysisActivity extends BaseActivity implements
		XXListView.IXListViewListener,View.OnClickListener {
	/**
	 * Option list indices. MONTH and MEMBER are derived from YEAR, so they are 1 and 2, and -1
	 * means no list is open; MEMBER_POPUP_WINDOW is also used as the list index of the third
	 * member node.
	 */
	private final int NO_THING_POPUP_WINDOW = -1;
	private final int YEAR_POPUP_WINDOW = 0;
	private final int MONTH_POPUP_WINDOW = YEAR_POPUP_WINDOW + 1; 
	private final int MEMBER_POPUP_WINDOW = MONTH_POPUP_WINDOW + 1;
	/**
	 * Title of the member node that leads to another activity; convert matches titles against it
	 * to style that row, and setItemCheckedMemberPopupWindow restores it when a listed member is
	 * picked.
	 */
	private static final String SELECT_OTHER_MEMBER_TAG = "选择其他成员";
	
	private View headView;
	private TitleBarView mTitleBarView;
	private XXListView mListView ;
	/**
	 * Bar background colors, picked by item index modulo the array length, so with ten colors the
	 * eleventh bar reuses the first color.
	 */
	private int[] color = {R.color.analysis_rounded_rect_color_0,R.color.analysis_rounded_rect_color_1,
			R.color.analysis_rounded_rect_color_2,R.color.analysis_rounded_rect_color_3,R.color.analysis_rounded_rect_color_4,
			R.color.analysis_rounded_rect_color_5,R.color.analysis_rounded_rect_color_6,R.color.analysis_rounded_rect_color_7,
			R.color.analysis_rounded_rect_color_8,R.color.analysis_rounded_rect_color_9,};
	
	private TextView tv_year;
	private TextView tv_month;
	private TextView tv_member;
	private ImageView iv_year_icon;
	private ImageView iv_month_icon;
	private ImageView iv_menber_icon;
	private XXListView mPopupWindowListView;
	private Drawable check_icon;
	private Drawable chevron_arrow;
	private View Lv_sales_analysis_info;
	private View Lv_year;
	private View Lv_month;
	private View Lv_member;
	private View Lv_blank;
	private View Lv_filter_bar;
	

	private SalesAnalysisModel Model;
	private SimpleListViewAdapter<Node> mAdapter = null ;
	private SimpleListViewAdapter<Node> mPopupWindowListViewAdapter = null ;
	
	private String yearStr = null;
	private String monthStr = null;
	private String memberIDStr = null;
	/**
	 * Option nodes are changed in place (check icon, title, tag), so their checked state carries
	 * over between openings of the list.
	 */
	private ArrayList<Node> mYearData = new ArrayList<Node>();
	private ArrayList<Node> mMothData = new ArrayList<Node>();
	private ArrayList<Node> mMemberData = new ArrayList<Node>();
	/**
	 * Points at whichever of the three lists is open; it stays null until showPopUpWindow first
	 * runs.
	 */
	private ArrayList<Node> pCurData = null;
	private int CurPopupWindowIndex = -1;
	/**
	 * Highest and lowest term totals, recomputed by getMaxAndMin before each header rebuild and
	 * used to scale bar widths.
	 */
	private long SumOfMoneyMax = 0;
	private long SumOfMoneyMin = 0;
	/**
	 * Extra width given to the bar with the highest total: screen width minus 34dp minus the
	 * minimum bar width.
	 */
	private int ResidualWidth = 0;
	/**
	 * Widest natural label width (title plus amount) over all bars, so every bar is wide enough
	 * for its text; reset to 0 on each rebuild.
	 */
	private int analysis_rounded_Min_rect_width = 0;
	/**
	 * Name and id returned by the member selection activity; cleared when a listed member is
	 * picked instead.
	 */
	private String OtherMemberName = null;
	private String OtherMemberID = null;
	
    public SalesAnalysisActivity(){}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initData fills the option lists that initFilterBarTextView reads, and
		// initView must tag the filter text views before getSalesAnalysis reads those tags.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_analysis);
		mTitleBarView = (TitleBarView) this.findViewById(R.id.TitleBar);
		mListView = (XXListView) this.findViewById(R.id.listView);
		initData();
		Model = new SalesAnalysisModel(this);
		initView();
		getSalesAnalysis();
	}
	
	private void initData() {
		check_icon = getResources().getDrawable(R.drawable.icon_agree);
    	chevron_arrow = getResources().getDrawable(R.drawable.icon_back_right);
		// Each year node's id is its index and its tag is the year value, which getFilterCondition
		// casts to String.
		List<CalendarBean> YearData = CalendarUtil.getYearOption();
    	for(int i = 0; i < YearData.size();i++){
    		mYearData.add(new Node(i,null, YearData.get(i).getYear()+"年", null, null, null,null).setTag(YearData.get(i).getYear()));
    	}
    	// Month node ids run 0 to 12, with 0 as the whole-year entry; getFilterCondition sends 0
    	// as "00".
    	mMothData.add(new Node(0, null, "全年", null, null, null, null));
    	for(int i = 1; i <= 12;i++){
    		mMothData.add(new Node(i, null, PublicAPI.getChineseIndex(Integer.toString(i))+"月", null, null, null, null));
    	}
    	// Member tags are "0" for all members, the current user's id, and "-1" for the
    	// other-member entry; only the third node carries the chevron drawable.
    	mMemberData.add(new Node(0, null, "全部成员", null, null, null, null).setTag(new String("0")));
    	mMemberData.add(new Node(1, null, Data.getInstance().getAccount_info().getReal_name(), null, null, null, null).setTag(Data.getInstance().getAccount_info().getM_user_id()));
    	mMemberData.add(new Node(2, null, SELECT_OTHER_MEMBER_TAG, null, null, null, chevron_arrow).setTag(new String("-1")));
	}
	
	private void getSalesAnalysis() {
		// Rereads the filter tags into yearStr, monthStr and memberIDStr before the request; the
		// header is redrawn in onModelMessage, not here.
		getFilterCondition();
    	Model.getSalesAnalysis(yearStr, monthStr, memberIDStr);
	}
	
	private void getFilterCondition() {
		yearStr = (String)((Node)tv_year.getTag()).getTag();
		// Pads the month id to two digits: id 5 gives "05", 12 gives "12", 0 gives "00".
		if(((Node)tv_month.getTag()).getId() < 10){
			monthStr = "0" + ((Node)tv_month.getTag()).getId();
		}else{
			monthStr = ""+((Node)tv_month.getTag()).getId();
		}
		memberIDStr = (String)((Node)tv_member.getTag()).getTag();
		// "0" (all members) and the unset "-1" of the other-member node both mean no member
		// filter; once a member comes back from the selection activity, that node's tag is the
		// returned id and is sent as is.
		if(memberIDStr.equals("0")||memberIDStr.equals("-1")){
			memberIDStr = null;
		}
	}

	private void initView() {
		tv_year = (TextView)this.findViewById(R.id.tv_year);
		tv_month = (TextView)this.findViewById(R.id.tv_month);
		tv_member = (TextView)this.findViewById(R.id.tv_member);
		iv_year_icon = (ImageView)this.findViewById(R.id.iv_year_icon);
		iv_month_icon = (ImageView)this.findViewById(R.id.iv_month_icon);
		iv_menber_icon = (ImageView)this.findViewById(R.id.iv_member_icon);
		Lv_sales_analysis_info = findViewById(R.id.Lv_sales_analysis_info);
		Lv_filter_bar = this.findViewById(R.id.Lv_filter_bar);
		Lv_year = this.findViewById(R.id.Lv_year);
		Lv_year.setOnClickListener(this);
		Lv_month = this.findViewById(R.id.Lv_month);
		Lv_month.setOnClickListener(this);
		Lv_member = this.findViewById(R.id.Lv_member);
		Lv_member.setOnClickListener(this);
		Lv_blank = this.findViewById(R.id.Lv_blank);
		Lv_blank.setOnClickListener(this);
		// Both calls need the views found above, and initFilterBarTextView also needs the lists
		// built by initData.
		createPopUpWindow();
		initFilterBarTextView();
		mTitleBarView.initTitleBar(R.drawable.icon_back_left,
				null,
				"销售分析", null,
				-1,new TitleBarView.OnTitleBarClickListener() {
			
			@Override
			public void onClick(int position,int id) {
				switch (position) {
					case 0:
						finish();
						break;
				}
			}
		});
		try {
			mAdapter = new SimpleListViewAdapter<Node>(this,mListView, new ArrayList<Node>());
			mListView.setAdapter(mAdapter);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		mAdapter.setOnTreeNodeClickLitener(
	    //TreeItem的simpleListViewItemClickEvent	
		new ListViewAdapter.OnTreeNodeClickListener() {
			@Override
			public void onClick(Node node, int position) {
				if (node.isLeaf()) {//child node
					
				} else {
	
				}
			}
		});
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
		
	}
	
	public void createPopUpWindow(){
		// The adapter's convert styles each row: the other-member entry gets a 7x12 dp arrow area
		// and default text color, a row with any drawable (the check icon) gets wrap_content size
		// and orange-red text, and other rows get default text color.
		mPopupWindowListView = (XXListView) findViewById(R.id.sales_analysis_info_listView);
		try {
			mPopupWindowListViewAdapter = new SimpleListViewAdapter<Node>(this, mPopupWindowListView,
					new ArrayList<Node>()) {
				@Override
				public void convert(Node node, CommonViewHolder holder,
						int position) {
					ImageView view = (ImageView) holder.getView(R.id.Chevron_Image);
					TextView Title = (TextView)holder.getView(R.id.Title);
					// The title must match exactly; after a member is returned the name is
					// appended, so that row falls to the next branch and shows as checked.
					if(node.getTitle().equals(SELECT_OTHER_MEMBER_TAG)){
						LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) view.getLayoutParams();
						linearParams.width = PublicAPI.dipToPixels(SalesAnalysisActivity.this, 7);
						linearParams.height = PublicAPI.dipToPixels(SalesAnalysisActivity.this, 12);
						view.setLayoutParams(linearParams);
						Title.setTextColor(SalesAnalysisActivity.this.getResources().getColor(R.color.title_text_color_default));
					}else if(node.getChevronDrawable() != null){
						LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) view.getLayoutParams();
						linearParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
						linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
						view.setLayoutParams(linearParams);
						Title.setTextColor(SalesAnalysisActivity.this.getResources().getColor(R.color.orangered));
					}else{
						Title.setTextColor(SalesAnalysisActivity.this.getResources().getColor(R.color.title_text_color_default));
					}
				}
			};
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		mPopupWindowListView.setAdapter(mPopupWindowListViewAdapter);
		mPopupWindowListViewAdapter
				.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {
					@Override
					public void onClick(Node node, int position) {
						// Only leaf nodes react; all option nodes are built without children.
						if (node.isLeaf()) {
							onPopupWindowItemClick(position);
						}
					}
				});
	}
	
	private void onPopupWindowItemClick(int position){
   		// setItemChecked moves the check mark and updates the filter bar. In the member list, node
   		// id 2 opens Select_Conveyance with request code 110 instead of querying, and the query
   		// waits for onActivityResult.
   		if(setItemChecked(position)){
   			mPopupWindowListViewAdapter.setData(pCurData);	
   			mPopupWindowListViewAdapter.notifyDataSetChanged();	
   			if(CurPopupWindowIndex == MEMBER_POPUP_WINDOW &&
   					pCurData.get(position).getId() == 2){
   				Intent inetnt = new Intent(this, Select_Conveyance.class);
   				// Sets the shared static dischargeUserId to the current user's id before starting
   				// the selection activity.
   				Data.dischargeUserId = Data
 					.getInstance().getAccount_info().getM_user_id();
   				startActivityForResult(inetnt, 110);
   			}else{
   				getSalesAnalysis();
   			}
   		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 6 is handled, the request code is not checked, and the result is
		// applied only while the member list is still open.
		switch (resultCode) {
		case 6:
			if(CurPopupWindowIndex == MEMBER_POPUP_WINDOW){
			OtherMemberName = data.getStringExtra("name");
			OtherMemberID = data.getStringExtra("Id");
			tv_member.setText(OtherMemberName);
			// Tags the member filter with node 2, whose tag becomes the returned id, so
			// getFilterCondition sends that id as the member filter.
			tv_member.setTag(pCurData.get(2));
			pCurData.get(2).setChevronDrawable(check_icon);
			pCurData.get(2).setTitle(SELECT_OTHER_MEMBER_TAG +"（"+OtherMemberName+"）");
			pCurData.get(2).setTag(OtherMemberID);
			mPopupWindowListViewAdapter.setData(pCurData);	
   			mPopupWindowListViewAdapter.notifyDataSetChanged();	
   			getSalesAnalysis();
			}
			break;
		}
	}
	
	private void initFilterBarTextView(){
		// Defaults are the second year option, the whole year and all members, each marked
		// checked; index 1 needs getYearOption to return at least two years.
		tv_year.setText(mYearData.get(1).getTitle());
		// The node returned by setChevronDrawable is stored as the tag, and getFilterCondition
		// later casts the tag to Node.
		tv_year.setTag(mYearData.get(1).setChevronDrawable(check_icon));
		tv_month.setText(mMothData.get(0).getTitle());
		tv_month.setTag(mMothData.get(0).setChevronDrawable(check_icon));
		tv_member.setText(mMemberData.get(0).getTitle());
		tv_member.setTag(mMemberData.get(0).setChevronDrawable(check_icon));
	}
	
	private void getMaxAndMin(){
		// Scans all totals: for 300, 100 and 500 it gives max 500 and min 100; an empty list
		// leaves both at 0.
		SumOfMoneyMax = 0;
		SumOfMoneyMin = 0;
		if(Model.mSalesAnalysisData.size() > 0){
			SumOfMoneyMax = Model.mSalesAnalysisData.get(0).getTotal();
			SumOfMoneyMin = Model.mSalesAnalysisData.get(0).getTotal();
			for(int i = 1; i < Model.mSalesAnalysisData.size(); i++){
				if(Model.mSalesAnalysisData.get(i).getTotal() > SumOfMoneyMax){
					SumOfMoneyMax = Model.mSalesAnalysisData.get(i).getTotal();
				}
				if(Model.mSalesAnalysisData.get(i).getTotal() < SumOfMoneyMin){
					SumOfMoneyMin = Model.mSalesAnalysisData.get(i).getTotal();
				}
			}
		}
	}
	
	/**
	 * Rebuilds the header on each response: it drops the old header, builds one bar per term,
	 * sizes the bars, then adds the header again.
	 */
	private void addHeadView() {
		if (headView != null) {
			mListView.removeHeaderView(headView);
		 }
		getMaxAndMin();
		// Reset before building items, because getStatisticalTermsItemView only ever raises this
		// value.
		analysis_rounded_Min_rect_width = 0;
		headView = getLayoutInflater().inflate(R.layout.layout_sales_analysis_head, null);
		LinearLayout Lv_statistical_terms = 
				(LinearLayout)headView.findViewById(R.id.Lv_statistical_terms);
		LinearLayout Lv_statistical_terms_shadow = 
				(LinearLayout)headView.findViewById(R.id.Lv_statistical_terms_shadow);
		// The shadow layout is shown only when there are terms.
		if(Model.mSalesAnalysisData.size() > 0){
			Lv_statistical_terms_shadow.setVisibility(View.VISIBLE);
		}else{
			Lv_statistical_terms_shadow.setVisibility(View.GONE);
		}
		// Sorts the model's own list in place by the terms' natural order; max and min were
		// already taken and do not depend on order.
		Collections.sort(Model.mSalesAnalysisData);
		for(int i = 0; i < Model.mSalesAnalysisData.size(); i++){
			Lv_statistical_terms.addView(
					getStatisticalTermsItemView(Model.mSalesAnalysisData.get(i),i));
		}
		resizeItemViewWidth(Lv_statistical_terms);
		// The adapter is detached around addHeaderView, since older ListView versions refuse a
		// header added after an adapter is set.
		mListView.setAdapter(null);
		mListView.addHeaderView(headView);
		mListView.setAdapter(mAdapter);
	}
	
	@SuppressLint("NewApi")
	private int getItemTextViewWidth(TextView tv_Step_Name,
			TextView tv_Sum_Of_Money){
		return getTextViewWidth(tv_Step_Name)
				+ getTextViewWidth(tv_Sum_Of_Money);
	}
	
	private int getTextViewWidth(TextView tv){
		// Measures with UNSPECIFIED specs, so the width is the text's natural width, not limited
		// by any parent.
		int i = 0;
		if(tv != null){
			int w = View.MeasureSpec.makeMeasureSpec( 0,
	                  View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec( 0,
	                  View.MeasureSpec.UNSPECIFIED);
			 tv.measure(w, h);
			 i = tv.getMeasuredWidth();
		}
		return i;
	}
	
	/**
	 * Runs after all items are built, once the minimum width is final. Width is min plus residual
	 * times (total minus min) over range. With a 1080px screen, 34dp at 102px and a 300px minimum,
	 * the residual is 678; for totals 100 to 500, a 300 total gives 300 + 678*200/400 = 639.
	 */
	private void resizeItemViewWidth(LinearLayout statistical_terms){

		int w = Data.getWidth(this);
		
		ResidualWidth = w - PublicAPI.dipToPixels(this,34) - analysis_rounded_Min_rect_width;
		int count = statistical_terms.getChildCount();
		long range = SumOfMoneyMax - SumOfMoneyMin;
		for(int i = 0; i < count;i++){
			LinearLayout Lv_sales_analysis_item = 
					(LinearLayout)statistical_terms.getChildAt(i).findViewById(R.id.Lv_sales_analysis_item);
			ViewGroup.LayoutParams lp = Lv_sales_analysis_item.getLayoutParams();
			// The term was set as the tag in getStatisticalTermsItemView.
			SALES_ANALYSIS_TERMS pSalesAnalysisTerms = (SALES_ANALYSIS_TERMS)Lv_sales_analysis_item.getTag();
			// all totals equal: no range to scale against, keep the minimum width
			if(range == 0){
				lp.width = analysis_rounded_Min_rect_width;
			}else{
				// The long multiplication runs before the division, so small ratios are not
				// truncated to zero.
				lp.width = (int)(analysis_rounded_Min_rect_width + ResidualWidth * (pSalesAnalysisTerms.getTotal() - SumOfMoneyMin) / range);
			}
			Lv_sales_analysis_item.setLayoutParams(lp);
		}
	}
	
	private View getStatisticalTermsItemView(SALES_ANALYSIS_TERMS pSalesAnalysisTerms,int i){
		View ItemView = getLayoutInflater().inflate(R.layout.layout_sales_analysis_item, null);
		TextView tv_sales_analysis_title =
				(TextView)ItemView.findViewById(R.id.tv_sales_analysis_title);
		tv_sales_analysis_title.setText(pSalesAnalysisTerms.getStep_NameText());
		TextView tv_sum_of_money =
				(TextView)ItemView.findViewById(R.id.tv_sum_of_money);
		tv_sum_of_money.setText(pSalesAnalysisTerms.getSumOfMoney());
		LinearLayout Lv_sales_analysis_item =
				(LinearLayout)ItemView.findViewById(R.id.Lv_sales_analysis_item);
		Lv_sales_analysis_item.setTag(pSalesAnalysisTerms);
		Lv_sales_analysis_item.setOnClickListener(this);
		// mutate gives this bar its own drawable state, so setting its color does not recolor
		// other bars that share the background resource.
		GradientDrawable drawable = (GradientDrawable)Lv_sales_analysis_item.getBackground().mutate();
		drawable.setColor(getResources().getColor(color[(i % color.length)]));
		// Both branches below keep the largest label width seen so far.
		int Width = getItemTextViewWidth(tv_sales_analysis_title, tv_sum_of_money);
		if(analysis_rounded_Min_rect_width == 0){
			analysis_rounded_Min_rect_width = Width;
		}else if(Width > analysis_rounded_Min_rect_width){
			analysis_rounded_Min_rect_width = Width;
		}
		return ItemView;
	}
	
	/**
	 * For year and month, checks only the node at position, unchecks the rest and updates the
	 * filter bar; it returns true whenever position is inside the list.
	 */
	private boolean setItemChecked(int position){
		boolean Checked = false;
		if(CurPopupWindowIndex != MEMBER_POPUP_WINDOW){
			for(int i = 0; i < pCurData.size(); i++){
				if(i == position){
					Checked = true;
					pCurData.get(i).setChevronDrawable(check_icon);
					setFilterBarTextView(pCurData.get(i));
				}else{
					pCurData.get(i).setChevronDrawable(null);
				}
			}
		}else{
			Checked = setItemCheckedMemberPopupWindow(position);
		}
		return Checked;
	}
	
	private boolean setItemCheckedMemberPopupWindow(int position){
		boolean Checked = false;
		// The loop stops before the last node, so in the three-node member list only positions 0
		// and 1 are handled here.
		for(int i = 0; i < pCurData.size()-1; i++){
			if(i == position){
				Checked = true;
				pCurData.get(i).setChevronDrawable(check_icon);
				setFilterBarTextView(pCurData.get(i));
			}else{
				pCurData.get(i).setChevronDrawable(null);
			}
		}
		// Picking a listed member clears the stored other member and restores node 2's title and
		// arrow (MEMBER_POPUP_WINDOW is 2). Picking position 2 leaves the checks as they were but
		// still returns true, so the caller opens the selection activity.
		if(Checked){
			OtherMemberName = null;
			OtherMemberID = null;
			pCurData.get(MEMBER_POPUP_WINDOW).setTitle(SELECT_OTHER_MEMBER_TAG);
	    	pCurData.get(MEMBER_POPUP_WINDOW).setChevronDrawable(chevron_arrow);
		}else{
			Checked = true;
		}
		return Checked;
	}
	
	private void setFilterBarTextView(Node node){
		switch (CurPopupWindowIndex) {
		case YEAR_POPUP_WINDOW:
			tv_year.setText(node.getTitle());
			tv_year.setTag(node);
			break;
		case MONTH_POPUP_WINDOW:
			tv_month.setText(node.getTitle());
			tv_month.setTag(node);
			break;
		case MEMBER_POPUP_WINDOW:
			tv_member.setText(node.getTitle());
			tv_member.setTag(node);
			break;
		}
	}
	
	/**
	 * Index -1 reaches the default branch and restyles all three selectors at once.
	 */
	private void setFilterBarView(int Index,int Color,int ImageID){
		switch (Index) {
		case YEAR_POPUP_WINDOW:
			tv_year.setTextColor(Color);
			iv_year_icon.setImageResource(ImageID);
			break;
		case MONTH_POPUP_WINDOW:
			tv_month.setTextColor(Color);
			iv_month_icon.setImageResource(ImageID);
			break;
		case MEMBER_POPUP_WINDOW:
			tv_member.setTextColor(Color);
			iv_menber_icon.setImageResource(ImageID);
			break;
		default:
			tv_year.setTextColor(Color);
			tv_month.setTextColor(Color);
			tv_member.setTextColor(Color);
			iv_year_icon.setImageResource(ImageID);
			iv_month_icon.setImageResource(ImageID);
			iv_menber_icon.setImageResource(ImageID);
			break;
		}
	}
	
	private void changeFilterBarViewState(int nextIndex){
		// First resets the open selector, or all three when none is open (-1), then highlights the
		// next one; it must run before CurPopupWindowIndex changes.
		setFilterBarView(CurPopupWindowIndex,this.getResources().getColor(R.color.content_text_color),R.drawable.down);
		setFilterBarView(nextIndex,this.getResources().getColor(R.color.orangered),R.drawable.up);
	}
	
	/**
	 * Switching straight from one selector to another reuses the same visible list and only swaps
	 * its data.
	 */
	public void showPopUpWindow(int index){
		changeFilterBarViewState(index);
		CurPopupWindowIndex = index;
		switch (CurPopupWindowIndex) {
		case YEAR_POPUP_WINDOW:
			pCurData = mYearData;
			break;
		case MONTH_POPUP_WINDOW:
			pCurData = mMothData;
			break;
		case MEMBER_POPUP_WINDOW:
			pCurData = mMemberData;
			break;
		}
		mPopupWindowListViewAdapter.setData(pCurData);
		if(Lv_sales_analysis_info.getVisibility() != View.VISIBLE){
			Lv_sales_analysis_info.setVisibility(View.VISIBLE);
		}
		mPopupWindowListViewAdapter.notifyDataSetChanged();	
	}
	
	public void popupWindowDismiss(){
		// Resets all three selectors to the normal color and down icon.
		setFilterBarView(-1,this.getResources().getColor(R.color.content_text_color),R.drawable.down);
		CurPopupWindowIndex = NO_THING_POPUP_WINDOW;
		if(Lv_sales_analysis_info.getVisibility() != View.GONE){
			Lv_sales_analysis_info.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Lv_blank:
			popupWindowDismiss();
			break;
		case R.id.Lv_year:
			if(CurPopupWindowIndex == YEAR_POPUP_WINDOW){
				popupWindowDismiss();
			}else{
				showPopUpWindow(YEAR_POPUP_WINDOW);
			}
			break;
		case R.id.Lv_month:
			if(CurPopupWindowIndex == MONTH_POPUP_WINDOW){
				popupWindowDismiss();
			}else{
				showPopUpWindow(MONTH_POPUP_WINDOW);
			}
			break;
		case R.id.Lv_member:
			if(CurPopupWindowIndex == MEMBER_POPUP_WINDOW){
				popupWindowDismiss();
			}else{
				showPopUpWindow(MEMBER_POPUP_WINDOW);
			}
			break;
		case R.id.Lv_sales_analysis_item:
			// 查看该阶段的销售机会
			getFilterCondition();
			Intent intent = new Intent(this, AnalysisSalesOpportunityByStepNameActivity.class);
			intent.putExtra("year", yearStr);
			intent.putExtra("month", monthStr);
			intent.putExtra("member_id", memberIDStr);
			intent.putExtra("step_name", ((SALES_ANALYSIS_TERMS) v.getTag()).getStep_Name());
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onRefresh(int id) {
		
		
	}

	@Override
	public void onLoadMore(int id) {
	
	}

	@Override
	public void onModelMessage(Object obj, String interface_number) {
		// Only interface number "040113" is handled: it closes the option list and rebuilds the
		// header from Model.mSalesAnalysisData.
		if (interface_number.equals("040113")) {
			popupWindowDismiss();
			addHeadView();
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Back closes an open option list first and leaves the screen only when none is open.
		if(CurPopupWindowIndex != NO_THING_POPUP_WINDOW){
			popupWindowDismiss();
		}else{
			super.onBackPressed();
		}
	}
}
