/*
 * Shows a grid of follow-up members for a sales opportunity and lets the user add members through
 * a person picker, remove deletable ones, or open a member's card. One shared node list backs both
 * the grid adapter and the member edits: fixed members come first, then the members passed in the
 * intent, then an add node and, when any member exists, a remove node. Adding goes out through the
 * static Data.selPerson list and PersonActivity_select, and comes back in onActivityResult. Each
 * change to the list must be followed by notifyDataSetChanged to refresh the grid.
 */
package com.selnotor.businessrun.crm.SalesOpportunity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.app.widget.XXTreeListView.CircleTextIconNode;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.company.Callingcard;
import com.selnotor.businessrun.oa.company.PersonActivity_select;
import com.selnotor.businessrun.oa.company.model.EntityBean;
import com.selnotor.businessrun.oa.util.MembersAdapter;
import com.selnotor.businessrun.oa.util.USER;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.PublicAPI;
import com.selnotor.businessrun.util.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class MembersSelectActivity extends BaseActivity {

	private GridViewWithHeaderAndFooter gv_FollowUpPeopleGridView;

	private MembersAdapter mAdapter = null;
	/**
	 * Same list instance the adapter renders, so edits here change the grid directly. Its order
	 * must stay members first, then the add node, then the remove node.
	 */
	private List<CircleTextIconNode> mFollowUpPeopleDataCircleTextIconNodes = null;
	private Drawable headNormalBmp = null;

	private ArrayList<USER> mFollowUpPeopleList;
	public TitleBarView mTitleBarView;

	/**
	 * Sentinel node ids for the two action cells. Member nodes get their list index as id instead.
	 */
	public static final int NODE_ITEM_ID_ADD = 6666;
	public static final int NODE_ITEM_ID_REMOVE = 7777;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getContentViewLayoutID());

		gv_FollowUpPeopleGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_follow_up_people);

		mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);

		headNormalBmp = getResources().getDrawable(
				R.drawable.head_normal_color);

		// May be null. createMembersGridViewNodes then builds only the fixed members plus the add
		// node.
		mFollowUpPeopleList = getIntent().getParcelableArrayListExtra(
				"follow_up_peoples");

		initView();

	}

	@Override
	public void onModelMessage(Object obj, String interface_number) {

	}

	public void initTitleBar() {

		mTitleBarView.initTitleBar(-1, "取消", "选择成员", "完成", -1,
				new TitleBarView.OnTitleBarClickListener() {

					@Override
					public void onClick(int position, int id) {
						switch (position) {
						case 0:
							showDialog("是否退出？");
							break;
						case 2:
							// A count of 1 means the grid holds only the add node when there are
							// no fixed members. Otherwise this position only shows the prompt
							// dialog.
							if (mAdapter.getCount() == 1)
								PublicAPI.showInfoDialog(
										MembersSelectActivity.this, "请选择成员");
							break;
						default:
							break;
						}
					}
				});
	}

	public void addHeadView() {

	}

	private void initView() {

		initTitleBar();
		addHeadView();
		initMembersGridView();
	}

	private void initMembersGridView() {
		mFollowUpPeopleDataCircleTextIconNodes = createMembersGridViewNodes(mFollowUpPeopleList);

		mAdapter = new MembersAdapter(this,
				mFollowUpPeopleDataCircleTextIconNodes,
				R.layout.layout_members_grid_view_item);

		gv_FollowUpPeopleGridView.setAdapter(mAdapter);

		gv_FollowUpPeopleGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						CircleTextIconNode Node = mAdapter.getItem(position);
						// Count above 1 means at least one member or fixed member is present. With
						// only the add node, any tap goes straight to the picker.
						if (mAdapter.getCount() > 1) {
							if (Node.getId() == NODE_ITEM_ID_REMOVE) {
								// Toggles delete mode. The adapter reads this flag to decide
								// whether to draw delete buttons.
								mAdapter.setShowDelBT(!mAdapter.isShowDelBT());
								mAdapter.notifyDataSetChanged();
							} else if (Node.getId() == NODE_ITEM_ID_ADD) {

								if (mAdapter.isShowDelBT()) {
									cancelShowDelBT();
								} else {

									// Data.selPerson is shared static state read by the picker. It
									// is rebuilt so the picker opens with the current members
									// already selected.
									if (Data.selPerson != null)
										Data.selPerson.clear();
									else {
										Data.selPerson = new ArrayList<EntityBean>();
									}

									// Preselect the current members in the person picker
									if (mFollowUpPeopleDataCircleTextIconNodes != null
											&& mFollowUpPeopleDataCircleTextIconNodes
													.size() > 1) {
										for (int i = 0; i < mFollowUpPeopleDataCircleTextIconNodes
												.size(); i++) {
											if (mFollowUpPeopleDataCircleTextIconNodes
													.get(i).getId() != NODE_ITEM_ID_ADD
													&& mFollowUpPeopleDataCircleTextIconNodes
															.get(i).getId() != NODE_ITEM_ID_REMOVE) {
												EntityBean entBean = new EntityBean();
												// Picker ids carry a "u_" prefix, while grid tags
												// hold the bare user id.
												entBean.setId("u_"
														+ mFollowUpPeopleDataCircleTextIconNodes
																.get(i).getTag());
												entBean.setName(mFollowUpPeopleDataCircleTextIconNodes
														.get(i).getRealName());
												entBean.setSelType(true);
												Data.selPerson.add(entBean);
											}
										}
									}

									Intent intent = new Intent(
											MembersSelectActivity.this,
											PersonActivity_select.class);
									// Request code 1 is the only one onActivityResult turns into
									// added members.
									startActivityForResult(intent, 1);
								}

							} else if (mAdapter.isShowDelBT()
									&& Node.getCanBeDeleted()) {
								deleteMember((String) Node.getTag());
								// Only the add/remove nodes left besides fixed members: drop the remove node
								if (mAdapter.getCount() == getCannotBeDeleteUsersDataSize() + 2) {
									mFollowUpPeopleDataCircleTextIconNodes
											.remove(getCannotBeDeleteUsersDataSize() + 1);
									mAdapter.setShowDelBT(false);
								}
								mAdapter.notifyDataSetChanged();
							} else {
								Intent intent = new Intent(
										MembersSelectActivity.this,
										Callingcard.class);
								String m_user_id = (String) Node.getTag();
								// Strips the picker-style prefix, in case a tag carries one,
								// before passing the id to Callingcard.
								if (m_user_id.startsWith("u_")) {
									m_user_id = m_user_id.substring(2);
								}
								intent.putExtra("m_user_id", m_user_id);
								startActivity(intent);
							}
						} else {

							if (Data.selPerson != null
									&& Data.selPerson.size() > 0)
								Data.selPerson.clear();

							Intent intent = new Intent(
									MembersSelectActivity.this,
									PersonActivity_select.class);
							startActivityForResult(intent, 1);
						}

					}
				});
	}

	public MembersAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(MembersAdapter Adapter) {
		this.mAdapter = Adapter;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case 2:
				// Only result code 2 with finishType "1" applies the selection. Every other path
				// just clears Data.selPerson so stale picks do not carry into the next picker
				// launch.
				if ("1".equals(data.getStringExtra("finishType"))) {
					if (Data.selPerson != null && Data.selPerson.size() > 0) {
						// addTaskMembers skips duplicates, so re-returning the preselected members
						// adds nothing twice.
						for (EntityBean bean : Data.selPerson) {
							addTaskMembers(bean);
						}
						Data.selPerson.clear();
						mAdapter.notifyDataSetChanged();
					}
				} else {
					if (Data.selPerson != null)
						Data.selPerson.clear();
				}
				break;
			default:
				if (Data.selPerson != null)
					Data.selPerson.clear();
				break;
			}
			break;

		default:
			if (Data.selPerson != null)
				Data.selPerson.clear();
			break;
		}
	}

	/**
	 * Returns early when a node tag already equals the bean's id number. Action nodes have null
	 * tags and are skipped by the check.
	 */
	public void addTaskMembers(EntityBean bean) {

		for (int i = 0; i < mFollowUpPeopleDataCircleTextIconNodes.size(); i++) {
			String idStr = (String) mFollowUpPeopleDataCircleTextIconNodes.get(
					i).getTag();
			if (idStr != null) {
				if (idStr.equals("" + bean.getIdNumber())) {
					return;
				}
			}
		}

		// Size equal to fixed count + 1 means only the add node follows the fixed members. The
		// remove node is appended first, so the insert below can always go before the last two
		// cells.
		if (mFollowUpPeopleDataCircleTextIconNodes.size() == getCannotBeDeleteUsersDataSize() + 1) {
			Drawable reduction_img = getResources().getDrawable(
					R.drawable.reduction_img);
			mFollowUpPeopleDataCircleTextIconNodes
					.add(new CircleTextIconNode(NODE_ITEM_ID_REMOVE, null,
							null, reduction_img, null, "移除", null, null, null));
		}

		// Insert before the trailing add/remove nodes
		mFollowUpPeopleDataCircleTextIconNodes.add(
				mFollowUpPeopleDataCircleTextIconNodes.size() - 2,
				(CircleTextIconNode) new CircleTextIconNode(
						mFollowUpPeopleDataCircleTextIconNodes.size(),
						headNormalBmp, bean.getAvatar(), null, bean.getName(),
						bean.getName(), null, null, null).setTag(""
						+ bean.getIdNumber()));
	}

	/**
	 * Removes only the first node whose tag matches, then stops. Member nodes precede the action
	 * nodes in the list.
	 */
	private void deleteMember(String m_user_id) {

		for (int i = 0; i < mFollowUpPeopleDataCircleTextIconNodes.size(); i++) {
			CircleTextIconNode Node = mFollowUpPeopleDataCircleTextIconNodes
					.get(i);
			if (Node.getTag().equals(m_user_id)) {
				mFollowUpPeopleDataCircleTextIconNodes.remove(i);
				break;
			}
		}
	}

	private void cancelShowDelBT() {
		if (mAdapter.isShowDelBT()) {
			mAdapter.setShowDelBT(false);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * With members present the list ends in add then remove. With none it ends in add alone, which
	 * is the layout the count checks in the click handler rely on.
	 */
	private List<CircleTextIconNode> createMembersGridViewNodes(
			ArrayList<USER> Peoples) {

		List<CircleTextIconNode> data = new ArrayList<CircleTextIconNode>();

		Drawable add_img = getResources().getDrawable(R.drawable.add_img);

		Drawable reduction_img = getResources().getDrawable(
				R.drawable.reduction_img);

		addCannotBeDeleteUsersData(data);

		if (Peoples != null && Peoples.size() != 0) {

			for (int i = 0; i < Peoples.size(); i++) {
				USER member = Peoples.get(i);
				if (member != null) {
					// The id is the list size at insertion, so it tracks position as the list
					// grows.
					data.add((CircleTextIconNode) new CircleTextIconNode(
							data.size(), headNormalBmp, member.getAvatar(),
							null, member.getReal_name(), member.getReal_name(),
							null, null, null).setTag(member.getM_user_id()));
				}
			}
			data.add(new CircleTextIconNode(NODE_ITEM_ID_ADD, null, null,
					add_img, null, "成员", null, null, null));
			data.add(new CircleTextIconNode(NODE_ITEM_ID_REMOVE, null, null,
					reduction_img, null, "移除", null, null, null));

		} else {
			data.add(new CircleTextIconNode(NODE_ITEM_ID_ADD, null, null,
					add_img, null, "成员", null, null, null));
		}

		return data;

	}

	/**
	 * Nodes added here have canBeDeleted set to false, so taps in delete mode fall through to
	 * opening the card instead.
	 */
	private void addCannotBeDeleteUsersData(List<CircleTextIconNode> data) {

		ArrayList<USER> CannotBeDeleteUsersData = getCannotBeDeleteUsersData();
		if (CannotBeDeleteUsersData != null
				&& CannotBeDeleteUsersData.size() > 0) {

			for (int i = 0; i < CannotBeDeleteUsersData.size(); i++) {
				USER member = CannotBeDeleteUsersData.get(i);
				if (member != null) {
					CircleTextIconNode Node = new CircleTextIconNode(
							data.size(), headNormalBmp, member.getAvatar(),
							null, member.getReal_name(), member.getReal_name(),
							null, null, null);
					Node.setTag(member.getM_user_id());
					Node.setCanBeDeleted(false);
					data.add(Node);
				}
			}
		}

	}

	/**
	 * Returns null here, so there are no fixed members and their count is 0. Subclasses can
	 * override it, since the method is public.
	 */
	public ArrayList<USER> getCannotBeDeleteUsersData() {
		return null;
	}

	public int getCannotBeDeleteUsersDataSize() {
		return getCannotBeDeleteUsersData() == null ? 0
				: getCannotBeDeleteUsersData().size();
	}

	/**
	 * Collects every node with a non-null tag into a USER with an empty third field. The add and
	 * remove nodes have no tag, so they are left out.
	 */
	public ArrayList<USER> createMembersFormGridViewNodes() {

		List<CircleTextIconNode> Nodedata = mFollowUpPeopleDataCircleTextIconNodes;
		ArrayList<USER> membersDataArrayList = new ArrayList<USER>();

		for (int i = 0; i < Nodedata.size(); i++) {
			CircleTextIconNode Node = Nodedata.get(i);

			if (Node.getTag() != null) {
				membersDataArrayList.add(new USER(Node.getRealName(),
						(String) Node.getTag(), ""));
			}
		}

		return membersDataArrayList;

	}

	public int getContentViewLayoutID() {
		return R.layout.activity_members_select;
	}

	public MembersAdapter getMembersAdapter() {
		return mAdapter;
	}

	public GridView getGv_FollowUpPeopleGridView() {
		return gv_FollowUpPeopleGridView;
	}
}
