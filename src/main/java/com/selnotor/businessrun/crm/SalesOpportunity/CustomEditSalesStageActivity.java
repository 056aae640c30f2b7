/*
 * Lets the user edit the list of sales stages as a vertical stack of editable rows, then sends the
 * whole list back in one submission. Once onModelMessage receives "040110", it builds one row per
 * stage from Model.mSalesStageData and adds a single "add" row at the bottom. Each row's tag holds
 * its SALES_STAGE; rows the user adds have no tag. That tag decides whether a row is saved as an
 * existing step or a new one (step id 0), and whether a delete is recorded. Deletions collect in
 * mCustomDeleteSalesStageListData and are appended to the kept rows when the title bar's right
 * button calls Model.setSalesStage.
 */
package com.selnotor.businessrun.crm.SalesOpportunity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.SalesOpportunity.model.SALES_STAGE;
import com.selnotor.businessrun.crm.SalesOpportunity.model.SalesOpportunityModel;
import com.selnotor.businessrun.crm.SalesOpportunity.model.UPDATE_SALES_STAGE;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.TitleBarView;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomEditSalesStageActivity extends BaseActivity implements
		View.OnClickListener {
	private TitleBarView mTitleBarView;
	private LinearLayout Lv_sales_stage_list;
	private SalesOpportunityModel Model;
	private TextView tv_CurSelectPercent;
	private LinearLayout AddSalesStageItemView;
	/**
	 * Rebuilt from the row views on every submit, so it only reflects the rows as they are at that
	 * moment.
	 */
	private List<UPDATE_SALES_STAGE> mCustomSalesStageListData = new ArrayList<UPDATE_SALES_STAGE>();
	/**
	 * Deletions of server-known stages, kept with is_del 1 because their rows are already removed
	 * from the layout.
	 */
	private List<UPDATE_SALES_STAGE> mCustomDeleteSalesStageListData = new ArrayList<UPDATE_SALES_STAGE>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_edit_sales_stage);
		mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
		Model = new SalesOpportunityModel(this);
		Model.getSalesStageList();
		initView();
	}

	public void initView() {
		Lv_sales_stage_list = (LinearLayout) findViewById(R.id.Lv_sales_stage_list);
		initTitleBar();
	}

	public void initTitleBar() {
		mTitleBarView.initTitleBar(-1, "取消", "编辑销售阶段", "完成", -1,
				new TitleBarView.OnTitleBarClickListener() {

					@Override
					public void onClick(int position, int id) {
						switch (position) {
						case 0:
							showDialog("是否退出编辑？");
							break;
						case 2:
							// Position 2 is the right-hand "完成" button; position 0 is the left
							// cancel button.
							Model.setSalesStage(getCustomSalesStageListData());
						}
					}
				});
	}

	private void getButtons(ViewGroup layout) {
		if (layout == null)
			return;
		int count = layout.getChildCount();
		for (int j = 0; j < count; j++) {
			View v = layout.getChildAt(j);
		}
	}

	/**
	 * Walks every child of the stage layout, skipping the add row (which has no name field) and
	 * rows whose trimmed name is empty. Kept rows are sent with is_del 0, the percent text exactly
	 * as shown, and the tagged stage's step id, or 0 for a new row. Recorded deletions are
	 * appended after them.
	 */
	private List<UPDATE_SALES_STAGE> getCustomSalesStageListData() {
		int count = Lv_sales_stage_list.getChildCount();
		// Cleared first so that pressing submit twice does not repeat the kept rows.
		mCustomSalesStageListData.clear();
		for (int i = 0; i < count; i++) {
			View v = Lv_sales_stage_list.getChildAt(i);
			EditText ed_sales_stage_name = (EditText) v
					.findViewById(R.id.ed_sales_stage_name);
			if (ed_sales_stage_name == null)
				continue;
			SALES_STAGE pSalesStageTage = (SALES_STAGE) v.getTag();
			String SalesStageName = ed_sales_stage_name.getText().toString()
					.trim();
			TextView tv_precent = (TextView) v.findViewById(R.id.tv_precent);
			String precentStr = tv_precent.getText().toString();
			if (SalesStageName == null || SalesStageName.length() <= 0)
				continue;
			UPDATE_SALES_STAGE newUpdateSalesStage = new UPDATE_SALES_STAGE();
			newUpdateSalesStage.setIs_del(0);
			newUpdateSalesStage.setName(SalesStageName);
			newUpdateSalesStage.setPercent(precentStr);
			if (pSalesStageTage != null)
				newUpdateSalesStage.setStep_id(Integer
						.parseInt(pSalesStageTage.getStep_id()));
			else
				newUpdateSalesStage.setStep_id(0);
			mCustomSalesStageListData.add(newUpdateSalesStage);
		}
		mCustomSalesStageListData.addAll(mCustomDeleteSalesStageListData);
		return mCustomSalesStageListData;
	}

	// Percent that follows the last listed stage's percent in the wheel data
	private String getListLastPercent() {
		String LastPercent = "10%";
		String[] PercentData = Data.getInstance().getArrayWheelViewData();
		int count = Lv_sales_stage_list.getChildCount();
		// Scans from the end, because the add row is normally last and has no percent field.
		for (int i = count - 1; i >= 0; i--) {
			View v = Lv_sales_stage_list.getChildAt(i);
			TextView tv_precent = (TextView) v.findViewById(R.id.tv_precent);
			if (tv_precent == null)
				continue;
			LastPercent = tv_precent.getText().toString();
			break;
		}
		for (int i = 0; i < PercentData.length; i++) {
			if (!PercentData[i].equals(LastPercent))
				continue;
			if (i + 1 < PercentData.length)
				LastPercent = PercentData[i + 1];
			else
				LastPercent = PercentData[i];
			break;
		}
		return LastPercent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Lv_add_sales_stage_item:
			// The add row is removed and re-added so that it always stays below the new stage row.
			Lv_sales_stage_list.removeView(getAddSalesStageItemView());
			Lv_sales_stage_list.addView(getNewSalesStageItemView(null));
			Lv_sales_stage_list.addView(getAddSalesStageItemView());
			break;
		case R.id.iv_del_bt_image:
			SALES_STAGE pSalesStage = (SALES_STAGE) ((View) v.getParent())
					.getTag();
			// A server-known stage is removed only when isCanDel allows it, and its removal is
			// recorded for submission. An untagged row that was added locally is just dropped.
			if (pSalesStage != null) {
				if (pSalesStage.isCanDel()) {
					UPDATE_SALES_STAGE deleteSalesStage = new UPDATE_SALES_STAGE();
					deleteSalesStage.setStep_id(Integer.parseInt(pSalesStage
							.getStep_id()));
					deleteSalesStage.setIs_del(1);
					mCustomDeleteSalesStageListData.add(deleteSalesStage);
					Lv_sales_stage_list.removeView((View) v.getParent());
				}
			} else
				Lv_sales_stage_list.removeView((View) v.getParent());
			break;
		case R.id.tv_precent:
			// Remembers which row's percent was tapped, so the result of request 8 can be written
			// back to it.
			tv_CurSelectPercent = (TextView) v;
			Intent intent = new Intent(this,
					SelectSalesStagePercentActivity.class);
			intent.putExtra("percent", tv_CurSelectPercent.getText());
			startActivityForResult(intent, 8);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 8:
			// The result code is not checked. Only a non-null "percent" extra changes the
			// remembered row.
			if (data != null && data.getStringExtra("percent") != null)
				tv_CurSelectPercent.setText(data.getStringExtra("percent"));
			break;
		}
	}

	/**
	 * With a stage, the row is tagged and filled with its percent and name. Without one, the
	 * percent defaults to the value after the current last row; this works because the new row is
	 * not yet in the layout.
	 */
	private View getNewSalesStageItemView(SALES_STAGE pSalesStage) {
		View ItemView = getLayoutInflater().inflate(
				R.layout.layout_sales_stage_item, null);
		ImageView iv_del_bt_image = (ImageView) ItemView
				.findViewById(R.id.iv_del_bt_image);
		iv_del_bt_image.setOnClickListener(this);
		TextView tv_precent = (TextView) ItemView.findViewById(R.id.tv_precent);
		tv_precent.setOnClickListener(this);
		EditText ed_sales_stage_name = (EditText) ItemView
				.findViewById(R.id.ed_sales_stage_name);
		if (pSalesStage != null) {
			ItemView.setTag(pSalesStage);
			tv_precent.setText(pSalesStage.getPercentText());
			ed_sales_stage_name.setText(pSalesStage.getName());
		} else
			tv_precent.setText(this.getListLastPercent());
		return ItemView;
	}

	private View getAddSalesStageItemView() {
		// Inflated once and reused, so removeView in onClick can find the same instance already in
		// the layout.
		if (AddSalesStageItemView == null) {
			AddSalesStageItemView = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.layout_add_sales_stage_item, null);
			AddSalesStageItemView.setOnClickListener(this);
		}
		return AddSalesStageItemView;
	}

	@Override
	public void onModelMessage(Object obj, String interface_number) {
		if (interface_number.equals("040110")) {
			for (int i = 0; i < Model.mSalesStageData.size(); i++) {
				SALES_STAGE pSalesStage = Model.mSalesStageData.get(i);
				// Only stages with a percent strictly between 0 and 100 are shown for editing.
				// Stages at 0 or 100 are neither displayed nor sent back.
				if (pSalesStage.getPercent() <= 0 || pSalesStage.getPercent() >= 100)
					continue;
				Lv_sales_stage_list.addView(getNewSalesStageItemView(pSalesStage));
			}
			Lv_sales_stage_list.addView(getAddSalesStageItemView());
		} else if (interface_number.equals("040111")) {
			// "040111" carries a Boolean save result: true closes the screen, false shows a retry
			// toast.
			if((Boolean) obj)
				finish();
			else
				ToastUtil.showToast(this, "编辑失败！请重试");
		}
	}

}
