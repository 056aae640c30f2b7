/*
 * A node for the custom tree list, used when loading and assigning permissions. It holds a user
 * id, a display name, a permission-range string and a delete-button flag. It can also carry
 * department and extra-user lists. Each constructor passes a different argument set to the
 * CircleTextIconNode superclass and stores the user fields alongside it. The copy constructor and
 * clone() produce a node that shares the same list objects as the source.
 */
package com.selnotor.businessrun.oa.message.model;

import android.graphics.drawable.Drawable;

import com.app.widget.XXTreeListView.CircleTextIconNode;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.oa.util.CHECK_PERMISSION_USER;

import java.util.List;

/**
 * 自定义列表的数据结构 ,用于权限的获取分配
 */
public class PermissionsNode  extends CircleTextIconNode
{
    /**
     * Read through isShowDelBT; the first two constructors set it, and the item-type constructor
     * leaves it false.
     */
    public  boolean mIsShowDelBT = false; //是否显示删除按钮
    public  String m_user_id = "";
    public  String real_name = "";
    /**
     * Stays null unless the second constructor or setM_PermissionsRange assigns it.
     */
    public  String m_PermissionsRange = null; //权限范围
    /**
     * No constructor sets these two lists, so they are null until their setters run; copies share
     * the same List instances.
     */
    private List<CHECK_PERMISSION_USER.DEPARTMENT> departments ;  //用于权限列表加载检入人
    private List<CompanyPerson> extra_users; //用于权限列表加载检入人

    /**
     * The title is sent to the superclass and also kept as real_name.
     */
    public PermissionsNode(int id, Drawable CircleTextBG, String IconUrl, String CircleName, String _title, String user_id, boolean IsShowDelBT, Drawable ChevronImg)
    {
        super(id, CircleTextBG, IconUrl, null, CircleName, _title, null, null, ChevronImg);
        this.setUserId(user_id);
        this.setReal_name(_title);
        this.setShowDelBT(IsShowDelBT);
    }

    public PermissionsNode(int id, Drawable IconDrawable,String _title, String PermissionsRange,  String user_id, boolean IsShowDelBT )
    {
        // The title and range go to the superclass's seven-argument constructor, and the same
        // values are stored in this node's own fields below.
        super(id, null, null,null, _title,null,PermissionsRange);
        this.setUserId(user_id);
        this.setReal_name(_title);
        this.setShowDelBT(IsShowDelBT);
        this.setM_PermissionsRange(PermissionsRange);
    }
    /**
     * Only the user id is stored here, so real_name stays "" and the delete flag stays false.
     */
    public PermissionsNode(int id,  String name, String user_id, int ItemType )
    {
        super(id, null,  name,null, null,null,ItemType);
        this.setUserId(user_id);
    }

    public PermissionsNode(PermissionsNode Node)
    {
        super(Node);
        this.mIsShowDelBT = Node.mIsShowDelBT;
        this.m_user_id = Node.m_user_id;
        this.real_name = Node.real_name;
        this.m_PermissionsRange = Node.m_PermissionsRange;
        // The lists are assigned by reference, so later changes to a list show in both nodes.
        this.departments = Node.departments;
        this.extra_users =  Node.extra_users;
    }

    @Override
    public Object clone()
    {
        // Built through the copy constructor rather than super.clone(), so the clone shares lists
        // exactly as a copy does.
        return new PermissionsNode(this);
    }

    public boolean isShowDelBT() {
        return mIsShowDelBT;
    }
    public void setShowDelBT(boolean mIsShowDelBT) {
        this.mIsShowDelBT = mIsShowDelBT;
    }
    public String getUserId() {
        return m_user_id;
    }
    public void setUserId(String m_user_id) {
        this.m_user_id = m_user_id;
    }

    public String getM_PermissionsRange() {
        return m_PermissionsRange;
    }
    public void setM_PermissionsRange(String m_PermissionsRange) {
        this.m_PermissionsRange = m_PermissionsRange;
    }
    public List<CHECK_PERMISSION_USER.DEPARTMENT> getDepartments() {
        return departments;
    }
    public void setDepartments(List<CHECK_PERMISSION_USER.DEPARTMENT> departments) {
        this.departments = departments;
    }
    public String getReal_name() {
        return real_name;
    }
    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public List<CompanyPerson> getExtra_users() {
        return extra_users;
    }

    public void setExtra_users(List<CompanyPerson> extra_users) {
        this.extra_users = extra_users;
    }
}
