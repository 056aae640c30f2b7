/*
 * List adapter for work report rows that draws each node with the report item layout. Every node
 * it draws must be a WorkReportNode, because both setNodeViewData and setImageGridViewData cast to
 * it. setNodeViewData first lets the base adapter fill the common row parts. It then either hides
 * the report block or fills it with form fields, an image grid and the icon and count fields.
 */
package com.selnotor.businessrun.oa.workreport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.widget.XXTreeListView.CircleTextIconListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.MyGridAdapter;
import com.selnotor.businessrun.oa.clocking.Clander.MyGridView;
import com.selnotor.businessrun.oa.workreport.model.SUBJOIN;
import com.selnotor.businessrun.util.CommonViewHolder;

import java.util.List;

public class WorkReportListViewAdapter<T> extends CircleTextIconListViewAdapter<T>
{

	public WorkReportListViewAdapter(Context context, XXListView tree, List<T> datas)
			throws IllegalAccessException, IllegalArgumentException
	{
		super(context, tree, datas);
		// Set after super, so rows use the report item layout instead of the base adapter's
		// default.
		setItemLayoutResourceId(R.layout.layout_work_report_listview_item);
	}
	
	public void setImageGridViewData(Node node , CommonViewHolder holder)
	{
		WorkReportNode NodeData = (WorkReportNode) node;
		MyGridView pMyGridView = (MyGridView) holder.getView(R.id.gridview);
		// The grid is shown only when the node has at least one image. Otherwise it is hidden and
		// its adapter is cleared, so a reused row cannot keep another report's pictures.
		if (NodeData.getImages() != null && NodeData.getImages().size() > 0)
		{
			pMyGridView.setVisibility(View.VISIBLE);
			pMyGridView.setAdapter(new MyGridAdapter(NodeData.getImages(), getContext()));	
		}else
		{
			pMyGridView.setVisibility(View.GONE);
			pMyGridView.setAdapter(null);
		}
		pMyGridView.setClickable(false);
		pMyGridView.setPressed(false);
		pMyGridView.setEnabled(false);
	}
	
	@Override
	public void setNodeViewData(Node node ,CommonViewHolder holder)
	{
		super.setNodeViewData(node, holder);
		WorkReportNode pWorkReportNode = (WorkReportNode) node;
		
		holder.setVisibility(R.id.list_view_divider_line, View.GONE);
		// Rows without report info hide the top divider and the info block.
		if (pWorkReportNode.isWorkReportInfoEmpty())
		{
			holder.setVisibility(R.id.Lv_top_divider_line, View.GONE);
			holder.setVisibility(R.id.v_work_feport_info, View.GONE);
		}else
		{
			holder.setVisibility(R.id.Lv_top_divider_line, View.VISIBLE);
			holder.setVisibility(R.id.v_work_feport_info, View.VISIBLE);	
			
			LinearLayout ListContainer = (LinearLayout) holder.getView(R.id.tv_work_report_content);
			// The container is cleared before adding, because the holder's views can come from a
			// row that showed another report.
			ListContainer.removeAllViews();
			if(pWorkReportNode.getAllForm().size() > 0)
			{
				List<SUBJOIN> subjoin = pWorkReportNode.getAllForm();
				for (int i = 0; i < subjoin.size(); i++)
				{
					addReportFormItem(ListContainer,subjoin.get(i));
				}
			}
			setImageGridViewData(node, holder);
			// Each icon and text is set only when it is non-null. A null value leaves whatever the
			// view already shows.
			if (pWorkReportNode.getLeftImage1() != null)
			{
				holder.setImageDrawable(R.id.iv_Left_Image_1, pWorkReportNode.getLeftImage1());	
			}
			if (pWorkReportNode.getLeftImage2() != null)
			{
				holder.setImageDrawable(R.id.iv_Left_Image_2, pWorkReportNode.getLeftImage2());
			}
			if (pWorkReportNode.getLeftText() != null)
			{
				holder.setText(R.id.tv_Left_Text, pWorkReportNode.getLeftText());
			}
			if (pWorkReportNode.getDiscuss_Num_Image() != null)
			{
				holder.setImageDrawable(R.id.iv_discuss_num, pWorkReportNode.getDiscuss_Num_Image());	
			}
			if (pWorkReportNode.getDiscuss_Num_Text() != null)
			{
				holder.setText(R.id.tv_discuss_num, pWorkReportNode.getDiscuss_Num_Text());
			}
			if (pWorkReportNode.getViewed_User_Num_Image() != null)
			{
				holder.setImageDrawable(R.id.iv_viewed_user_num, pWorkReportNode.getViewed_User_Num_Image());	
			}
			if (pWorkReportNode.getViewed_User_Num_Text() != null)
			{
				holder.setText(R.id.tv_viewed_user_num, pWorkReportNode.getViewed_User_Num_Text());
			}
		}
	}
	
	private void addReportFormItem(LinearLayout ListContainer, SUBJOIN join)
	{
		// Inflated without a parent, then appended to the row's container below the previous
		// field.
		View ReportFormItemView = LayoutInflater.from(mContext).inflate(R.layout.layout_work_report_details_item, null);
		TextView tv_form_title = (TextView) ReportFormItemView.findViewById(R.id.tv_form_title);
		TextView tv_report_form_content = (TextView) ReportFormItemView.findViewById(R.id.tv_report_form_content);
		tv_form_title.setText(join.getField_name());
		tv_report_form_content.setText(join.getField_content());

		ListContainer.addView(ReportFormItemView);
	}
}
