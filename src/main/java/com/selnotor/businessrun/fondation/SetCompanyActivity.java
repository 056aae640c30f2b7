/*
 * Company settings screen that shows the company name and ID from the shared account info. What it
 * offers depends on is_admin. An account whose is_admin is "1" sees the permission, privacy and
 * data-retrieval rows, and its relieve row is relabelled to dissolve the company. Other accounts
 * see only the option to unbind from the company. Tapping the relieve row applies the same admin
 * test to pick the dissolve or unbind confirmation dialog. onResume rereads the company name so a
 * rename made in Company_name shows on return.
 */
package com.selnotor.businessrun.fondation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.company.SelectConnect;
import com.selnotor.businessrun.oa.company.model.CompanyModel;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.ToastUtil;

public class SetCompanyActivity extends BaseActivity {

    private RelativeLayout permission, privacy, Retrievedata;
    private CompanyModel CompanyModel;
    private TextView companyname;

    @Override
    public void onModelMessage(Object result, String inteNumber) {
    }

    int page_num = 1;

    @Override
    protected void onResume() {
        // This dereferences companyname, which is safe because onCreate, and so initView, runs
        // before onResume. The reread picks up a name changed on the Company_name screen.
        companyname.setText(Data.getInstance().getAccount_info().m_company_name);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setcompany);
        initView();
        CompanyModel = new CompanyModel(this);

    }

    private void initView() {
        companyname = (TextView) findViewById(R.id.companyname);
        TextView companyID = (TextView) findViewById(R.id.companyID);
        companyname.setText(Data.getInstance().getAccount_info().m_company_name);
        companyID.setText("企业ID:" + Data.getInstance().getAccount_info().m_company_id);
        RelativeLayout relievebtn = (RelativeLayout) findViewById(R.id.relievebtn);
        final TextView typetext = (TextView) findViewById(R.id.typetext);
        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout company_name = (LinearLayout) findViewById(R.id.company_name);
        company_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetCompanyActivity.this, Company_name.class);
                // The current name is passed as the "companyname" extra so the rename screen can
                // start from it.
                intent.putExtra("companyname", Data.getInstance().getAccount_info().m_company_name);
                startActivity(intent);
            }
        });


        relievebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The null check guards getAccount_info. "1".equals(...) treats a null is_admin as
                // non-admin, so such users get the unbind dialog.
                if (Data.getInstance().getAccount_info() != null
                        && "1".equals(Data.getInstance().getAccount_info().getIs_admin())) {
                    showdissolveDialog();
                } else {
                    showMessgeDialog();
                }
            }
        });
        permission = (RelativeLayout) findViewById(R.id.permission);
        permission.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetCompanyActivity.this, RightsAdmin.class));

            }
        });

        privacy = (RelativeLayout) findViewById(R.id.privacy);
        privacy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The privacy and data-retrieval rows only show a placeholder toast and open
                // nothing.
                ToastUtil.showToast(getApplicationContext(), "敬请期待");

            }
        });
        Retrievedata = (RelativeLayout) findViewById(R.id.Retrievedata);
        Retrievedata.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtil.showToast(getApplicationContext(), "敬请期待");

            }
        });
        // This is the same admin test the relieve click uses, so the label and the dialog always
        // agree. Non-admins have all three admin rows removed from the layout with GONE.
        if (Data.getInstance().getAccount_info() != null
                && "1".equals(Data.getInstance().getAccount_info().getIs_admin())) {
            typetext.setText("解散公司");
        } else {
            permission.setVisibility(View.GONE);
            privacy.setVisibility(View.GONE);
            Retrievedata.setVisibility(View.GONE);
        }


    }

    // 提示信息
    public void showMessgeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SetCompanyActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("解除公司绑定");
        builder.setMessage("解除公司绑定后，手机将无法登陆到" + Data.getInstance().getAccount_info().m_company_name);
        // The confirming action sits on the negative button slot, and the "取消" label sits on the
        // positive slot, which does nothing.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(SetCompanyActivity.this, SelectConnect.class);
                // Before SelectConnect starts, the user id goes into the static
                // Data.dischargeUserId and the bundle carries intent_type "RELIEVE".
                Data.dischargeUserId = Data.getInstance().getAccount_info().getM_user_id();
                Bundle bundle = new Bundle();
                bundle.putString("intent_type", "RELIEVE");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    // 提示信息
    public void showdissolveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SetCompanyActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("解散公司");
        builder.setMessage("解散公司后，所有公司成员也将退出公司");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming the dissolve only opens DissolveVerifyActivity. No request is sent
                // from this screen.
                startActivity(new Intent(SetCompanyActivity.this, DissolveVerifyActivity.class));

            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }


}
