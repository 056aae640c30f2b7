/*
 * Shows a delete-department confirmation as soon as the object is constructed. The object keeps no
 * state of its own.
 */
package com.selnotor.businessrun.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selnotor.businessrun.oa.company.MyCallBack;

/**
 * 删除部门确认框
 * 构造时即弹出；点击“确定”回调 onDelete(true)，点击“取消”只关闭对话框。
 */
public class MyDeleteCompanyDialog {

	public MyDeleteCompanyDialog(Context context, final MyCallBack callBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("删除部门");
		builder.setMessage("确定要删除该部门吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callBack != null) {
					callBack.onDelete(true);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builder.create();
		// Cancel and a tap outside both just close the dialog, so the callback only hears about a
		// confirmation. A null callback makes the OK button do nothing.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
