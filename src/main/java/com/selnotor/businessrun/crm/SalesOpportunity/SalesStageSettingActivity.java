/*
 * Lets the user pick one sales stage from a list and returns its name to the caller. onCreate
 * reads the caller's current stage name and asks SalesOpportunityModel for the stage list. When
 * the model reports interface "040110", the adapter's data is rebuilt from Model.mSalesStageData.
 * The row whose name matches the caller's text gets the check icon. Tapping a leaf row sends that
 * row's title back as "sales_stage_text" with RESULT_OK and closes the screen.
 */
package com.selnotor.businessrun.crm.SalesOpportunity;

import android.app.Activity;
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
import com.selnotor.businessrun.crm.SalesOpportunity.model.SALES_STAGE;
import com.selnotor.businessrun.crm.SalesOpportunity.model.SalesOpportunityModel;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.util.CommonViewHolder;
import com.selnotor.businessrun.util.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class SalesStageSettingActivity extends BaseActivity
{
	private SalesOpportunityModel Model;
	private XXListView mListView;
	private SimpleListViewAdapter<Node> mAdapter = null;
	
	/**
	 * Name passed in by the caller; createSalesStageNodeData uses it to find the row that starts
	 * out marked.
	 */
	private String mSalesStageText = null;
	/**
	 * Row that shows the check icon; -1 means no row is marked yet.
	 */
	private int mCurSelectIndex = -1;
	private TitleBarView mTitleBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view_common_layout);
		mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
		mListView = (XXListView) findViewById(R.id.listView);
		
		mSalesStageText = getIntent().getStringExtra("sales_stage_text");
		
		Model = new SalesOpportunityModel(this);
		// The stage list arrives through onModelMessage, which uses mAdapter; initView is the
		// method that creates the adapter.
		Model.getSalesStageList();
		
		initView();
	}
	
	private void initView()
	{
		mTitleBarView.initTitleBar(R.drawable.icon_back_left,null,"销售阶段设置",null, -1,
				new TitleBarView.OnTitleBarClickListener()
				{
					@Override
					public void onClick(int position, int id)
					{
						switch (position)
						{
							case 0:
								finish();
								break;

							default:
								break;
						}
						
					}
				});
		
		try
		{
			mAdapter = new SimpleListViewAdapter<Node>(this, mListView, new ArrayList<Node>())
			{
				@Override
				public void convert(Node node, CommonViewHolder holder, int position)
				{
					ImageView view = (ImageView) holder.getView(R.id.Chevron_Image);

					// Only the selected row's chevron is visible. Resetting its size to
					// WRAP_CONTENT lets it take the drawable's natural size, and every other row's
					// chevron is set to GONE so it takes no space.
					if ((mCurSelectIndex >= 0) && (holder.getPosition() == mCurSelectIndex))
					{
						LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams();
						linearParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
						linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
						
						view.setLayoutParams(linearParams);
						view.setVisibility(View.VISIBLE);
					} else
					{
						view.setVisibility(View.GONE);
					}
				}
			};
			mListView.setAdapter(mAdapter);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener()
		{
			@Override
			public void onClick(Node node, int position)
			{
				// Only leaf nodes end the selection; taps on other nodes are ignored.
				if (node.isLeaf())
				{
					Intent intent = new Intent();
					intent.putExtra("sales_stage_text", node.getTitle());
					// The marked row is updated before finish, so the row briefly shows the tapped
					// choice as checked.
					mCurSelectIndex = position;
					mAdapter.notifyDataSetChanged();
					
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
		
		// Pull loading is turned off because the whole stage list comes from one request.
		mListView.setPullLoadEnable(false);
	}
	
	@SuppressWarnings("deprecation")
	private List<Node> createSalesStageNodeData()
	{
		List<Node> SalesStageNodeData = new ArrayList<Node>();

		Drawable check_icon = getResources().getDrawable(R.drawable.icon_agree);
		
		// Node ids come from the list's current size, so they run 0, 1, 2 in the same order as
		// mSalesStageData.
		for (int i = 0; i < Model.mSalesStageData.size(); i++)
		{
			SALES_STAGE p = Model.mSalesStageData.get(i);
			SalesStageNodeData.add(new Node(SalesStageNodeData.size(),
							null, p.getStep_name(), null, null, null, null).setChevronDrawable(check_icon));
			
			// Only the first name match is used, and only while no row is marked. For example,
			// with stages A, B, C and sales_stage_text "B", mCurSelectIndex becomes 1 and stays 1
			// on later rebuilds.
			if ((mCurSelectIndex < 0) && (p.getStep_name().equals(mSalesStageText)))
			{
				mCurSelectIndex = i;
			}
		}
		return SalesStageNodeData;
	}
	
	@Override
	public void onModelMessage(Object obj,String interface_number)
	{
		// Responses for any other interface number are ignored.
		if (interface_number.equals("040110"))
		{
			mAdapter.setData(createSalesStageNodeData());
			mAdapter.notifyDataSetChanged();
		}
	}
}
