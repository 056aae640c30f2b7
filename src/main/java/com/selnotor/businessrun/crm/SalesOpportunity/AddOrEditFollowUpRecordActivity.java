/*
 * Screen for writing a new follow-up record, or editing one, as text plus images, built on
 * InsertAndEditImageActivity. That parent supplies the image grid, the status value and the images
 * JSON. In edit state, the incoming "content" extra fills the text box. Done returns the trimmed
 * text and the images as a JSON array string through setResult and closes the screen; cancel
 * closes it without setting a result.
 */
package com.selnotor.businessrun.crm.SalesOpportunity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;

import com.selnotor.businessrun.ImageTextMixed.InsertAndEditImageActivity;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.TitleBarView;
import com.selnotor.businessrun.util.ToastUtil;

public class AddOrEditFollowUpRecordActivity extends InsertAndEditImageActivity {

	private TitleBarView mTitleBarView;
	private EditText ed_content;
	/**
	 * content_str is only set in edit state, from the intent, and stays null when creating a new
	 * record.
	 */
	private String content_str;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_or_edit_follow_up_record_content);
		mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
		// 1 表示编辑状态
		if(getCurActStatus() == 1)
		{
			content_str = getIntent().getStringExtra("content");
		}
		
		
		initGridView((GridView)findViewById(R.id.noScrollgridview));
		initView();
	}
	
	
	private void initView()
	{
		String ActionStr = null;
		// Status 0 titles the bar "new" and status 1 titles it "edit"; both add the "follow-up
		// record" suffix.
		if(getCurActStatus() == 0)
		{
			ActionStr = "新建";
		}
		else if(getCurActStatus() == 1)
		{
			ActionStr = "编辑";
		}
		
		ed_content = (EditText) findViewById(R.id.ed_content);
		if(content_str != null && content_str.length() > 0 )
		{
			ed_content.setText(content_str);
			// Puts the cursor after the prefilled text so editing continues at its end.
			ed_content.setSelection(content_str.length());
		}
		
		mTitleBarView.initTitleBar(-1,"取消",ActionStr + "跟进记录", "完成", -1,  new TitleBarView.OnTitleBarClickListener()
		{
			@Override
			public void onClick(int position, int id) {
				switch (position) {
				case 0:
					finish();
					break;
				case 2:
					// Position 0 is the cancel button and 2 is done. Text that is empty after
					// trimming, including whitespace only, shows a toast and keeps the screen
					// open.
					String content = ed_content.getText().toString();
					content = content.trim();
					if(content.length() == 0)
					{
						ToastUtil.showToast(AddOrEditFollowUpRecordActivity.this, "请输入跟进记录！");
					}
					else
					{
						Intent intent = new Intent();
						intent.putExtra("content", content);
						intent.putExtra("images", getImagesJSONArray().toString());
						setResult(RESULT_OK, intent);
						finish();
					}
					break;
				}
			}
		});
		
	}
	
	
	@Override
	public void onModelMessage(Object obj, String interface_number) {

	}

}
