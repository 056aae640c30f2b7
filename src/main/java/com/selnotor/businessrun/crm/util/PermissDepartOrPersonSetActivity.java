/*
 * Shows the list of users who may see work reports, and lets the user add people, delete entries,
 * or edit which departments and extra people each entry covers. Subclasses own the list data and
 * send the requests. Replies come back through onModelMessage, matched against the interface
 * number strings the subclass returns. Picker screens are opened with startActivityForResult and
 * share choices through the static lists Data.selPerson and Data.selDepartPerson, which this class
 * fills before launch and reads or clears on return. The fields CurPosition, isEditStatus,
 * isEditDepart and SelectedTempUser carry state from a request to its reply, so each request
 * should finish before the next one starts.
 */
package com.selnotor.businessrun.crm.util;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.company.DepartOrPersonActivity_select;
import com.selnotor.businessrun.oa.company.PersonActivity_select;
import com.selnotor.businessrun.oa.company.model.EntityBean;
import com.selnotor.businessrun.oa.message.PermissionsListViewAdapter;
import com.selnotor.businessrun.oa.message.model.PermissionsNode;
import com.selnotor.businessrun.oa.util.CHECK_PERMISSION_USER;
import com.selnotor.businessrun.util.CommonViewHolder;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.TitleBarView;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissDepartOrPersonSetActivity extends BaseActivity implements View.OnClickListener{

	private XXListView mListView;
	private PermissionsListViewAdapter<PermissionsNode> mAdapter = null;
	/**
	 * Users picked for adding; held here until the add reply succeeds, then merged into the
	 * subclass list.
	 */
	private List<PermissionsNode> SelectedTempUser = new ArrayList<PermissionsNode>();
	/**
	 * Picked names joined together while editing; after a successful edit it becomes the row's
	 * chevron title.
	 */
	private String DepartTempStr="";
	private Drawable chevron_arrow = null;
	public  TitleBarView mTitleBarView;
	/**
	 * Index of the row being edited; stays -1 until a leaf row is clicked.
	 */
	private int CurPosition = -1;
	/**
	 * Set true by a row click (edit) and false by the add menu item; decides how an add/edit reply
	 * is applied.
	 */
	private boolean isEditStatus = false;
	private boolean isEditDepart = false;
	/**
	 * Holder of the row whose delete button was tapped, kept so the delete reply can remove that
	 * same row.
	 */
	private CommonViewHolder holder;
	/**
	 * "1" when an edit leaves nothing selected (all members), otherwise "0".
	 */
	private String is_all="0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout can be overridden, but it must still contain the TitleBar and listView ids
		// used below.
		setContentView(getContentViewLayoutID());
		mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
		mListView = (XXListView) findViewById(R.id.listView);
		chevron_arrow = getResources().getDrawable(R.drawable.icon_back_right);
		initView();
	}
    
	/**
	 * The subclass owns this list; this class changes it in place (add, remove, field updates) and
	 * passes it to the adapter.
	 */
	public abstract List<PermissionsNode> getPermissionUserNodeListData();//获取用户列表
	public abstract void modeSendRequestGetPermissionUserList();//获取人员列表接口
	public abstract String getPermissionUserListInterfaceNumberString();//获取人员列表接口号
	public abstract void modeSendRequestDeletePermissionUser(String userId);
	public abstract String getDeletePermissionUserInterfaceNumberString();
	public abstract void modeSendRequestAddAndEditPermission(String isAll,String[] departOrPersonIds,int[] userIds);//添加人员接口
	public abstract String getAddAndEditPermissionInterfaceNumberString();//接口号
	public int getContentViewLayoutID(){
		return R.layout.activity_list_view_common_layout;
	}
	
	public void initTitleBar(){
		mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "允许谁看工作汇报", "完成", R.drawable.menu, new TitleBarView.OnTitleBarClickListener() {
			@Override
			public void onClick(int position, int id) {
				// The right text is visible only in delete mode; tapping it hides the row delete
				// buttons and brings back the menu icon.
				if(id==mTitleBarView.getRightTextView().getId()){
					mTitleBarView.getRightTextView().setVisibility(View.INVISIBLE);
					mTitleBarView.getRightImageView().setVisibility(View.VISIBLE);
					mTitleBarView.checkLeftAndRightLvView();
					mAdapter.setShowDelBT(false);
					mAdapter.notifyDataSetChanged();
				}else{
				switch (position) {
				case 0://left   back buttom
					finish();
					break;
				case 1://title  center buttom
					break;
				case 2: //right buttom button
					mTitleBarView.showPopUpWindow();
					break;
				default:
					break;
				}
				}
			} 
		});
		
		// Start in normal mode, with only the menu image on the right.
		mTitleBarView.getRightTextView().setVisibility(View.INVISIBLE);//right textView
		mTitleBarView.checkLeftAndRightLvView();
		setTiteBarRightMenu();
	}
	
	private void initView() {
		initTitleBar();
		try {
			// The adapter starts empty; rows arrive when the list reply calls setData.
			mAdapter = new PermissionsListViewAdapter<PermissionsNode>(this, mListView,new ArrayList<PermissionsNode>(),
					    R.layout.layout_right_large_text_listview_item);
			mAdapter.setShowDelBT(false);
			mListView.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {
			@Override
			public void onClick(Node node, int position) {
				// Only leaf rows outside delete mode open the department/person picker, preloaded
				// with that row's current permission.
				if (node.isLeaf()) {
					if(!mAdapter.isShowDelBT()){
						PermissionsNode curPNode = (PermissionsNode)node;
						if(Data.selDepartPerson!=null && Data.selDepartPerson.size()>0)
						    Data.selDepartPerson.clear();
						else 
							Data.selDepartPerson = new ArrayList<EntityBean>();
						if(curPNode.getDepartments()!=null && curPNode.getDepartments().size()>0){
							for(CHECK_PERMISSION_USER.DEPARTMENT depart : curPNode.getDepartments()){
								EntityBean bean = new EntityBean();
								// Departments get the prefix "d_" and users "u_", e.g. department
								// 12 gives "d_12"; onModelMessage splits them by this prefix after
								// an edit.
								bean.setId("d_"+depart.getM_department_id());
								bean.setName(depart.getDepartment_name());
								Data.selDepartPerson.add(bean);
							}
						}
						if(curPNode.getExtra_users()!=null && curPNode.getExtra_users().size()>0){
							for(CompanyPerson person : curPNode.getExtra_users()){
								EntityBean bean = new EntityBean();
								bean.setId("u_"+person.getM_user_id());
								bean.setName(person.getReal_name());
								bean.setAvatar(person.getAvatar());
								Data.selDepartPerson.add(bean);
							}
					    }
						CurPosition = position;
						isEditStatus = true;
						Data.pageType = "0";
						Intent Departmentsintent = new Intent(PermissDepartOrPersonSetActivity.this,DepartOrPersonActivity_select.class);
						// Request code 3 is matched by the edit branch of onActivityResult.
						startActivityForResult(Departmentsintent, 3);
					}
				}
			}
		});
		
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		
	}

	public void setTiteBarRightMenu() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popup_menu_layout_for_work_report_permission_manage_layout, null);
		// This activity is the click listener for both popup entries.
		contentView.findViewById(R.id.men_add).setOnClickListener(this);
		contentView.findViewById(R.id.men_delete).setOnClickListener(this);
		mTitleBarView
				.setPopUpWindowView(contentView, mTitleBarView.getRightLVView());
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.men_add:
				isEditStatus = false;
				// Preloads Data.selPerson with existing users flagged selType true so the picker
				// can mark them; onActivityResult skips flagged beans when building the add
				// request.
				if (Data.selPerson == null) {
					Data.selPerson = new ArrayList<EntityBean>();
				}
				if (getPermissionUserNodeListData()!=null&&getPermissionUserNodeListData().size()>0) {
					Data.selPerson.clear();
				    for (PermissionsNode pNode : getPermissionUserNodeListData()) {
					    EntityBean entBean = new EntityBean();
					    // Rows with no real name are not passed to the picker.
					    if(pNode.getReal_name()!=null && !"".equals(pNode.getReal_name())){
					    	entBean.setId("u_" + pNode.getUserId());
							entBean.setName(pNode.getReal_name());
							entBean.setSelType(true);
							Data.selPerson.add(entBean);
					    }
				    }
				}else {
					Data.selPerson.clear();
				}
				Intent intiy = new Intent(this, PersonActivity_select.class);
				// Request code 1 is handled by the add branch when the picker returns resultCode
				// 2.
				startActivityForResult(intiy, 1);
			mTitleBarView.popupWindowDismiss();
			break;
		case R.id.men_delete:
			// Delete mode shows a delete button on each row and swaps the right menu icon for the
			// finish text.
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
			// Del_BT_Image clicks come from adapter rows: the view's tag is the row holder, and
			// the holder's tag is the node.
			holder = (CommonViewHolder) v.getTag();
			PermissionsNode p = (PermissionsNode) holder.getTag();
			String userId = p.getUserId();
			modeSendRequestDeletePermissionUser(userId);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode ==1 && resultCode == 2){//添加权限人员
		    // Only finishType "1" sends an add; any other finish throws away the picker's choices.
		    if ("1".equals(data.getStringExtra("finishType"))) {
			    if (Data.selPerson != null && Data.selPerson.size() > 0) {
				    SelectedTempUser.clear();
				    // The array is indexed like Data.selPerson, so slots for skipped, already
				    // present users keep Java's default 0.
				    int[] SelectedUserID = new int[Data.selPerson.size()];
				    for (int i = 0; i < Data.selPerson.size(); i++) {
					    EntityBean bean = Data.selPerson.get(i);
					    if (bean.isSelType())continue;
					    addPermissionUser(bean);//保存至临时列表，等待添加成功后添加到主显示列表
					    SelectedUserID[i] = bean.getIdNumber();
					    
				    }
				    isEditDepart = false;
					// Add requests pass isAll "1" and no department or person ids.
					modeSendRequestAddAndEditPermission("1",null,SelectedUserID);
					Data.selPerson.clear();
			    }
		    } else {
			    if (Data.selPerson != null) {
				    Data.selPerson.clear();
			    }
		    }
	    } else if (requestCode ==3 && resultCode!=RESULT_OK && resultCode!=RESULT_CANCELED) {//编辑权限人员
			isEditDepart = true;
			int[] m_user_ids = new int[1];//要编辑的权限人员的id
			// The edited user id comes from the row at CurPosition; parseInt throws if that id is
			// not numeric.
			m_user_ids[0] = Integer.parseInt(getPermissionUserNodeListData().get(CurPosition).getUserId());
			String[] selectDepartOrPersons = null;
			if(Data.selDepartPerson!=null && Data.selDepartPerson.size()>0){
				selectDepartOrPersons = new String[Data.selDepartPerson.size()];
				DepartTempStr="";
				for(int i=0;i<Data.selDepartPerson.size();i++){
					EntityBean bean = Data.selDepartPerson.get(i);//拼接名字
					// Names are joined with "、" and the trailing mark is cut off, e.g. A and B
					// give "A、B、" then "A、B".
					DepartTempStr += bean.getName()+"、";
					selectDepartOrPersons[i] = bean.getId();
				}//去掉顿号
				if(DepartTempStr!=null && !"".equals(DepartTempStr) && DepartTempStr.indexOf("、")!=-1){
					DepartTempStr = DepartTempStr.substring(0, DepartTempStr.length()-1);
				}
				is_all = "0";
			}
			else {
				// An empty selection means all members: is_all "1", a null id array and the title
				// "全部成员".
				Data.selDepartPerson.clear();
				DepartTempStr = "全部成员";
				is_all = "1";
			}
			modeSendRequestAddAndEditPermission(is_all,selectDepartOrPersons,m_user_ids);
		}else {
			// Any other result discards the edit selection.
			if (Data.selDepartPerson != null) {
				Data.selDepartPerson.clear();
			}
		}
		Data.pageType = "0";
	    }
	
	public void addPermissionUser(EntityBean bean){
		// Builds a provisional row titled "全部成员" whose id drops the two-character prefix, e.g.
		// "u_45" gives "45"; the first argument is the current list size.
		SelectedTempUser.add((PermissionsNode) new PermissionsNode(getPermissionUserNodeListData().size(),null,bean.getName(),"全部成员",
				 bean.getId().substring(2), true).setChevronDrawable(chevron_arrow));
	}
	
	@Override
	public void onModelMessage(Object obj, String interface_number) {
		// For the delete and add/edit replies, obj is cast to a boolean success flag.
		if(interface_number.equals(getPermissionUserListInterfaceNumberString())){
			mAdapter.setData(getPermissionUserNodeListData());
			mAdapter.notifyDataSetChanged();
		}else if(interface_number.equals(getDeletePermissionUserInterfaceNumberString())){
			if((boolean) obj && holder!=null){
			     // Removes the adapter row at the holder's position, then the node with the same
			     // user id from the subclass list; the loop breaks right after removal so it stops
			     // iterating the changed list.
			     mAdapter.remove(holder.getPosition());
			     if(getPermissionUserNodeListData()!=null && getPermissionUserNodeListData().size()>0 ){
				 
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
			    holder=null;
			}else {
				ToastUtil.showToast(this, "删除失败！");
			}
		}else if(interface_number.equals(getAddAndEditPermissionInterfaceNumberString())){
			// An edit reply updates the row at CurPosition in place, using the choices still held
			// in Data.selDepartPerson.
			if(isEditStatus){
				if(!(boolean) obj){
					ToastUtil.showToast(this, "编辑失败！");
					return;
				}
				getPermissionUserNodeListData().get(CurPosition).setChevronTitle(DepartTempStr);
				// "全部成员" marks the all-members case, so the row's departments are cleared.
				if("全部成员".equals(DepartTempStr)){
					getPermissionUserNodeListData().get(CurPosition).setDepartments(null);
				}
				if(Data.selDepartPerson!=null && Data.selDepartPerson.size()>0){
					
					List<CHECK_PERMISSION_USER.DEPARTMENT> departId=new ArrayList<CHECK_PERMISSION_USER.DEPARTMENT>();
					List<CompanyPerson> extra_user=new ArrayList<CompanyPerson>();
					
					for(EntityBean bean : Data.selDepartPerson){
						// The "d_" prefix sorts each choice back into departments or extra users;
						// getIdNumber supplies the numeric id.
						if(bean.getId().startsWith("d_")){
						    CHECK_PERMISSION_USER.DEPARTMENT nodeD =new CHECK_PERMISSION_USER.DEPARTMENT();
						    nodeD.setM_department_id(String.valueOf(bean.getIdNumber()));
						    nodeD.setDepartment_name(bean.getName());
							departId.add(nodeD);
						}else {
							CompanyPerson perD=new CompanyPerson();
						    perD.setM_user_id(String.valueOf(bean.getIdNumber()));
						    perD.setReal_name(bean.getName());
						    perD.setAvatar(bean.getAvatar());
						    extra_user.add(perD);
						}
					}
					getPermissionUserNodeListData().get(CurPosition).setDepartments(departId);
					getPermissionUserNodeListData().get(CurPosition).setExtra_users(extra_user);
				}
				mAdapter.setData(getPermissionUserNodeListData());
				mAdapter.notifyDataSetChanged();
			}else {
				if((boolean) obj){
					if(isEditDepart){
						// With isEditDepart set, the whole list is reloaded from the server
						// instead of merged locally.
						modeSendRequestGetPermissionUserList();
					}else {
						boolean permissFlag; 
						// Each pending user is added only if no row already has the same user id,
						// so duplicates are skipped.
						for(int i=0; i<SelectedTempUser.size(); i++){
							permissFlag=false;
							if(getPermissionUserNodeListData()!=null && getPermissionUserNodeListData().size()>0 ){
								for (PermissionsNode permiss : getPermissionUserNodeListData()) {
									if (permiss.getUserId().equals(SelectedTempUser.get(i).getUserId())){
										permissFlag=true;
										break;
									}
								}
							}
							if (!permissFlag){
								getPermissionUserNodeListData().add(SelectedTempUser.get(i));
							}
						}
						// After a failed add the pending list is kept, but the next add clears it
						// before filling it again.
						SelectedTempUser.clear();
						mAdapter.setData(getPermissionUserNodeListData());
						mAdapter.notifyDataSetChanged();
					}
				    
			    }else {
				    ToastUtil.showToast(this, "添加失败！");
			    }
			}
			
		}
	}

}
