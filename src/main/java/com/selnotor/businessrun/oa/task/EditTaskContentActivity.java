/*
 * Edits a task's text. It is started with the "task_content" and "is_sub" extras and uses the
 * image grid inherited from InsertAndEditImageActivity only for tasks that are not subtasks.
 * Finishing returns the trimmed text with RESULT_OK, plus the images as a JSON string when the
 * task is not a subtask. Empty or whitespace-only text shows a toast and keeps the screen open.
 */
package com.selnotor.businessrun.oa.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.selnotor.businessrun.ImageTextMixed.InsertAndEditImageActivity;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.TitleBarView;
import com.selnotor.businessrun.util.ToastUtil;

public class EditTaskContentActivity extends InsertAndEditImageActivity {

	private TitleBarView mTitleBarView;
	private View Lv_image;
	private EditText ed_task_content;
	private String task_content_str;//任务内容
	private boolean isSubTask = false;//是否是子任务
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_task_content);
		mTitleBarView = (TitleBarView)findViewById(R.id.TitleBar);
		
		isSubTask = getIntent().getBooleanExtra("is_sub", false);
		task_content_str = getIntent().getStringExtra("task_content");
		GridView noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		initGridView(noScrollgridview);
		
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		
		Lv_image = findViewById(R.id.Lv_image);//如果是任务则显示插入图片
		ed_task_content = (EditText) findViewById(R.id.ed_task_content);
		ed_task_content.setText(task_content_str);
		ed_task_content.setSelection(task_content_str.length());//光标至于末尾
		String taskStr;
		if(isSubTask) {//如果是子任务则不显示图片插入和上传模块
			Lv_image.setVisibility(View.GONE);
			taskStr = "编辑子任务详情";
		}
		else {
			Lv_image.setVisibility(View.VISIBLE);
			taskStr = "编辑任务详情";
		}
		
		mTitleBarView.initTitleBar(-1, "取消", taskStr, "完成", -1, new TitleBarView.OnTitleBarClickListener() {
			
			@Override
			public void onClick(int position,int id) {
				switch (position) {
				case 0:
					finish();
					break;
				case 2:
					String task_content = ed_task_content.getText().toString();
					if(task_content == null) {
						ToastUtil.showToast(EditTaskContentActivity.this, "任务内容不能为空！");
					}
					else if((task_content=task_content.trim()).length() == 0) {
						ToastUtil.showToast(EditTaskContentActivity.this, "任务内容不能为空！");
					}
					else {//返回任务内容
						Intent intent = new Intent();
						intent.putExtra("task_content", task_content);
						
						if(!isSubTask) {//如果不是子任务，则返回图片
							intent.putExtra("images", getImagesJSONArray().toString());
						}
						// RESULT_OK is the result code EditSubTaskActivity checks to tell a
						// content result from the person picker's result.
						setResult(RESULT_OK,intent);
						finish();
					}
					break;
				}
			}
		});
	}

	/**
	 * Left empty, so any model result delivered here is ignored.
	 */
	@Override
	public void onModelMessage(Object obj, String interface_number) {

		
	}
}
