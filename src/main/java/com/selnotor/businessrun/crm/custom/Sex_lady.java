/*
 * Two check boxes pick a gender; a tap on either one sets both boxes, records its own result code
 * and "sex" text, and closes the screen.
 */
package com.selnotor.businessrun.crm.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.Data;

/**
 * 客户联系人  性别选择
 * 只在本地选择，不请求接口：选“男”返回 77，选“女”返回 78，extra "sex" 为所选的文字，
 * 调用方（新建客户、编辑客户）直接显示在 sexxx 上。
 */
public class Sex_lady extends Activity {

	/**
	 * Separate codes let the caller branch on the result code alone.
	 */
	public static final int RESULT_MAN = 77;
	public static final int RESULT_LADY = 78;

	private CheckBox checkBox1;
	private CheckBox checkBox2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Data.activityLists.add(this);
		setContentView(R.layout.sex_lady);

		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		// Going back finishes without setResult, so the caller receives the default canceled
		// result.
		imgLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);

		checkBox1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A CheckBox toggles itself on click, so tapping an already checked box would
				// clear it; the explicit calls force the shown state.
				checkBox1.setChecked(true);
				checkBox2.setChecked(false);
				Intent intent = new Intent();
				intent.putExtra("sex", "男");
				setResult(RESULT_MAN, intent);
				finish();
			}
		});

		checkBox2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkBox1.setChecked(false);
				checkBox2.setChecked(true);
				Intent intent = new Intent();
				intent.putExtra("sex", "女");
				setResult(RESULT_LADY, intent);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Data.removeActivity(this);
	}
}
