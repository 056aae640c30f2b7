/*
 * Screen for choosing one of two task-completion rules. onCreate asks TaskModel for the current
 * rule, then builds a list with a blank spacer node and two rule nodes. The selected rule shows
 * check_icon as its chevron. A tap on a leaf rule node, or a "010308" reply from the model, goes
 * through setRule, which updates ruleCheeck and the icons and refreshes the adapter. "完成" sends
 * ruleCheeck through EditTaskCompletedRule; a "070401" reply of true closes the screen and false
 * shows a failure toast.
 */
package com.selnotor.businessrun.oa.task;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.widget.XXTreeListView.ListViewAdapter;
import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.SimpleListViewAdapter;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.task.model.TaskModel;
import com.selnotor.businessrun.util.CommonViewHolder;
import com.selnotor.businessrun.util.TitleBarView;
import com.selnotor.businessrun.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务完成规则设置Activity
 */
public class CompleteTaskRuleSettingActivity extends BaseActivity
{
    //规则的状态
    public static final int RULE_ALL_MEMBER = 1;
    /**
     * These values are the ones sent to EditTaskCompletedRule and expected back with "010308".
     */
    public static final int RULE_ONLY_RESPONSIBLE = 2;

    private XXListView mListView;
    private SimpleListViewAdapter<Node> mAdapter = null;
    private Drawable check_icon;
    
    //记录选中的规则
    private int ruleCheeck = RULE_ALL_MEMBER;
    /**
     * Kept as fields so setRule can swap their chevrons and the click handler can compare node ids
     * against them.
     */
    private Node ruleNodeAllMember;
    private Node ruleNodeOnlyResponsible;
    /**
     * Fixed order: spacer, all-member rule, responsible-only rule; setRule resubmits this same
     * list.
     */
    private List<Node> mDatas = new ArrayList<Node>();

    private TaskModel Model;
    private TitleBarView mTitleBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_common_layout);

        mTitleBarView = (TitleBarView) findViewById(R.id.TitleBar);
        mListView = (XXListView) findViewById(R.id.listView);

        Model = new TaskModel(this);
        // The current rule comes back through onModelMessage with "010308", and setRule then needs
        // the nodes and adapter that initView builds.
        Model.getTaskCompletedRule();
        initView();
    }

    private void initView()
    {
        //标题按钮事件
        mTitleBarView.initTitleBar(-1, "取消", "完成规则设置", "完成", -1, new TitleBarView.OnTitleBarClickListener() {
            @Override
            public void onClick(int position, int id) {
                switch (position) {
                    case 0:
                        finish();
                        break;
                    case 2:
                        Model.EditTaskCompletedRule(ruleCheeck);
                        break;
                }
            }
        });

        // One drawable is moved between the two rule nodes as the selection mark.
        check_icon = getResources().getDrawable(R.drawable.icon_agree);

        //顶部空白
        mDatas.add(new Node(0, null, " ", null, null, null, null, 1));

        //规则选项
        ruleNodeAllMember = new Node(2, null, "所有任务成员", "所有任务成员都可以点击完成任务", null, null, check_icon);
        mDatas.add(ruleNodeAllMember);
        ruleNodeOnlyResponsible = new Node(3, null, "仅任务负责人", "只有负责人和发布者,才可以点击完成任务", null, null, null);
        mDatas.add(ruleNodeOnlyResponsible);

        try
        {
            mAdapter = new SimpleListViewAdapter<Node>(this, mListView, mDatas)
            {
                //选中图标按自身大小显示
                @Override
                public void convert(Node node, CommonViewHolder holder, int position)
                {
                    // Resets the chevron to wrap_content so the check icon draws at its own size;
                    // the cast expects the image's parent to be a LinearLayout.
                    ImageView view =  ( ImageView)holder.getView(R.id.Chevron_Image);
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams(); //取控件当前的布局参数
                    linearParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件

                }
            };
            mListView.setAdapter(mAdapter);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        mAdapter.setOnTreeNodeClickLitener(new ListViewAdapter.OnTreeNodeClickListener()
        {
            @Override
            public void onClick(Node node, int position)
            {
                //选择器业务
                if(node.isLeaf())
                {
                    if(node.getId() == ruleNodeAllMember.getId())
                        setRule(RULE_ALL_MEMBER);
                    else if(node.getId() == ruleNodeOnlyResponsible.getId())
                        setRule(RULE_ONLY_RESPONSIBLE);
                }
            }
        });
        // The list is a fixed set of options, so pull refresh and load-more are turned off.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
    }

    /**
     * Values other than 1 and 2 are ignored, leaving the previous selection and icons unchanged.
     */
    public void setRule(int rule)
    {
        if (rule == RULE_ALL_MEMBER)
        {
            ruleCheeck = RULE_ALL_MEMBER;
            ruleNodeAllMember.setChevronDrawable(check_icon);
            ruleNodeOnlyResponsible.setChevronDrawable(null);
            mAdapter.setData(mDatas);
            mAdapter.notifyDataSetChanged();
        } else if (rule == RULE_ONLY_RESPONSIBLE)
        {
            ruleCheeck = RULE_ONLY_RESPONSIBLE;
            ruleNodeAllMember.setChevronDrawable(null);
            ruleNodeOnlyResponsible.setChevronDrawable(check_icon);
            mAdapter.setData(mDatas);
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onModelMessage(Object obj, String interface_number)
    {
        if(interface_number.equals("010308"))
        {
            // obj is unboxed from Integer; a null value would throw during unboxing.
            int rule = (Integer)obj;
            setRule(rule );
        }
        else if(interface_number.equals("070401"))
        {
            // true toasts success and closes the screen; false keeps the screen open so the user
            // can retry.
            Boolean isOK = (Boolean)obj;
            if(isOK)
            {
                ToastUtil.showToast(this,"设置成功！");
                finish();
            }else
            {
                ToastUtil.showToast(this,"设置失败！");
            }
        }
    }
}
