/*
 * Shows the list of users who may view work reports, and lets the user add people, delete them, or
 * limit each one to chosen departments. Subclasses supply the list data, the methods that send
 * requests, and the interface strings that onModelMessage matches replies against. Adding goes
 * through PersonActivity_select (request code 1) and department editing through DepartActivity
 * (request code 3). Selections travel both ways through the static Data fields, and
 * onActivityResult turns them into an add-or-edit request. Fields such as CurPosition,
 * isEditStatus, isEditDepart, DepartTempStr and SelectedTempUser carry state from the launched
 * screen to the later server reply.
 */
package com.selnotor.businessrun.oa.util;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.company.DepartActivity;
import com.selnotor.businessrun.oa.company.PersonActivity_select;
import com.selnotor.businessrun.oa.company.model.DEPARTMENT;
import com.selnotor.businessrun.oa.company.model.EntityBean;
import com.selnotor.businessrun.oa.message.PermissionsListViewAdapter;
import com.selnotor.businessrun.oa.message.model.PermissionsNode;
import com.selnotor.businessrun.util.CommonViewHolder;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.TitleBarView;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class PermissionSettingActivity  extends BaseActivity implements View.OnClickListener {
	public TitleBarView mTitleBarView;
	private XXListView mListView;
	private PermissionsListViewAdapter<PermissionsNode> mAdapter = null;
	private CommonViewHolder holder;

	/**
	 * Nodes built from people picked in the selector, held until the add request succeeds; only
	 * those whose user id is not already listed are then appended.
	 */
	private List<PermissionsNode> SelectedTempUser = new ArrayList<PermissionsNode>();
	/**
	 * Joined names of the departments chosen for the edited user, or the all-members label; it
	 * becomes the row's chevron title once the edit reply succeeds.
	 */
	private String DepartTempStr = "";
	
	private Drawable chevron_arrow=null;

	/**
	 * Row index of the user whose departments are being edited; onActivityResult and
	 * onModelMessage both use it to find the same node.
	 */
	private int CurPosition = -1;
	private boolean isEditStatus = false;
	/**
	 * Set true before a department-edit request and false before an add request; in the non-edit
	 * reply branch, true makes a success reload the whole list instead of appending
	 * SelectedTempUser.
	 */
	private boolean isEditDepart = false;
	/**
	 * "1" when no departments were chosen and "0" otherwise; sent as the is_all argument.
	 */
	private String is_all = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Whatever layout is returned must still contain R.id.TitleBar and R.id.listView, because
		// both are looked up here.
		setContentView(this.getContentViewLayoutID());
		mTitleBarView = (TitleBarView) this.findViewById(R.id.TitleBar);
		mListView = (XXListView) this.findViewById(R.id.listView);
		
		chevron_arrow = getResources().getDrawable(R.drawable.icon_back_right);
		
		// initView calls initTitleBar, which uses mTitleBarView, so the findViewById calls must
		// come first.
		initView();
	}

	public int getContentViewLayoutID() {
		return R.layout.activity_list_view_common_layout;
	}
	
	public void initTitleBar(){
		mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "允许谁看工作汇报", "完成", R.drawable.menu, new TitleBarView.OnTitleBarClickListener() {
			@Override
			public void onClick(int position, int id) {
				// The right text works as the done button of delete mode: tapping it brings back
				// the menu icon and hides the per-row delete buttons. Any other tap is handled by
				// position, where 0 closes the screen and 2 opens the popup menu.
				if (id == mTitleBarView.getRightTextView().getId()) {
					mTitleBarView.getRightTextView().setVisibility(View.INVISIBLE);
					mTitleBarView.getRightImageView().setVisibility(View.VISIBLE);
					mTitleBarView.checkLeftAndRightLvView();
					mAdapter.setShowDelBT(false);
					mAdapter.notifyDataSetChanged();
				} else {
					switch (position) {
					case 0:
						finish();
						break;
					case 2:
						mTitleBarView.showPopUpWindow();
						break;
					}
				}
			}
		});
		// Start in normal mode, showing only the menu icon on the right.
		mTitleBarView.getRightTextView().setVisibility(View.INVISIBLE);
		mTitleBarView.checkLeftAndRightLvView();
		setTiteBarRightMenu();
	}

	private void initView() {
		initTitleBar();
		
		try {
			// The adapter starts empty; rows arrive when the list reply is handled in
			// onModelMessage.
			mAdapter = new PermissionsListViewAdapter<PermissionsNode>(this, mListView, new ArrayList<PermissionsNode>(),
					R.layout.layout_right_large_text_listview_item);
			mAdapter.setShowDelBT(false);
			mListView.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {
			@Override
			public void onClick(Node node, int position) {
				// A leaf tap outside delete mode copies that user's departments into
				// Data.selDepart as the preselection, records the row and opens the department
				// picker with request code 3.
				if (node.isLeaf()) {
					if(!mAdapter.isShowDelBT()){
						PermissionsNode curPNode = (PermissionsNode) node;
						if(curPNode.getDepartments() != null && curPNode.getDepartments().size() > 0){
							// An existing non-empty list is cleared and reused; otherwise a new
							// list is created.
							if (Data.selDepart != null && Data.selDepart.size() > 0) {
								Data.selDepart.clear();
							} else {
								Data.selDepart = new ArrayList<DEPARTMENT>();
							}
							 for(CHECK_PERMISSION_USER.DEPARTMENT depart : curPNode.getDepartments()){
								 DEPARTMENT selDepart = new DEPARTMENT();
								 selDepart.setDepartmentId(depart.getM_department_id());
								 selDepart.setDepartmentName(depart.getDepartment_name()); 
								 Data.selDepart.add(selDepart);
							 }
						}else{
							// A user with no department limit gets an empty preselection.
							if (Data.selDepart != null && Data.selDepart.size() > 0) {
								Data.selDepart.clear();
							}
						}
						CurPosition = position;
						isEditStatus = true;
						// The department picker reads these shared flags; pageType is set back to
						// "0" at the end of onActivityResult.
						Data.pageType="1";
						Data.is_selAll = "1";
						Intent Departmentsintent = new Intent(PermissionSettingActivity.this, DepartActivity.class);
						Departmentsintent.putExtra("listen", "3");
						startActivityForResult(Departmentsintent, 3);
					}
				}
			}
		});
		
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
	}

	public void setTiteBarRightMenu() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.popup_menu_layout_for_work_report_permission_manage_layout, null);
		contentView.findViewById(R.id.men_add).setOnClickListener(this);
		contentView.findViewById(R.id.men_delete).setOnClickListener(this);
		mTitleBarView.setPopUpWindowView(contentView, mTitleBarView.getRightLVView());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.men_add:
			// Current users are preloaded into Data.selPerson with selType true, and
			// onActivityResult skips entries marked that way, so only new picks are sent. Users
			// with an empty name are left out.
			isEditStatus = false;
			if (Data.selPerson == null) {
				Data.selPerson = new ArrayList<EntityBean>();
			}
			if (getPermissionUserNodeListData() != null && getPermissionUserNodeListData().size() > 0) {
				Data.selPerson.clear();
				for (PermissionsNode pNode : getPermissionUserNodeListData()) {
					EntityBean entBean = new EntityBean();
					if(pNode.getReal_name() != null && !"".equals(pNode.getReal_name())){
						// addPermissionUser drops the first two characters to get the bare id
						// back, e.g. "u_42" becomes "42".
						entBean.setId("u_" + pNode.getUserId());
						entBean.setName(pNode.getReal_name());
						entBean.setSelType(true);
						Data.selPerson.add(entBean);
					}
				}
			} else {
				Data.selPerson.clear();
			}

			Intent intiy = new Intent(this, PersonActivity_select.class);
			startActivityForResult(intiy, 1);
			mTitleBarView.popupWindowDismiss();
			break;
		case R.id.men_delete:
			if (!mAdapter.isShowDelBT()) {
				mAdapter.setShowDelBT(true);
				mAdapter.notifyDataSetChanged();
			}
			mTitleBarView.getRightTextView().setVisibility(View.VISIBLE);
			mTitleBarView.getRightImageView().setVisibility(View.INVISIBLE);
			mTitleBarView.checkLeftAndRightLvView();
			mTitleBarView.popupWindowDismiss();
			break;
		case R.id.Del_BT_Image:
			// Kept in a field because the delete reply arrives later, and onModelMessage needs
			// this row's position and node.
			holder = (CommonViewHolder) v.getTag();
			PermissionsNode p = (PermissionsNode) holder.getTag();
			String string = p.getUserId();
			modeSendRequestDeletePermissionUser(string);
			break;
		default:
			break;
		}
	}
	public abstract void modeSendRequestDeletePermissionUser(String user_ids);
	
	public abstract void modeSendRequestGetPermissionUserList();
	
	public abstract void modeSendRequestAddAndEditPermission(String is_all, int[] CurSelectedDepartId, int[] CurSelectedUserID);
	
	public abstract List<PermissionsNode> getPermissionUserNodeListData();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only finishType "1" sends a request; any other return just empties Data.selPerson. With
		// five entries of which three are preloaded, count ends at 2 and copyOf trims the array to
		// length 2. is_all is always "1" and no departments are sent.
		if (requestCode == 1 && resultCode == 2) {
			if ("1".equals(data.getStringExtra("finishType"))) {
				if (Data.selPerson != null && Data.selPerson.size() > 0) {
					SelectedTempUser.clear();
					int[] SelectedUserID = new int[Data.selPerson.size()];
					int count = 0;
					for (int i = 0; i < Data.selPerson.size(); i++) {
						EntityBean bean = Data.selPerson.get(i);
						if (bean.isSelType())continue;
						addPermissionUser(bean);
						SelectedUserID[count++] = bean.getIdNumber();
					}
					SelectedUserID = Arrays.copyOf(SelectedUserID, count);
					isEditDepart = false;
					modeSendRequestAddAndEditPermission("1", null, SelectedUserID);
					Data.selPerson.clear();
				}
			}else{
				if (Data.selPerson != null) {
					Data.selPerson.clear();
				} 
			}
		} else if (requestCode == 3 && (resultCode != RESULT_OK && resultCode != RESULT_CANCELED)) {
			isEditDepart = true;
			int [] m_user_ids = new int[1];
			// Only the tapped row's user is edited, found again through CurPosition.
			m_user_ids[0] = Integer.parseInt(getPermissionUserNodeListData().get(CurPosition).getUserId());
			int[] SelectedDepartId = null;
			if (Data.selDepart != null && Data.selDepart.size() > 0) {
				SelectedDepartId = new int[Data.selDepart.size()];
				DepartTempStr = "";
				for (int i = 0; i < Data.selDepart.size(); i++) {
					DEPARTMENT bean = Data.selDepart.get(i);
					// Departments A and B give "A、B、", and the trailing one-character separator is
					// then cut, leaving "A、B".
					DepartTempStr = DepartTempStr + bean.getDepartmentName() + "、";
					SelectedDepartId[i] = bean.getIdNumber();
				}
				// 去掉末尾多余的“、”
				if(DepartTempStr != null && !"".equals(DepartTempStr) && DepartTempStr.indexOf("、") != -1){
					DepartTempStr = DepartTempStr.substring(0, DepartTempStr.length()-1); 
				}
				is_all = "0";
			} else {
				Data.selDepart.clear();
				DepartTempStr = "全部成员";
				is_all = "1";
			}

			modeSendRequestAddAndEditPermission(is_all, SelectedDepartId, m_user_ids);
		} else {
			if (Data.selDepartPerson != null) {
				Data.selDepartPerson.clear();
			}
		}
		Data.pageType="0";
	}
	
	public void addPermissionUser(EntityBean bean){
		// The node id is the current list size, and the title starts as the all-members label; the
		// node is only held in SelectedTempUser until the add reply succeeds.
		SelectedTempUser.add((PermissionsNode) new PermissionsNode(getPermissionUserNodeListData().size(), null, bean.getName(), "全部成员", bean.getId().substring(2), true).setChevronDrawable(chevron_arrow));
	}

	@Override
	public void onModelMessage(Object obj, String interface_number) {
		//权限员工列表
		if (interface_number.equals(getPermissionUserListInterfaceNumberString())) {
			mAdapter.setData(getPermissionUserNodeListData());
			mAdapter.notifyDataSetChanged();
		}
		//删除权限员工
		else if (interface_number.equals(getDeletePermissionUserInterfaceNumberString())) {
			if ((Boolean) obj && holder != null) {
				// The row is removed from the adapter by the holder's position, then the first
				// node with the same user id is removed from the subclass list; the break stops
				// iteration right after the removal.
				mAdapter.remove(holder.getPosition());
				if(getPermissionUserNodeListData() != null && getPermissionUserNodeListData().size() > 0){
					PermissionsNode p = (PermissionsNode) holder.getTag();
					String userId = p.getUserId();
					
					for(PermissionsNode permission : getPermissionUserNodeListData()){
						if(permission.getUserId().equals(userId)){
							getPermissionUserNodeListData().remove(permission);
							break;
						}
					}
				}
				mAdapter.notifyDataSetChanged();
				holder = null;
			} else {
				ToastUtil.showToast(this, "删除失败！");
			}
		}
		//添加编辑权限员工
		else if (interface_number.equals(getAddAndEditPermissionInterfaceNumberString())) {
			// Edit reply: the node at CurPosition gets the new title, and its departments are
			// rebuilt from Data.selDepart, or set to null for all members.
			if (isEditStatus && (Boolean) obj) {
				((PermissionsNode) getPermissionUserNodeListData().get(CurPosition)).setChevronTitle(DepartTempStr);
				if("全部成员".equals(DepartTempStr)){
					((PermissionsNode) getPermissionUserNodeListData().get(CurPosition)).setDepartments(null);
				}
				if(Data.selDepart != null && Data.selDepart.size() > 0){
					List<CHECK_PERMISSION_USER.DEPARTMENT> nodeList = new ArrayList<CHECK_PERMISSION_USER.DEPARTMENT>();
					 for(DEPARTMENT depart : Data.selDepart){
						 CHECK_PERMISSION_USER.DEPARTMENT nodeD = new CHECK_PERMISSION_USER.DEPARTMENT();
						 nodeD.setM_department_id(depart.getDepartmentId());
						 nodeD.setDepartment_name(depart.getDepartmentName()); 
						 nodeList.add(nodeD);
					 }
					((PermissionsNode) getPermissionUserNodeListData().get(CurPosition)).setDepartments(nodeList);
				}
				mAdapter.setData(getPermissionUserNodeListData());
				mAdapter.notifyDataSetChanged();
			} else {
				if ((Boolean) obj) {
					if(!isEditDepart){
						// Each pending node is appended only if no listed node has the same user
						// id, so duplicates are dropped.
						for (int i = 0; i < SelectedTempUser.size(); i++) {
							boolean permissFlag = false;
							if(getPermissionUserNodeListData() != null && getPermissionUserNodeListData().size() > 0){
								for(PermissionsNode permiss : getPermissionUserNodeListData()){
									if(permiss.getUserId().equals(SelectedTempUser.get(i).getUserId())){
										permissFlag = true;
										break;
									}
								}
							}
							//如果增加没有重复的则append到List中
							if(!permissFlag){
								getPermissionUserNodeListData().add(SelectedTempUser.get(i));
							}
						}
						SelectedTempUser.clear();
						mAdapter.setData(getPermissionUserNodeListData());
						mAdapter.notifyDataSetChanged();
					}else{
						// A successful department edit reply reached outside edit status triggers
						// a full reload from the server.
						modeSendRequestGetPermissionUserList();
					}
				} else {
					ToastUtil.showToast(this, "添加失败！");
				}
			}
		}
	}
	public abstract String getPermissionUserListInterfaceNumberString();
	public abstract String getDeletePermissionUserInterfaceNumberString();
	public abstract String getAddAndEditPermissionInterfaceNumberString();

}
