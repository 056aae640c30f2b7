/*
 * Shows the message tab as a pull-to-refresh list holding at most one message node. onStart loads
 * colours and icons, creates a model bound to this fragment, builds the adapter, and asks the
 * model for the message list. The model answers through onModelMessage, which for interface 000023
 * stops the refresh indicator and replaces the adapter's data; pulling to refresh repeats the
 * request.
 */
package com.selnotor.businessrun.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.widget.XXTreeListView.BadgeTag;
import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.SimpleListViewAdapter;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.fragment.model.MESSAGE_INFO;
import com.selnotor.businessrun.fragment.model.UserAndCompanyModel;
import com.selnotor.businessrun.net.test.util.BaseFragment;
import com.selnotor.businessrun.util.CommonViewHolder;
import com.selnotor.businessrun.util.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends  BaseFragment  implements View.OnClickListener, XXListView.IXListViewListener {

	private TitleBarView mTitleBarView;
	private XXListView mListView;

	private int sub_title_TextColour;
	private int title_TextColour;

	private Drawable  Look_Badge_Icon;
	private Drawable MsgIcon_uncheck;
	
	private SimpleListViewAdapter<MessageNode> mAdapter = null;
	private UserAndCompanyModel Model;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the title bar and list are looked up here and set up later in
		// onStart.
		View mainView = inflater.inflate(R.layout.activity_list_view_common_layout, null);
		mTitleBarView = (TitleBarView) mainView.findViewById(R.id.TitleBar);
		mListView = (XXListView) mainView.findViewById(R.id.listView);
		return mainView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Colours, icons, model and adapter are all recreated on every onStart, not only once.
		sub_title_TextColour = getActivity().getResources().getColor(R.color.sub_title_text_color);
		title_TextColour = getActivity().getResources().getColor(R.color.title_bar_bg);

		Look_Badge_Icon = getActivity().getResources().getDrawable(R.drawable.look_badge);
		MsgIcon_uncheck = getActivity().getResources().getDrawable(R.drawable.icon_untreated_work);

		Model = new UserAndCompanyModel(this);

		initView();

		Model.getMessageList();
	}
	
	

	private void initView() {

		mTitleBarView.initTitleBar(-1, null, "消息", null, -1,null);
		// 实例化树适配器
		try {
			// Starts the adapter with an empty list; rows appear only after the model replies.
			mAdapter = new SimpleListViewAdapter<MessageNode>(getActivity(), mListView, new ArrayList<MessageNode>()) {

				// 这个虚方法帮助开发者将Node里面的数据与协助染到Item视图的控件上
				@Override
				public void convert(Node node, CommonViewHolder holder, int position) {
					MessageNode msg = (MessageNode) node;
					// Completed messages use the sub-title colour and pending ones the title-bar
					// colour. For type "1" nodes, the badge is shown until the message is
					// complete.
					holder.setTextColor(R.id.Sub_Title, getTextColour(((MESSAGE_INFO) msg.getTag()).isAllComplete()));
					if (msg.getType() == "1") {
						if (((MESSAGE_INFO) msg.getTag()).isAllComplete()) {
							msg.getBadgeTag().setShow(false);
						} else {
							msg.getBadgeTag().setShow(true);
						}
					}
					holder.setImageDrawable(R.id.Icon_Image, MsgIcon_uncheck);
				}

			};

			mListView.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 设置监听
		mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener() {
			@Override
			public void onClick(Node node, int position) {

				// 处理点击事件，注意只有在末级节点的时候才处理
				if (node.isLeaf()) {
					Intent intent = new Intent(getActivity(), UntreatedWorkActivity.class);
					getActivity().startActivity(intent);
				}
			}
		});

		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		default:
			break;
		}
	}

	/**
	 * Returns an empty list for null input, which clears the list when passed to setData.
	 * Otherwise it returns one node with id 0, since Datas is still empty when its size is read.
	 */
	List<MessageNode> getNodeListByPushMsgEntityData(MESSAGE_INFO msgInfo) {
		List<MessageNode> Datas = new ArrayList<MessageNode>();

		if (msgInfo == null) {

		} else {
			MessageNode msg = new MessageNode(Datas.size(), MsgIcon_uncheck, "1", msgInfo.getTitle(),
					msgInfo.getSubTitle());
			msg.setTag(msgInfo);
			msg.setBadgeTag(new BadgeTag(Look_Badge_Icon).setShow(true));

			if (msgInfo.isAllComplete()) {
				msg.getBadgeTag().setShow(false);
			} else {
				msg.getBadgeTag().setShow(true);
			}

			Datas.add(msg);

		}

		return Datas;
	}

	/**
	 * true gives sub_title_TextColour, false gives title_TextColour.
	 */
	private int getTextColour(Boolean isAllComplete) {
		return isAllComplete ? sub_title_TextColour : title_TextColour;
	}

	// /////////////////////////////////////////////Model层数据接收/////////////////////////////////////////////////////////

	@Override
	public void onRefresh(int id) {
		Model.getMessageList();
	}

	@Override
	public void onLoadMore(int id) {

	}

	@Override
	public void onModelMessage(Object obj, String interface_number) {

		// Replies for other interface numbers are ignored.
		if (interface_number.equals("000023")) {
			mListView.stop();
			MESSAGE_INFO MsgInfo = (MESSAGE_INFO) obj;
			mAdapter.setData(getNodeListByPushMsgEntityData(MsgInfo));
			mAdapter.notifyDataSetChanged();
		}
	}

}
