/*
 * Lets the user view, add and remove the people on the notice permission list.
 * MessagePermissionsModel makes every request, and onModelMessage handles every reply. The list is
 * loaded at start and shown through PermissionsListViewAdapter, and it is fetched again after a
 * successful add. A successful delete removes the row locally instead. The title bar popup either
 * opens the person picker or switches on delete mode, which shows a delete button on each row
 * until the right-hand text is tapped. Model.mDatas is the list that both the adapter and the add
 * step read.
 */
package com.selnotor.businessrun.oa.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.company.Callingcard;
import com.selnotor.businessrun.oa.company.PersonActivity_select;
import com.selnotor.businessrun.oa.company.model.EntityBean;
import com.selnotor.businessrun.oa.message.model.MessagePermissionsModel;
import com.selnotor.businessrun.oa.message.model.PermissionsNode;
import com.selnotor.businessrun.util.CommonViewHolder;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.TitleBarView;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知权限
 */
public class MessagePermissionsActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBarView mTitleBarView; // 头部
	private XXListView mListView;

	/**
	 * Created in initView; its delete-button flag is the one switch that puts the list into delete
	 * mode or takes it out.
	 */
	private PermissionsListViewAdapter<PermissionsNode> mAdapter = null;

	private MessagePermissionsModel Model;
	/**
	 * Holder of the row whose delete button was tapped last. It is kept until the delete reply
	 * arrives so that row can be removed, then reset to null after a successful removal.
	 */
	private CommonViewHolder holder = null;

	/**
	 * Reused for each picker result: it is cleared, then filled with the numeric ids of the chosen
	 * people.
	 */
	private List<Integer> m_user_ids = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_company);

		mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
		mListView = (XXListView) findViewById(R.id.listView);

		Model = new MessagePermissionsModel(this);
		// The list reply is handled in onModelMessage, which fills the adapter that initView
		// builds.
		Model.getPermissionsUserList();
		initView();
	}

	private void initView() {
		mTitleBarView.initTitleBar(R.drawable.icon_back_left, null, "权限设置",
				"完成", R.drawable.menu, new TitleBarView.OnTitleBarClickListener() {

					@Override
					public void onClick(int position, int id) {
						// The right text view is visible only in delete mode, so a tap on it hides
						// the text, brings back the popup icon and redraws the rows without delete
						// buttons.
						if (id == mTitleBarView.getRightTextView().getId()) {// 退出删除模式
							mTitleBarView.getRightTextView().setVisibility(
									View.INVISIBLE);
							mTitleBarView.getRightImageView().setVisibility(
									View.VISIBLE);
							mTitleBarView.checkLeftAndRightLvView();
							mAdapter.setShowDelBT(false);
							mAdapter.notifyDataSetChanged();
						} else {
							// Position 0 is the back icon and 2 opens the add/delete popup; other
							// positions do nothing.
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

		try {
			mAdapter = new PermissionsListViewAdapter<PermissionsNode>(
					MessagePermissionsActivity.this, mListView,
					new ArrayList<PermissionsNode>());
			mAdapter.setShowDelBT(false);
			mListView.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A leaf row opens that person's card, passing the node tag as the user id; the tag must
		// be a String or the cast fails.
		mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {

			@Override
			public void onClick(Node node, int position) {
				if (node.isLeaf()) {
					Intent intent = new Intent(MessagePermissionsActivity.this,
							Callingcard.class);
					intent.putExtra("m_user_id", (String) node.getTag());
					startActivity(intent);
				}
			}
		});

		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mTitleBarView.getRightTextView().setVisibility(View.INVISIBLE);
		mTitleBarView.checkLeftAndRightLvView();
		setTiteBarRightMenu();
	}

	/**
	 * 设置头部右侧菜单
	 */
	public void setTiteBarRightMenu() {
		LayoutInflater layoutInflater = LayoutInflater
				.from(MessagePermissionsActivity.this);
		View layout_popup_menu_circle_multiple_choice = layoutInflater.inflate(
				R.layout.popup_menu_layout_for_permission_edit, null);

		layout_popup_menu_circle_multiple_choice.findViewById(R.id.men_add)
				.setOnClickListener(this);
		layout_popup_menu_circle_multiple_choice.findViewById(R.id.men_delete)
				.setOnClickListener(this);
		// The popup is anchored to the title bar's right-hand view, and both menu items report to
		// this activity's onClick.
		mTitleBarView.setPopUpWindowView(
				layout_popup_menu_circle_multiple_choice,
				mTitleBarView.getRightLVView());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.men_delete: // 删除人员
			// The list is redrawn only when the flag actually changes; the title bar then swaps
			// the popup icon for the finish text.
			if (!mAdapter.isShowDelBT()) {
				mAdapter.setShowDelBT(true);
				mAdapter.notifyDataSetChanged();
			}
			mTitleBarView.getRightTextView().setVisibility(View.VISIBLE);
			mTitleBarView.getRightImageView().setVisibility(View.GONE);

			mTitleBarView.checkLeftAndRightLvView();
			mTitleBarView.popupWindowDismiss();
			break;
		case R.id.men_add: // 添加人员
			// Leaving delete mode here also reloads the adapter from Model.mDatas.
			if (mAdapter.isShowDelBT()) {
				mAdapter.setShowDelBT(false);
				mAdapter.setData(Model.mDatas);
				mAdapter.notifyDataSetChanged();
			}

			// Every current permission holder is preselected in the picker, and ids gain a u_
			// prefix, so user 17 becomes u_17. When Model.mDatas is empty, Data.selPerson is left
			// as it was.
			if (Model.mDatas != null && Model.mDatas.size() > 0) {
				if (Data.selPerson != null) {
					Data.selPerson.clear();
				} else {
					Data.selPerson = new ArrayList<EntityBean>();
				}

				for (PermissionsNode permiss : Model.mDatas) {
					EntityBean entBean = new EntityBean();
					entBean.setId("u_" + permiss.getUserId());
					entBean.setName(permiss.getReal_name());
					entBean.setSelType(true);
					Data.selPerson.add(entBean);
				}
			}
			Intent intent = new Intent(this, PersonActivity_select.class);
			// Request code 1 is the value onActivityResult checks for.
			startActivityForResult(intent, 1);
			mTitleBarView.popupWindowDismiss();
			break;
		case R.id.Del_BT_Image: // 删除权限人员
			// PermissionsListViewAdapter sets the button's tag to the row's holder, and the
			// holder's tag is the row's PermissionsNode.
			holder = (CommonViewHolder) v.getTag();
			PermissionsNode p = (PermissionsNode) holder.getTag();
			String string = p.getUserId();
			Model.deletePermissionsUser(string);
			break;
		default:
			break;
		}

	}

	/**
	 * 人员选择返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 for request 1 is handled. A finishType of "1" means people were
		// picked; any other value shows a hint to pick individuals.
		if (requestCode == 1
				&& resultCode == 2) {
			String string = data.getStringExtra("finishType");
			if ("1".equals(string)) {
				if (Data.selPerson != null && Data.selPerson.size() > 0) {
					m_user_ids.clear();
					for (EntityBean bean : Data.selPerson) {
						// Departments are skipped, so a pick made only of departments ends in the
						// no-person toast and sends no request.
						if (!bean.isDepartment()) {
							m_user_ids.add(Integer.valueOf(bean.getIdNumber()));
						}
					}
					if (m_user_ids.size() > 0) {
						Model.addPermissionsUser(m_user_ids);
					} else {
						ToastUtil.showToast(MessagePermissionsActivity.this, "你未选择人员！");
					}
					// Data.selPerson is shared, so it is emptied once its ids have been copied
					// out.
					Data.selPerson.clear();
				}
			} else {
				Data.selPerson.clear();
				ToastUtil.showToast(MessagePermissionsActivity.this, "请选择个人进行添加！");
			}
		}
	}

	@Override
	public void onModelMessage(Object obj, String interface_number) {
		// A freshly loaded list always turns delete mode off.
		if (interface_number.equals("010203")) {// 权限人员列表
			mAdapter.setShowDelBT(false);
			mAdapter.setData(Model.mDatas);
			mAdapter.notifyDataSetChanged();
		} else if (interface_number
				.equals("010202")) { // 删除通知权限人员
			// On success the row at the holder's position leaves the adapter, and then the entry
			// with the same user id leaves Model.mDatas. Only the first match is removed, and the
			// break stops the loop before it iterates a list that has just been changed.
			if ((Boolean) obj && holder != null) {
				mAdapter.remove(holder.getPosition());
				mAdapter.notifyDataSetChanged();
				if (Model.mDatas != null && Model.mDatas.size() > 0) {
					PermissionsNode p = (PermissionsNode) holder.getTag();
					String userId = p.getUserId();
					for (PermissionsNode permission : Model.mDatas) {
						if (permission.getUserId().equals(userId)) {
							Model.mDatas.remove(permission);
							break;
						}
					}
				}
				holder = null;
			} else {
				ToastUtil.showToast(MessagePermissionsActivity.this, "删除失败！");
			}
		} else if (interface_number
				.equals("010201")) { // 添加通知权限人员
			if ((Boolean) obj) {
				// After an add, the whole list is fetched again rather than patched locally.
				Model.getPermissionsUserList();
			} else {
				ToastUtil.showToast(MessagePermissionsActivity.this, "添加失败！");
			}
		}
	}

}
