/*
 * Lets the user pick one of two locating rules and saves the choice through Customer_Visit_Model.
 * onCreate preselects the first button when Customer_VisitActivity.rule is "1" and the second for
 * any other value. The group listener maps the checked button to "1" or "2" in locationnum, and
 * the right title button submits it. The screen closes when the model reports interface 070401
 * done and shows a network toast when that interface fails.
 */
package com.selnotor.businessrun.crm.customervisit;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.customervisit.Model.Customer_Visit_Model;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.util.ToastUtil;

/**
 * 设置定位规则界面
 */
public class SetLocatingRuleActivity extends BaseActivity implements View.OnClickListener {
    private Customer_Visit_Model Customer_Visit_Model;
    private RadioGroup radioGroup;
    private RadioButton radiobtn;
    private RadioButton radiobtn1;
    /**
     * Defaults to "1". initView registers the group listener before onCreate checks a button, so
     * the value follows the preselected rule.
     */
    String locationnum = "1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitysetlocatingrule);
        Customer_Visit_Model = new Customer_Visit_Model(SetLocatingRuleActivity.this);
        initView();
        if ("1".equals(Customer_VisitActivity.rule)) {
            radiobtn.setChecked(true);
        } else {
            radiobtn1.setChecked(true);
        }
    }

    private void initView() {
        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(this);
        LinearLayout imgright = (LinearLayout) findViewById(R.id.imgright);
        imgright.setOnClickListener(this);
        radioGroup = (RadioGroup) findViewById(R.id.gendergroup);
        radiobtn = (RadioButton) findViewById(R.id.radiobtn);
        radiobtn1 = (RadioButton) findViewById(R.id.radiobtn1);
        // 给RadioGroup设置选中变化的监听
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.radiobtn:
                                locationnum = "1";
                                break;
                            case R.id.radiobtn1:
                                locationnum = "2";
                                break;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.imgLeft:
                finish();
                break;
            case R.id.imgright:
                // Sends the selected rule value. The screen stays open until onModelMessage
                // confirms.
                Customer_Visit_Model.SetLocatingrule(locationnum);
                break;
        }
    }

    @Override
    public void onModelMessage(Object obj, String interface_number) {
        // Only a reply for interface 070401 closes the screen. Replies for other interfaces are
        // ignored here.
        if (interface_number.equals("070401")){
            finish();
        }
    }

    @Override
    public void onModelErrorMessage(Object obj,
                                    String interface_number, String resp_code) {
        // The base handling runs first, and this screen then adds a toast for a failed 070401
        // call.
        super.onModelErrorMessage(obj, interface_number, resp_code);
        if (interface_number.equals("070401")){
            ToastUtil.showToast(getApplicationContext(),"网络异常，请重新尝试");
        }
    }
}
