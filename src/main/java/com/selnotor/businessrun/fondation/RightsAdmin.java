/*
 * Shows the admin-rights menu, with this activity acting as the click listener for the back button
 * and seven entries. Six entries only show a "stay tuned" toast. The transfer entry asks for
 * confirmation, clears the shared member selection and then opens SelectMemberActivity.
 */
package com.selnotor.businessrun.fondation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.ToastUtil;

//权限管理
public class RightsAdmin extends Activity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rightsadmin);
        initView();
    }

    private void initView() {
        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        RelativeLayout member_management = (RelativeLayout) findViewById(R.id.member_management);
        RelativeLayout attendance_management = (RelativeLayout) findViewById(R.id.attendance_management);
        RelativeLayout Process_management = (RelativeLayout) findViewById(R.id.Process_management);
        RelativeLayout client_management = (RelativeLayout) findViewById(R.id.client_management);
        RelativeLayout work_management = (RelativeLayout) findViewById(R.id.work_management);
        RelativeLayout colleague_management = (RelativeLayout) findViewById(R.id.colleague_management);
        RelativeLayout Transfer_management = (RelativeLayout) findViewById(R.id.Transfer_management);

        // Every click is routed to onClick by view id, so a new entry needs both a listener here
        // and a case there.
        imgLeft.setOnClickListener(this);
        member_management.setOnClickListener(this);
        attendance_management.setOnClickListener(this);
        Process_management.setOnClickListener(this);
        client_management.setOnClickListener(this);
        work_management.setOnClickListener(this);
        colleague_management.setOnClickListener(this);
        Transfer_management.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:

                finish();
                break;
            // These six cases fall through to the same placeholder toast.
            case R.id.member_management:
            case R.id.attendance_management:
            case R.id.Process_management:
            case R.id.client_management:
            case R.id.work_management:
            case R.id.colleague_management:

                ToastUtil.showToast(getApplicationContext(), "敬请期待");
                break;

            case R.id.Transfer_management:
                showdissolveDialog();
                break;
            default:
                break;
        }

    }


    //移交管理员
    public void showdissolveDialog() {
        // Uses the light device-default dialog theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("移交管理员");
        builder.setMessage("移交其他成员后，你将不再是管理员");
        // 确定 is attached to the negative button and 取消 to the positive one, so any code keyed to a
        // button's role must follow this placement, not the label text.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Data.selPerson != null) {//不带上次选择或别处留下的人员
                    Data.selPerson.clear();
                }
                // This screen does not wait for a result; SelectMemberActivity takes over from
                // here.
                startActivity(new Intent(RightsAdmin.this, SelectMemberActivity.class));
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            // Cancel does nothing itself; the dialog closes on its own when a button is tapped.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create().show();


    }


}
