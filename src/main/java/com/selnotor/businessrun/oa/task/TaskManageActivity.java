/*
 * Shows the task management screen: a title bar with only a back action and one item row whose tap
 * opens CompleteTaskRuleSettingActivity. The activity is the row's click listener and dispatches
 * by view id. It creates no model, so onModelMessage has nothing to handle.
 */
package com.selnotor.businessrun.oa.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.util.TitleBarView;

/**
 * 任务管理
 */
public class TaskManageActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView mTitleBarView;
    private View ItemView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage);

        mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
        ItemView = findViewById(R.id.Lv_item);

        initView();
    }


    private void initView() {
        mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "任务管理", null, -1,
                new TitleBarView.OnTitleBarClickListener() {
                    @Override
                    public void onClick(int i, int i1) {
                        // Index 0 is the left back icon; other indexes are ignored.
                        switch (i) {
                            case 0:
                                finish();
                                break;
                            default:
                                break;
                        }
                    }
                });

        ItemView.setOnClickListener(this);
    }

    @Override
    public void onModelMessage(Object data, String messageId) {

    }

    @Override
    public void onClick(View v) {
        // Only the Lv_item row is given this handler in initView, so any other id falls through to
        // the default case.
        switch (v.getId()) {
            case R.id.Lv_item:
                startActivity(new Intent(TaskManageActivity.this, CompleteTaskRuleSettingActivity.class));
                break;
            default:
                break;
        }
    }
}
