/*
 * Supplies the hooks of PermissionSettingActivity for the setting of who may see work reports.
 * Each list, delete and add-or-edit request goes to WorkReportModel, and a fixed interface number
 * string is returned for each kind of request. The list shown comes directly from the model's
 * mWorkReportCheckPermissionUser field.
 */
package com.selnotor.businessrun.oa.workreport;

import android.os.Bundle;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.message.model.PermissionsNode;
import com.selnotor.businessrun.oa.util.PermissionSettingActivity;
import com.selnotor.businessrun.oa.workreport.model.WorkReportModel;

import java.util.List;

public class WorkReportCheckPermissionUserActivity extends PermissionSettingActivity {
    private WorkReportModel Model;


    //-----------------------------------
    //Activity相关的函数
    //-----------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Model must exist before the request below, because every request hook calls into it.
        Model = new WorkReportModel(this);
        modeSendRequestGetPermissionUserList();
    }

    //-----------------------------------
    //PermissionSettingActivity虚函数的实现
    //-----------------------------------
    @Override
    public void initTitleBar() {
    	super.initTitleBar();
        // Keeps the base title-bar setup and changes only the title text.
        mTitleBarView.setTitle("允许谁看工作汇报");
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_workreport_check_permission_user;
    }

    /*------------Model中消息-------------*/
    @Override
    public void modeSendRequestGetPermissionUserList() {
        Model.getWorkReportCheckPermissionUserList();
    }

    @Override
    public List<PermissionsNode> getPermissionUserNodeListData() {
        // Returns the model's own list field, not a copy made here, so it shows whatever the model
        // last stored.
        return Model.mWorkReportCheckPermissionUser;
    }

    @Override
    public void modeSendRequestDeletePermissionUser(String m_user_id) {
        Model.deleteWorkReportCheckPermissionUser(m_user_id);
    }

    @Override
    public void modeSendRequestAddAndEditPermission(String is_all, int[] department_ids, int[] m_user_ids) {
        // is_all and both id arrays are passed to the model unchanged.
        Model.addAndEditWorkReportCheckPermission(is_all, department_ids, m_user_ids);
    }

    /*------------接口号-------------*/
    //添加或编辑权限的接口号
    @Override
    public String getAddAndEditPermissionInterfaceNumberString() {
        return "010802";
    }

    @Override
    public String getDeletePermissionUserInterfaceNumberString() {
        // Each interface-number hook returns a fixed string: 010803 for deleting a user and 010804
        // for fetching the user list.
        return "010803";
    }

    @Override
    public String getPermissionUserListInterfaceNumberString() {
        return "010804";
    }
}
