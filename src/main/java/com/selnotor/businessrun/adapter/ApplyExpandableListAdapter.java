/*
 * Shows the app's feature groups as an expandable list. Each group header has an icon, an optional
 * one-line description and an arrow for its open state, and each child has a name, an icon and a
 * description. Names come from the two lists given to the constructor, while icons and
 * descriptions come from fixed tables indexed by the same group and child positions. The lists and
 * tables must therefore line up: at most eight groups, and no more children per group than the
 * matching table row holds, or an array lookup throws. Views are recycled through GroupHolder and
 * ChildHolder, kept in each view's tag.
 */
package com.selnotor.businessrun.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotor.businessrun.R;

import java.util.List;

public class ApplyExpandableListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<String> groupdata;
	private List<List<String>> childdata;
	// 分组图标
	int[] logos = { R.drawable.nome_oa, R.drawable.home_crm, R.drawable.home_commerce,R.drawable.home_distribution,
				R.drawable.icon_jinxiaocun, R.drawable.home_finance,R.drawable.home_system, R.drawable.home_appreciation };
	// 分组描述
	String[] Groupdescribe = { "移动办公全新利器，团队节奏游刃有余。", "客户关系清晰分层，对号入座精确跟进。", "产品销售优化渠道，与时俱进更创佳绩。",
	"全员营销势在必行，推广裂变订单自来。", "企业资源一手掌控，进销存管理全到位。", "线上线下收支对账，财务管理轻松便捷。", "团队与产品齐头并进的功能设置管理项。","" };

	/**
	 * One row per group, in the same order as logos; each row's length caps how many children that
	 * group can show, and the rows hold 5, 6, 4, 4, 9, 6, 7 and 11 entries. generallogos below has
	 * the same shape, because both tables are read at the same pair of positions.
	 */
	public String[][] Childdescribe = {
			// oa
			{ "公告事项一呼百应", "上下班打卡", "可逐一跟踪的任务分配系统", "请假、外勤、出差、报销等各项事宜申请", "日报周报月报" },
			// crm
			{ "下游客户信息管理", "上游供应商信息管理", "上下游供应商与客户管理", "实时了解客户跟进的状态", "销售细节全程跟踪记录", "轻松打造个人会员系统" },
			// 电商
			{ "向加盟供应商执行线上采购", "加盟客户和个人会员线上订单", "管理企业的微店信息", "用二维码或数字串核销虚拟商品" },
			// 分销
			{ "针对下游分销用户的准入审查", "针对下游分销用户的集中管理", "针对下游分销用户的财务处理", "企业分销网络的综合数据报表" },
			// 进销存
			{ "与销售行为实时同步的开单系统", "销售历史订单查询", "商品入库信息录入与查询", "采购退货信息录入与查询", "销售退货信息录入与查询",
					"有关调拨信息录入与查询", "报损报溢信息录入与查询", "商品库存数据的流水查询", "企业的商品库存信息查询" },
			// 财务
			{ "费用报账流程申请与审批", "记录并查询客户账单", "记录并查询供应商账单", "随时随地的了解财务信息", "记录并查询发票信息", "员工绩效与工资智能生成" },
			// 系统管理
			{ "编辑完善商品信息", "商品种类一目了然", "仓库信息的录入与查询", "结合实际设置企业角色", "根据运营需要分配权限", "进入APP时的企业专属形象展示画面",
					"为满足各种交易场景设定支付参数" },
			//门店
			{"实时了解客户跟进的状态","销售细节全程跟踪记录","针对下游分销用户的准入审查","针对下游分销用户的集中管理","针对下游分销用户的财务处理",
				"企业分销网络的综合数据报表","随时随地了解财务信息","记录并查询发票信息","员工绩效与工资智能生成","进入APP时的企业专属形象展示画面","为满足各种交易场景设定支付参数",}

	};

	/***
	 * 图标
	 */
	public int[][] generallogos = {// oa
			{ R.drawable.icon_oa_1, R.drawable.icon_oa_2, R.drawable.icon_oa_3, R.drawable.icon_oa_4, R.drawable.icon_oa_5 },
			// crm
			{ R.drawable.icon_crm_2, R.drawable.icon_crm_3, R.drawable.icon_crm_6, R.drawable.icon_crm_1, R.drawable.icon_crm_4, R.drawable.icon_crm_5 },
			// 电商
			{ R.drawable.icon_ds_4, R.drawable.icon_ds_2, R.drawable.icon_ds_5, R.drawable.icon_ds_6 },
			// 分销
			{ R.drawable.icon_fx_1, R.drawable.icon_fx_2, R.drawable.icon_fx_3, R.drawable.icon_fx_4 },
			// 进销存
			{ R.drawable.icon_erp_kaidan, R.drawable.icon_erp_10, R.drawable.icon_erp_1, R.drawable.icon_erp_2, R.drawable.icon_erp_3, R.drawable.icon_erp_4,
					R.drawable.icon_erp_5, R.drawable.icon_erp_8, R.drawable.icon_erp_6

			},
			// 财务
			{ R.drawable.icon_cw_1, R.drawable.icon_cw_2, R.drawable.icon_cw_3, R.drawable.icon_cw_4, R.drawable.icon_cw_5, R.drawable.icon_cw_6, }, 
			// 系统设置
			{ R.drawable.icon_system_1, R.drawable.icon_system_2, R.drawable.icon_erp_7, R.drawable.icon_system_3, R.drawable.icon_system_4, R.drawable.icon_system_5,
					R.drawable.icon_system_6 },
					//门店
			 { R.drawable.icon_crm_1, R.drawable.iconfont_jihui,R.drawable.iconfont_shenhe,R.drawable.icon_fx_2,
				R.drawable.iconfont_caiwu,R.drawable.icon_crm_4,R.drawable.icon_cw_4,R.drawable.icon_cw_5,R.drawable.icon_cw_6, R.drawable.icon_system_5,R.drawable.icon_system_6},

	};

	/**
	 * 
	 * 构造方法传入数据
	 * 
	 */
	public ApplyExpandableListAdapter(FragmentActivity mContactsFragment, List<String> groupArray, List<List<String>> childArray) {
		// The activity serves as the context for inflating rows; the two lists are kept by
		// reference, so later changes to them show once the list is refreshed.
		mContext = mContactsFragment;
		groupdata = groupArray;
		childdata = childArray;

	}

	@Override
	public int getGroupCount() {
		return groupdata.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws if groupPosition is past the end of childdata, so childdata needs at least as
		// many rows as groupdata.
		return childdata.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupdata.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childdata.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves, so a child id is unique only within its group.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// 声明一个holder，作用只有一个储存上面的控件
		GroupHolder groupHolder;
		// 如果convertView为空，创建控件
		if (convertView == null) {
			groupHolder = new GroupHolder();

			convertView = View.inflate(mContext, R.layout.apply_group_listview, null);
			groupHolder.groupText = (TextView) convertView.findViewById(R.id.groupText);// 组名
			groupHolder.groupimg = (ImageView) convertView.findViewById(R.id.groupimg);// 向左向下
			groupHolder.groupicon = (ImageView) convertView.findViewById(R.id.groupicon);// icon
			groupHolder.groupdescribe = (TextView) convertView.findViewById(R.id.groupdescribe);// 详细描述
			convertView.setTag(groupHolder);// 将这个类别存入tag

		} else {
			groupHolder = (GroupHolder) convertView.getTag();

		}

		// 显示组控件
		groupHolder.groupText.setText(groupdata.get(groupPosition).toString());
		// Indexed by group position; for example, group 4 uses the fifth icon, and a ninth group
		// would overrun these eight-entry arrays.
		groupHolder.groupicon.setImageResource(logos[groupPosition]);
		// A zero-length description hides the line rather than leaving an empty gap; the eighth
		// entry is empty, so the eighth group shows no description.
		if (Groupdescribe[groupPosition].length() <= 0) {
			groupHolder.groupdescribe.setVisibility(View.GONE);
		} else {
			groupHolder.groupdescribe.setVisibility(View.VISIBLE);
			groupHolder.groupdescribe.setText(Groupdescribe[groupPosition]);
		}

		// Both arrow images are set on each call, because a reused header may carry the image of
		// another group's state.
		if (isExpanded) {// ture is Expanded or false is not Expanded
			groupHolder.groupimg.setImageResource(R.drawable.icon_bottom);

		} else {
			groupHolder.groupimg.setImageResource(R.drawable.icon_left);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		ChildHolder childHolder;
		if (convertView == null) {
			childHolder = new ChildHolder();

			convertView = View.inflate(mContext, R.layout.apply_children_listview, null);
			childHolder.apply_item_name = (TextView) convertView.findViewById(R.id.apply_item_name);// 详情名字
			childHolder.apply_item_img = (ImageView) convertView.findViewById(R.id.apply_item_img);// 详情图片
			childHolder.apply_item_describe = (TextView) convertView.findViewById(R.id.apply_item_describe);// 详情描述
			convertView.setTag(childHolder);

		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		childHolder.apply_item_name.setText(childdata.get(groupPosition).get(childPosition).toString());// 显示名字
		// Description and icon are looked up at the same two indexes as the name; for example,
		// group 0, child 2 reads the third entry of the first row of each table.
		childHolder.apply_item_describe.setText(Childdescribe[groupPosition][childPosition]);// 显示描述
		childHolder.apply_item_img.setImageResource(generallogos[groupPosition][childPosition]);// 显示图片
		return convertView;
	}

	// 组布局
	class GroupHolder {

		TextView groupdescribe;
		TextView groupText;
		ImageView groupicon;
		ImageView groupimg;
	}

	// 孩子布局
	class ChildHolder {

		TextView apply_item_name;
		ImageView apply_item_img;
		TextView apply_item_describe;
	}
}
