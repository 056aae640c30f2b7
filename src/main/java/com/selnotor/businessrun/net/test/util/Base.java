/*
 * Gives a plain Activity the shared reply handling and dialogs of the base screens by wrapping it
 * instead of subclassing it. Callers post to getHandler. Message 1 carries a server error: its
 * bundle holds resp_code, msg and interface_number, and obj holds the reply JSONObject. Message 2
 * carries a JSONObject for a network error. Code "0001" sends the user back to login, other error
 * codes are shown as toasts, and the dialogs and keyboard helper act on the wrapped activity.
 */
package com.selnotor.businessrun.net.test.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.ToastUtil;

import org.json.JSONObject;

public class Base {

    private Activity mAct;
    /**
     * Only changed through setIsRuning; this class never sets it itself.
     */
    private boolean mIsRuning = false;

    public Base(Activity act) {
        mAct = act;
    }

    protected Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {

                // Requires resp_code in the bundle, since equals is called on it directly.
                case 1:
                    if (bundle.getString("resp_code").equals("0001"))// 提醒，然后跳转到登陆界面
                    {
                        ToastUtil.showToast(mAct.getApplicationContext(), bundle.getString("msg"));
                        // Other activities are closed before login is opened, and the login screen
                        // is started only when it is not already the current one, so it is not
                        // stacked twice.
                        Data.getInstance().finishLoginOtherAllActivity();// 完成关闭其它的Activity
                        if (!Data.getInstance().isLoginActivity())// 判断是否是登陆页面
                        {
                            mAct.startActivity(new Intent(mAct, LoginActivity.class)); // 跳转登陆界面
                        }
                    } else {
                        // Any other code goes to onModelErrorMessage, which assumes msg.obj is a
                        // JSONObject.
                        onModelErrorMessage(msg.obj, bundle.getString("interface_number"),
                                ((JSONObject) msg.obj).optString("resp_code"));
                    }
                    break;
                case 2:
                    showNetErr((JSONObject) msg.obj);
                    break;
            }
        }
    };

    private void showNetErr(JSONObject obj) {
        String resp_code = obj.optString("resp_code");
        // Only code 9999 produces a toast; any other network error is dropped silently.
        if ("9999".equals(resp_code)) {
            ToastUtil.showToast(mAct, obj.optString("msg"));
        }
    }

    /**
     * 打开提示框
     */
    public void showNotExistDialog(String itemName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mAct, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage("该" + itemName + "已经被删除！");
        // Not cancelable, so the only way out is the button, which closes the wrapped activity.
        builder.setCancelable(false);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                mAct.finish();

            }
        });
        builder.create().show();
    }

    /**
     * 打开提示框
     */
    public void showNoPermissionCheckDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mAct, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage("对不起，你没有权限查看！");
        builder.setCancelable(false);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                mAct.finish();

            }
        });
        builder.create().show();
    }

    /**
     * 打开确定提示框
     */
    public void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mAct, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage(message);
        // The positive slot holds the no choice and only dismisses; the yes choice sits in the
        // negative slot and closes the activity.
        builder.setPositiveButton("否", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("是", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                mAct.finish();

            }
        });
        builder.create().show();
    }


    public boolean isRuning() {
        return mIsRuning;
    }

    public void setIsRuning(boolean mIsRuning) {
        this.mIsRuning = mIsRuning;
    }

    public Handler getHandler() {
        return mhandler;
    }

    /**
     * Replaces the handler for later getHandler calls; messages already sent to the old handler
     * are still handled there.
     */
    public void setHandler(Handler handler) {
        this.mhandler = handler;
    }

    public void hideSoftInputFromWindow() {
        InputMethodManager imm = (InputMethodManager) mAct.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard closes whichever field holds focus.
        if (imm != null)
            imm.hideSoftInputFromWindow(mAct.getWindow().getDecorView().getWindowToken(), 0);
    }

    public void onModelErrorMessage(Object obj, String interface_number, String resp_code) {
        if ("server.example".equals("server.example")) {
            // obj must be a JSONObject; its msg field is the text shown.
            ToastUtil.showToast(mAct.getApplicationContext(), ((JSONObject) obj).optString("msg"));
        } else {
            ToastUtil.showToast(mAct.getApplicationContext(),
                    "服务器错误提示--接口：" + interface_number + "，返回代码：" + resp_code + "--" + ((JSONObject) obj).optString("msg"));
        }
    }
}
