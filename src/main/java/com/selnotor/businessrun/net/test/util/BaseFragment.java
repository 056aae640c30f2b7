/*
 * Gives fragments the same reply protocol as the base activities: message 0 hands data to
 * onModelMessage, message 1 handles server errors, and message 2 handles network errors. The error
 * paths reach the screen through getActivity(), so they act only while the fragment is attached.
 */
package com.selnotor.businessrun.net.test.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import com.selnotor.businessrun.login.LoginActivity;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.ToastUtil;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {
    protected Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                /** 正常数据 */
                case 0:
                    onModelMessage(msg.obj, bundle.getString("interface_number"));
                    break;
                case 1:
                    // A reply can arrive after the fragment is detached; error handling is then
                    // skipped, since the toast, the login jump and startActivity all need the host
                    // activity.
                    if (getActivity() == null) {
                        break;
                    }
                    // Code "0001" closes other activities and opens login unless login is already
                    // current; other codes go to onModelErrorMessage with the JSON reply.
                    if (bundle.getString("resp_code").equals("0001"))// 提醒，然后跳转到登陆界面
                    {
                        ToastUtil.showToast(getActivity().getApplicationContext(),bundle.getString("msg"));
                        Data.getInstance().finishLoginOtherAllActivity();// 完成关闭其它的Activity
                        if (!Data.getInstance().isLoginActivity())// 判断是否是登陆页面
                        {
                            startActivity(new Intent(getActivity(), LoginActivity.class)); // 跳转登陆界面
                        }
                    } else {
                        onModelErrorMessage(msg.obj, bundle.getString("interface_number"), ((JSONObject)msg.obj).optString("resp_code"));
                    }
                    break;
                case 2:
                    showNetErr((JSONObject)msg.obj);
                    break;
            }
        }
    };

    private void showNetErr(JSONObject obj) {
        String resp_code = obj.optString("resp_code");
        // Only code 9999 shows its msg; other codes are ignored.
        if ("9999".equals(resp_code)) {
            ToastUtil.showToast(getActivity(), obj.optString("msg"));
        }
    }

    public abstract void onModelMessage(Object obj, String interFaceName);

    public Handler getHandler() {
        return mhandler;
    }

    public void setHandler(Handler handler) {
        this.mhandler = handler;
    }

    /** 隐藏键盘 **/
    public void hideSoftInputFromWindow() {
        // Needs an attached fragment, because the input service and the window come from the host
        // activity.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    public void onModelErrorMessage(Object obj, String interface_number, String resp_code) {
        if ("server.example".equals("server.example")) {
            // obj must be a JSONObject, and the fragment must be attached to supply the
            // application context.
            ToastUtil.showToast(getActivity().getApplicationContext(), ((JSONObject) obj).optString("msg"));
        } else {
            ToastUtil.showToast(getActivity().getApplicationContext(), "服务器错误提示--接口：" + interface_number + "，返回代码：" + resp_code + "--"
                + ((JSONObject) obj).optString("msg"));
        }
    }

}
