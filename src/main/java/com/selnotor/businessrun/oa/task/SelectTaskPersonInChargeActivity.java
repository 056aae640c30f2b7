/*
 * Lets the user pick a task's person in charge from the task's members and returns the choice to
 * the caller. The intent's responsible user is put at the front of the list if the members do not
 * already include them. Each member then becomes a list row tagged with its m_user_id. Tapping a
 * row sets result code 1 with responsible_id and closes the screen.
 */
package com.selnotor.businessrun.oa.task;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.app.widget.XXTreeListView.CircleTextIconListViewAdapter;
import com.app.widget.XXTreeListView.CircleTextIconNode;
import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.util.USER;
import com.selnotor.businessrun.util.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class SelectTaskPersonInChargeActivity extends BaseActivity {
	private TitleBarView mTitleBarView;		
	private XXListView mListView;
	private CircleTextIconListViewAdapter<CircleTextIconNode> mAdapter=null;
	private ArrayList<USER> members;
	private USER responsible;
	private List<CircleTextIconNode> TaskMembersNodes=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view_common_layout);
		mTitleBarView=(TitleBarView)findViewById(R.id.TitleBar);
		mListView=(XXListView)findViewById(R.id.listView);
		responsible= getIntent().getParcelableExtra("responsible");
		members= getIntent().getParcelableArrayListExtra("members");
		boolean isMembersContainRresponsible=false;
		// A missing extra becomes an empty list so the loop and insert below can run.
		if(members==null){
			members	=new ArrayList<USER>();
		}
		// Matches by m_user_id; e.g. members [B, C] with responsible A become [A, B, C], while
		// responsible B leaves the list unchanged.
		for(int i=0;i<members.size();i++){
			if(responsible!=null&&members.get(i).getM_user_id().equals(responsible.getM_user_id())){
				isMembersContainRresponsible=true;
				break;
			}
		}
		if(!isMembersContainRresponsible&&responsible!=null){
			members.add(0, responsible);
		}		
		initView();
	}
	private void initView(){
		mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "选择任务负责人", null, -1, new TitleBarView.OnTitleBarClickListener() {
			
			@Override
			public void onClick(int position,int id) {
				switch (position) {
				case 0:
					finish();
					break;			
				}					
			}				
		});
		TaskMembersNodes=createTaskMembersListViewNodes(members);
		try {
			mAdapter=new CircleTextIconListViewAdapter<CircleTextIconNode>(SelectTaskPersonInChargeActivity.this, mListView, TaskMembersNodes);
			mListView.setAdapter(mAdapter);			
			} catch (Exception e) {
				e.printStackTrace();		
		}
		mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {
			@Override
			public void onClick(Node node, int position) {
				if(node.isLeaf()){
					Intent personInt = new Intent();
					personInt.putExtra("responsible_id", (String)node.getTag());
					// Result code 1 carries the tapped row's m_user_id as responsible_id.
					setResult(1, personInt);
					finish();
				}
		    }
		});
	}
	@Override
	public void onModelMessage(Object obj, String interface_number) {
		
	}
	public List<CircleTextIconNode> createTaskMembersListViewNodes(ArrayList<USER> members){
		Drawable headNormalBmp=getResources().getDrawable(R.drawable.head_normal_color);
		List<CircleTextIconNode> data=new ArrayList<CircleTextIconNode>();
		if((members==null&&members.size()==0)){		
			
		}
		else{									
			// Each row uses its list index as id and the member's m_user_id as tag, which the
			// click handler returns.
			for(int i=0;i<members.size();i++){
				USER member=members.get(i);	
				data.add((CircleTextIconNode) new CircleTextIconNode(i,headNormalBmp,member.getAvatar(),null,member.getReal_name(),member.getReal_name(),null,null,null).setTag(member.getM_user_id()));
			}
		}
		return data;
	}	
}
