/*
 * Member picker screen whose title bar returns the chosen follow-up people to the calling
 * activity. Only the cancel and done title bar positions have behaviour.
 */
package com.selnotor.businessrun.crm.SalesOpportunity;

import android.content.Intent;
import android.os.Bundle;

import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.TitleBarView;

public class FollowUpPeopleSettingActivity extends MembersSelectActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitleBar(){
        // Replaces the base placeholder bar with working cancel and done actions.
        mTitleBarView.initTitleBar(-1, "取消", "跟进人", "完成", -1,
                new TitleBarView.OnTitleBarClickListener() {
                    @Override
                    public void onClick(int position, int id) {
                        switch (position){
                            case 0:
                                // Cancel asks for confirmation instead of finishing directly.
                                showDialog("是否退出编辑？");
                                break;
                            case 1:
                                break;
                            case 2:
                                //返回跟进人集合
                                if(getMembersAdapter().getCount() == 1){
                                    PublicAPI.showInfoDialog(FollowUpPeopleSettingActivity.this,"请选择销售机会跟进人");
                                }else{
                                    Intent intent = new Intent();
                                    // Done puts the selected members under the "follow_up_peoples"
                                    // extra and finishes with RESULT_OK.
                                    intent.putParcelableArrayListExtra("follow_up_peoples",
                                            createMembersFormGridViewNodes());
                                    setResult(RESULT_OK,intent);
                                    finish();
                                }
                                break;
                            case 3:
                                break;
                            default:
                                break;
                        }
                    }
                });
    }
}
