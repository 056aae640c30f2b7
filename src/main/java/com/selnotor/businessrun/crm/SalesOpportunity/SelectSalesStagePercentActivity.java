/*
 * Shows a wheel of percentage strings and returns the chosen one to the caller as the "percent"
 * extra. The wheel's entries come from Data.getInstance().getArrayWheelViewData(). setUpData
 * pre-selects the caller's value when it is found among them. mCurrentDistrictName holds the
 * current choice: onChanged keeps it up to date, and the confirm button returns it.
 */
package com.selnotor.businessrun.crm.SalesOpportunity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.util.Data;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class SelectSalesStagePercentActivity extends BaseActivity implements View.OnClickListener,OnWheelChangedListener
{
	private String[] ArrayWheelViewData;
	private TextView tv_title;
	private WheelView nation;
	
    private LinearLayout mBtnConfirm;
    private LinearLayout btn_cancel;
    /**
     * Text of the wheel item currently selected; this is what confirm returns.
     */
    private String mCurrentDistrictName;
    private String Percent = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nationpopupwindow);
		
		// Value previously chosen by the caller, or null when none was passed.
		Percent = getIntent().getStringExtra("percent");
		
		initView();
		setUpData();
	}
	
	private void initView()
	{
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择销售阶段百分比");
		nation = (WheelView) findViewById(R.id.nation);
		mBtnConfirm = (LinearLayout) findViewById(R.id.btn_confirm);
		btn_cancel = (LinearLayout) findViewById(R.id.btn_cancel);
		nation.addChangingListener(this);

		mBtnConfirm.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}
	

	private String[] getArrayWheelViewData()
	{
		ArrayWheelViewData = Data.getInstance().getArrayWheelViewData();
		return ArrayWheelViewData;
	}
	
	private void setUpData()
	{
		nation.setViewAdapter(new ArrayWheelAdapter<String>(this, getArrayWheelViewData()));
		// Seven items are visible on the wheel at once.
		nation.setVisibleItems(7);

		if (Percent != null)
		{
			// Looks for the first entry equal to the caller's value; if none matches, the wheel
			// keeps the item it already had.
			for (int i=0; i<ArrayWheelViewData.length; i++)
			{
				if (ArrayWheelViewData[i].equals(Percent))
				{
					nation.setCurrentItem(i);
					break;
				}
			}
			// Read back from the wheel rather than from the loop, so the value is right whether or
			// not a match was found.
			mCurrentDistrictName = ArrayWheelViewData[nation.getCurrentItem()];
		} else
		{
			// With no value from the caller, the first entry is both shown and remembered.
			mCurrentDistrictName = ArrayWheelViewData[0];
			nation.setCurrentItem(0);
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue)
	{
		if (wheel == nation)
		{
			// newValue is an index into ArrayWheelViewData, the same array the adapter shows.
			mCurrentDistrictName = ArrayWheelViewData[newValue];
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_cancel:
				finish();
				break;
				
			case R.id.btn_confirm:
				SelectedResult();
				break;

			default:
				break;
		}
	}
	
	private void SelectedResult()
	{
		Intent intent = new Intent();
		// Uses the same "percent" key the caller sent, so the caller reads its answer back the
		// same way.
		intent.putExtra("percent", mCurrentDistrictName);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onModelMessage(Object obj, String interface_number)
	{
	}
}
