/*
 * Manages an editable grid of task members on top of the inherited image-and-text editor. The
 * grid's node list is kept in the order members, then an add node (id 6666), then a remove node
 * (id 7777); when there are no members it holds only the add node. Members start from the
 * "members" intent extra. They are added by a round trip through PersonActivity_select, which uses
 * the static Data.selPerson list as both input and output. They are removed by tapping them in the
 * adapter's delete mode or through a badge view click. Subclasses read the result back as USER
 * objects or an id array.
 */
package com.selnotor.businessrun.oa.task;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.app.widget.XXTreeListView.CircleTextIconNode;
import com.selnotor.businessrun.ImageTextMixed.InsertAndEditImageActivity;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.company.Callingcard;
import com.selnotor.businessrun.oa.company.PersonActivity_select;
import com.selnotor.businessrun.oa.company.model.EntityBean;
import com.selnotor.businessrun.oa.util.DatePickerFragment;
import com.selnotor.businessrun.oa.util.GridViewInScrollView;
import com.selnotor.businessrun.oa.util.MembersAdapter;
import com.selnotor.businessrun.oa.util.USER;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public abstract class MemberSelectAndImageTextEditActivity extends InsertAndEditImageActivity implements View.OnClickListener,DatePickerFragment.OnDatePickerListener {
	public TitleBarView mTitleBarView;
	private GridViewInScrollView gv_TaskMembersGridView;	
	private MembersAdapter mAdapter=null;
	/**
	 * Initial members from the intent, read once when the grid is built; afterwards the node list,
	 * not this field, holds the live member state.
	 */
	private ArrayList<USER> mMembers=null;
	/**
	 * Backing list of the grid and the live member state; every add, delete and swap edits it in
	 * place and then calls notifyDataSetChanged on mAdapter, which was built over this list.
	 */
	private List<CircleTextIconNode> TaskMembersDataCircleTextIconNodes=null;	
	/**
	 * Placeholder head icon for every member node; it must be loaded before any member node is
	 * created.
	 */
	private Drawable headNormalBmp=null;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentViewLayoutID());
		mTitleBarView=(TitleBarView)findViewById(R.id.TitleBar);
		initGridView((GridView) findViewById(R.id.noScrollgridview));		
		initView();
	}
	public int getContentViewLayoutID(){
		return R.layout.activity_add_and_edit_new_task;
	}	
	public ArrayList<USER> getInitMembers(){
		return getIntent().getParcelableArrayListExtra("members");
	}
	public void initView(){
		// Order matters: mMembers and headNormalBmp must be set, and the grid view found, before
		// initTaskMembersGridView builds the nodes and attaches the adapter.
		mMembers= getInitMembers();
		headNormalBmp=getResources().getDrawable(R.drawable.head_normal_color);
		gv_TaskMembersGridView=(GridViewInScrollView)findViewById(R.id.gv_task_members);	
		initTitleBar();
		initTaskMembersGridView();
	}
	public void initTitleBar(){		
		// Only position 0 reacts, by asking for confirmation before leaving; other positions are
		// ignored here.
		mTitleBarView.initTitleBar(-1, "取消", "标题", "完成", -1, new TitleBarView.OnTitleBarClickListener(){
			@Override
			public void onClick(int position,int id) {
				switch(position){
					case 0:
						showDialog("是否退出任务编辑？");
						break;
				}					
			}						
		});		
	}	
	public void initTaskMembersGridView(){			
		TaskMembersDataCircleTextIconNodes=createTaskMembersGridViewNodes(mMembers);			
		mAdapter = new MembersAdapter(MemberSelectAndImageTextEditActivity.this, TaskMembersDataCircleTextIconNodes, R.layout.layout_members_grid_view_item);
		if(gv_TaskMembersGridView!=null)
		{
			gv_TaskMembersGridView.setAdapter(mAdapter);
			gv_TaskMembersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {					
					CircleTextIconNode Node=mAdapter.getItem(position);							
					// More than one node means the add and remove nodes both exist, so at least
					// one member is shown; a single node is just the add node, and any tap then
					// opens the picker directly.
					if(mAdapter.getCount()>1)
					{
						// The remove node only toggles delete mode; it deletes nothing itself.
						if(Node.getId()==7777){
							mAdapter.setShowDelBT(!mAdapter.isShowDelBT());
							mAdapter.notifyDataSetChanged();								
						}
						else if(Node.getId()==6666){//选择成员
							// In delete mode a tap on the add node just leaves delete mode, so
							// adding and deleting never mix.
							if(mAdapter.isShowDelBT()){
								cancelShowDelBT();									
							}else{
								// Data.selPerson is shared with PersonActivity_select: it is
								// refilled with the current members so they appear preselected,
								// and onActivityResult reads the picker's choice back from it.
								if(Data.selPerson!=null){
									Data.selPerson.clear();
								}else{
									Data.selPerson=new ArrayList<EntityBean>();
								}
								if(TaskMembersDataCircleTextIconNodes!=null&&TaskMembersDataCircleTextIconNodes.size()>2){
									// Stops two short of the end to skip the trailing add and
									// remove nodes; ids get a u_ prefix, e.g. tag 42 becomes u_42.
									for(int i=0;i<TaskMembersDataCircleTextIconNodes.size()-2;i++){
										if(TaskMembersDataCircleTextIconNodes.get(i).getId()!=6666&&TaskMembersDataCircleTextIconNodes.get(i).getId()!=7777){
											EntityBean entBean=new EntityBean();
											entBean.setId("u_"+TaskMembersDataCircleTextIconNodes.get(i).getTag());
											entBean.setName(TaskMembersDataCircleTextIconNodes.get(i).getRealName());
											entBean.setSelType(true);								
											Data.selPerson.add(entBean);
										}
									}
								}
								Intent intent = new Intent(MemberSelectAndImageTextEditActivity.this, PersonActivity_select.class);
								startActivityForResult(intent,1);
							}								
						}
						else{
							if(mAdapter.isShowDelBT()){
								deleteMember((String)mAdapter.getItem(position).getTag());
								// Trace: with one member the list is [member, add, remove];
								// deleting it leaves a count of 2, so index 1 (the remove node) is
								// dropped and delete mode ends, leaving [add].
								if(mAdapter.getCount()==2){ //只剩添加和移除按钮，去掉移除按钮
									TaskMembersDataCircleTextIconNodes.remove(1);
									onMembersChange(TaskMembersDataCircleTextIconNodes);
									mAdapter.setShowDelBT(false);								
								}
								// Reports the change only when members remain; if delete mode just
								// ended above, the count is 1 and this is skipped.
								if(mAdapter.getCount()>2){
									onMembersChange(TaskMembersDataCircleTextIconNodes);
								}
								mAdapter.notifyDataSetChanged();																	
							}else{
								// Outside delete mode a member tap opens its card; a leading u_ is
								// stripped so both tag forms give the same user id.
								Intent intent=new Intent(MemberSelectAndImageTextEditActivity.this,Callingcard.class);
								String m_user_id=(String)mAdapter.getItem(position).getTag();
								if(m_user_id.startsWith("u_")){
									m_user_id=m_user_id.substring(2);
								}
								intent.putExtra("m_user_id", m_user_id);
								startActivity(intent);
							}
						}
					}
					else
					{
						if(Data.selPerson!=null&&Data.selPerson.size()>0){
							Data.selPerson.clear();
						}
						Intent intent = new Intent(MemberSelectAndImageTextEditActivity.this, PersonActivity_select.class);
						startActivityForResult(intent,1);					
					}
				}			
			});		
		}		
	}
	public void cancelShowDelBT(){
		if(mAdapter.isShowDelBT()){
			mAdapter.setShowDelBT(false);
			mAdapter.notifyDataSetChanged();
		}	
	}	
	/**
	 * Member nodes take their list index as id and the member's m_user_id as tag, while the add
	 * and remove nodes have no tag, which is how later code tells them apart. Null members are
	 * skipped, so ids can have gaps.
	 */
	public List<CircleTextIconNode> createTaskMembersGridViewNodes(ArrayList<USER> members){	
		List<CircleTextIconNode> data=new ArrayList<CircleTextIconNode>();	
		Drawable add_img=getResources().getDrawable(R.drawable.add_img);
		Drawable reduction_img=getResources().getDrawable(R.drawable.reduction_img);		
		if(members==null||members.size()==0){		
			data.add(new CircleTextIconNode(6666,null, null, add_img, null, "成员", null,null,null));	
		}
		else{
			for(int i=0;i<members.size();i++){
				USER member=members.get(i);	
				if(member!=null){
					data.add((CircleTextIconNode) new CircleTextIconNode(i,headNormalBmp,member.getAvatar(),null,member.getReal_name(),member.getReal_name(),null,null,null).setTag(member.getM_user_id()));
				}			
			}			
			data.add(new CircleTextIconNode(6666,null, null, add_img, null, "成员", null,null,null));	
			data.add(new CircleTextIconNode(7777,null, null, reduction_img, null, "移除", null,null,null));
		}
		return data;
	}
	public USER getFirstMembersFormGridViewNodes(){
		USER user=null;	
		// Three or more nodes means at least one member precedes the two action nodes; the node at
		// index 0 is returned as the first member.
		if(TaskMembersDataCircleTextIconNodes.size()>=3){
			CircleTextIconNode Node=TaskMembersDataCircleTextIconNodes.get(0);
			if(Node.getTag()!=null)
				user=new USER(Node.getRealName(),(String)Node.getTag(),"");
		}
		return user;							
	}
	public ArrayList<USER> createMembersFormGridViewNodes(){
		List<CircleTextIconNode> Nodedata=TaskMembersDataCircleTextIconNodes;
		ArrayList<USER> membersDataArrayList;	
		// Fewer than three nodes means no members; otherwise every tagged node is a member, since
		// only the action nodes lack a tag.
		if(Nodedata.size()<3)
			membersDataArrayList=new ArrayList<USER>();
		else
		{
			membersDataArrayList=new ArrayList<USER>();
			for(int i=0;i<Nodedata.size();i++){
				CircleTextIconNode Node=Nodedata.get(i);
				if(Node.getTag()!=null)	{
					membersDataArrayList.add(new USER(Node.getRealName(), (String)Node.getTag(), ""));
				}
			}
		}
		return membersDataArrayList;		
	}
	public int[] createMembersIdArrayFormGridViewNodes(){
		int[] user_ids;
		ArrayList<USER> membersTemp=createMembersFormGridViewNodes();
		// Returns null, not an empty array, when there are no members, so callers must check for
		// null.
		if(membersTemp.size()==0){
			user_ids=null;
		}else{
			user_ids=new int[membersTemp.size()];
			for(int i=0;i<membersTemp.size();i++){
				user_ids[i]=membersTemp.get(i).getIdNumber();
			}
		}
		return user_ids;		
	}	
	@Override
	public void onClick(View v){
		// The superclass handles the click first for its own views; only the badge view is handled
		// here.
		super.onClick(v);
		switch(v.getId()){
			case R.id.Lv_Badge_View:
				deleteMember((String)v.getTag());		
				// Unlike the grid path, onMembersChange runs here even when no member is left.
				if(TaskMembersDataCircleTextIconNodes.size()==2){ //只剩添加和移除按钮，去掉移除按钮
					TaskMembersDataCircleTextIconNodes.remove(1);
					mAdapter.setShowDelBT(false);
				}
				onMembersChange(TaskMembersDataCircleTextIconNodes);
				mAdapter.notifyDataSetChanged();
				break;				
			default:
				break;	
		}	
	}
	public void deleteMember(String m_user_id){
		// Removes only the first node whose tag equals the given id exactly, so a u_-prefixed id
		// does not match a plain one.
		for(int i=0;i<TaskMembersDataCircleTextIconNodes.size();i++){
			CircleTextIconNode node=TaskMembersDataCircleTextIconNodes.get(i);
			if(node.getTag().equals(m_user_id))
			{
				TaskMembersDataCircleTextIconNodes.remove(i);
				break;
			}			
		}
	}	
	/**
	 * Linear search by tag that skips untagged nodes; returns null when no member has that id.
	 */
	public CircleTextIconNode getMemberNode(String m_user_id){
		CircleTextIconNode node=null;
		for(int i=0;i<TaskMembersDataCircleTextIconNodes.size();i++){
			node=TaskMembersDataCircleTextIconNodes.get(i);
			if(node.getTag()!=null&&node.getTag().equals(m_user_id))
			{
				return node;
			}			
		}
		return null;
	}	
	/**
	 * Same search as getMemberNode but yields the index, or -1 when absent.
	 */
	public int getMemberNodeLocation(String m_user_id){
		CircleTextIconNode node=null;
		for(int i=0;i<TaskMembersDataCircleTextIconNodes.size();i++){
			node=TaskMembersDataCircleTextIconNodes.get(i);
			if(node.getTag()!=null&&node.getTag().equals(m_user_id))
			{
				return i;
			}			
		}
		return -1;
	}	
	/**
	 * Swaps the member with the node at index 0, e.g. [A, B, C, add, remove] with C's id becomes
	 * [C, B, A, add, remove]. For an unknown id the lookup gives null and the location is -1, so
	 * nothing changes.
	 */
	public void setFirstPositionNodeByID(String FirstPositionNodeByID){
		CircleTextIconNode Node=getMemberNode(FirstPositionNodeByID);
		CircleTextIconNode responsibleNode=TaskMembersDataCircleTextIconNodes.get(0);
		if(Node!=responsibleNode){
			int NodePos=getMemberNodeLocation(FirstPositionNodeByID);
			if(NodePos>=0){
				TaskMembersDataCircleTextIconNodes.set(0, Node);
				TaskMembersDataCircleTextIconNodes.set(NodePos, responsibleNode);
				mAdapter.notifyDataSetChanged();
			}
		}
	}	
	/**
	 * A bean whose id already equals a node tag is ignored, so picking the same person twice adds
	 * them only once.
	 */
	public void addTaskMembers(EntityBean bean){
		for(int i=0;i<TaskMembersDataCircleTextIconNodes.size();i++){
			String idStr=(String)TaskMembersDataCircleTextIconNodes.get(i).getTag();
			if(idStr!=null&&idStr.equals(""+bean.getIdNumber())){
				return;
			}
		}
		// With only the add node present, the remove node is appended first so the insert below
		// lands before both: [add] becomes [add, remove], then [new, add, remove].
		if(TaskMembersDataCircleTextIconNodes.size()==1){ //处理移除
			Drawable reduction_img=getResources().getDrawable(R.drawable.reduction_img);	
			TaskMembersDataCircleTextIconNodes.add(new CircleTextIconNode(7777,null, null, reduction_img, null, "移除", null,null,null));
		}
			// Inserts at size-2, just before the add node, so the two action nodes stay last. The
			// new node's id is the list size before insertion, and its tag is the bean's numeric
			// id as text.
			TaskMembersDataCircleTextIconNodes.add(TaskMembersDataCircleTextIconNodes.size()-2,(CircleTextIconNode) new CircleTextIconNode(TaskMembersDataCircleTextIconNodes.size(),headNormalBmp, bean.getAvatar(),null, bean.getName(), bean.getName(),null,null,null).setTag(""+bean.getIdNumber()));
	}
	public List<CircleTextIconNode> getTaskMembersDataCircleTextIconNodes(){
		return TaskMembersDataCircleTextIconNodes; 
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 answered with result code 2 and finishType "1" adds the picked people;
		// every other outcome just clears Data.selPerson so an old selection is not reused.
		if(requestCode==1&&resultCode==2){
			String type=data.getStringExtra("finishType");
			if("1".equals(type)){
				if(Data.selPerson!=null&&Data.selPerson.size()>0){
					for(EntityBean bean:Data.selPerson){
						addTaskMembers(bean);
					}
					// Skips reporting when the list still holds no member.
					if(TaskMembersDataCircleTextIconNodes.size()>2)
					onMembersChange(TaskMembersDataCircleTextIconNodes);
					Data.selPerson.clear();
					mAdapter.notifyDataSetChanged();
					return;
				}
			}else{
				if(Data.selPerson!=null){
					Data.selPerson.clear();
				}
			}			
		}else{
			if(Data.selPerson!=null){
				Data.selPerson.clear();
			}
		}
	}
	/**
	 * Receives the live node list, action nodes included, after each membership change; the body
	 * here only reads its size.
	 */
	public void onMembersChange(List<CircleTextIconNode> MembersDataNodes){
		int MembersTotal=MembersDataNodes.size();
	}
	
	

}
