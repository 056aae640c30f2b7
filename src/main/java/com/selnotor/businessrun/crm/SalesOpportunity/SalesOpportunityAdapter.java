/*
 * Binds sales-opportunity rows in a tree list view. The constructor sets the row layout, and
 * setNodeViewData lets the base class fill its part before setItem fills in the opportunity
 * fields. Every node that reaches this adapter must be a SalesOpportunityNode, because
 * setNodeViewData casts it without a check.
 */
package com.selnotor.businessrun.crm.SalesOpportunity;

import android.content.Context;
import android.view.View;

import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.SimpleListViewAdapter;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.SalesOpportunity.model.SalesOpportunityNode;
import com.selnotor.businessrun.util.CommonViewHolder;

import java.util.List;

public class SalesOpportunityAdapter<T> extends SimpleListViewAdapter<T> {

	public SalesOpportunityAdapter(Context context, XXListView tree, List<T> datas) throws IllegalAccessException, IllegalArgumentException {
		super(context, tree, datas);
		// The row layout must contain every view id that setItem uses.
		setItemLayoutResourceId(R.layout.layout_sales_opportunity_listview_item_content);
	}

	@Override
	public void setNodeViewData(Node node, CommonViewHolder holder) {
		super.setNodeViewData(node, holder);
		setItem((SalesOpportunityNode) node, holder);
	}

	public void setItem(SalesOpportunityNode pSalesOpportunity, CommonViewHolder holder) {
		// A text field counts as present only when it is non-null and non-empty. The client and
		// price fields switch their whole container between visible and gone, while the name and
		// step fields only hide their text view when empty.
		if (pSalesOpportunity.getChance_name() != null && pSalesOpportunity.getChance_name().length() > 0) {
			holder.setText(R.id.tv_chance_name, pSalesOpportunity.getChance_name());
		} else {
			holder.setVisibility(R.id.tv_chance_name, View.GONE);
		}
		if (pSalesOpportunity.getClientele_name() != null&& pSalesOpportunity.getClientele_name().length() > 0) {
			holder.setVisibility(R.id.Lv_clientele_name, View.VISIBLE);
		    holder.setText(R.id.tv_clientele_name, pSalesOpportunity.getClientele_name());
		} else {
			holder.setVisibility(R.id.Lv_clientele_name, View.GONE);
		}
		if (pSalesOpportunity.getReserve_price() != null&& pSalesOpportunity.getReserve_price().length() > 0) {
			holder.setVisibility(R.id.Lv_reserve_price, View.VISIBLE);
		    holder.setText(R.id.tv_reserve_price, pSalesOpportunity.getReserve_price());
		} else {
			holder.setVisibility(R.id.Lv_reserve_price, View.GONE);
		}
		if (pSalesOpportunity.getStep_name() != null && pSalesOpportunity.getStep_name().length() > 0) {
			holder.setText(R.id.tv_step_name, pSalesOpportunity.getStep_name());
		} else {
			holder.setVisibility(R.id.tv_step_name, View.GONE);
		}
		// The chevron image is set only when the node has a drawable; otherwise the image view is
		// hidden.
		if (pSalesOpportunity.getChevronDrawable() != null) {
			holder.setImageDrawable(R.id.Chevron_Image,pSalesOpportunity.getChevronDrawable());
		}else {
			holder.setVisibility(R.id.Chevron_Image,View.GONE);
		}
	}
}
