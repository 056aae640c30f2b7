/*
 * Reusable two-checkbox chooser: listen "11" labels it for marriage status, "12" for children.
 * Checking a box returns "type" "1" for the first box or "0" for the second, with result code 100
 * for marriage and 101 otherwise, then closes.
 */
package com.selnotor.businessrun.fondation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotor.businessrun.R;

/**
 * 修改婚姻状态子女有无的公共类
 */
public class PublicRadioActivity extends Activity {
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	String typetext;
	private EditText nametext;
	private String listen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_radio);
		listen = this.getIntent().getStringExtra("listen");
		// 初始化toolbar
		LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		if (listen.equals("11")) {
			checkBox1.setText("已婚");
			checkBox2.setText("未婚");
			title.setText("婚姻状况");
		} else if (listen.equals("12")) {
			checkBox1.setText("有");
			checkBox2.setText("无");
			title.setText("子女");
		}
		checkBox1.setOnCheckedChangeListener(listener);
		checkBox2.setOnCheckedChangeListener(listener);
	}

	/**
	 * Both boxes share this listener. finish() does not return early, so if both boxes are checked
	 * the second branch also runs and its "0" result replaces the first.
	 */
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		// 多选框监听
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Intent intent;
			if (checkBox1.isChecked()) {
				typetext = "1";
				intent = new Intent();
				intent.putExtra("type", typetext);
				if (listen.equals("11")) {
					setResult(100, intent);
				} else {
					setResult(101, intent);
				}
				finish();
			}
			if (checkBox2.isChecked()) {
				typetext = "0";
				intent = new Intent();
				intent.putExtra("type", typetext);
				if (listen.equals("11")) {
					setResult(100, intent);
				} else {
					setResult(101, intent);
				}
				finish();
			}
		}
	};
}
