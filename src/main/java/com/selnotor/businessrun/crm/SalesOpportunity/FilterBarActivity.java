/*
 * Abstract base activity that builds a row of equally wide filter buttons and shows an inline
 * option list under whichever button is tapped; subclasses supply the button count, default
 * titles, and a list adapter plus data per button index. onCreate must run setContentView, then
 * initView, then CreateFilterBar, because the bar is filled into the view found by initView.
 * CurPopupWindowIndex is the shared state: it holds the index of the open list or -1, and every
 * open, close, selection and highlight step reads or resets it. Picking an option marks that node
 * with a check icon, copies its title onto the open button, refreshes the list, calls the
 * two-argument hook, then closes the list.
 */
package com.selnotor.businessrun.crm.SalesOpportunity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.widget.XXTreeListView.Node;
import com.app.widget.XXTreeListView.SimpleListViewAdapter;
import com.app.widget.XXTreeListView.XXListView;
import com.selnotor.businessrun.R;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.util.TitleBarView;

import java.util.ArrayList;

/**
 * The layout from getContentViewLayoutID must contain every view id looked up in initView, or the
 * casts and listener setup there fail.
 */
abstract public class FilterBarActivity extends BaseActivity implements View.OnClickListener{
    private TitleBarView mTitleBarView;
    private Drawable check_icon;
    private LinearLayout Lv_filter_bar;
    private View Lv_popup_window;
    private View Lv_blank;
    private XXListView filter_options_listView;
    /**
     * Doubles as "no list open" and as the negative index that makes setFilterBarView reset every
     * button.
     */
    private final static int NO_THING_POPUP_WINDOW = -1;
    private int CurPopupWindowIndex = NO_THING_POPUP_WINDOW;

   /**************************抽象函数********************************/

    /**
     * popupWindow总个数
     */

    abstract public int getCount();

    /**
     * Called again on every refresh, so it should return the adapter that is attached for that
     * index rather than a new one each time.
     */
    abstract public SimpleListViewAdapter<Node> getFilterOptionsListViewAdapter(int index);

    /**
     * setItemChecked changes chevron drawables on the nodes of one call's result, and
     * OptionsListViewUpdate then hands a later call's result to the adapter, so the check mark
     * only shows if both calls yield the same nodes.
     */
    abstract public ArrayList<Node> getFilterOptionsListViewAdapterData(int index);

   /**************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewLayoutID());
        initView();
        // Must follow initView, which finds Lv_filter_bar.
        CreateFilterBar();
    }

    public void initView(){
        mTitleBarView = (TitleBarView)findViewById(R.id.TitleBar);
        check_icon = getResources().getDrawable(R.drawable.icon_agree);
        Lv_filter_bar = (LinearLayout)findViewById(R.id.Lv_filter_bar);
        Lv_popup_window = findViewById(R.id.Lv_popup_window);
        Lv_blank = findViewById(R.id.Lv_blank);
        Lv_blank.setOnClickListener(this);
        filter_options_listView = (XXListView) findViewById(R.id.filter_options_listView);
        initTitleBar();
    }

    private void CreateFilterBar() {
        // Each button gets its loop index as a tag, which onClick reads back to know which list to
        // open.
        for(int i = 0; i < getCount(); i++){
            Lv_filter_bar.addView(getFilterBarItemView(getFilterBtDefaultTitle(i),i));
        }
        /******分割线*******/
        Lv_filter_bar.getChildAt(Lv_filter_bar.getChildCount()-1).findViewById(R.id.iv_divider_line).setVisibility(View.GONE);
        /******设置Item均匀分布*******/
        for(int i = 0; i < Lv_filter_bar.getChildCount(); i++){
            // The cast holds because the items were inflated without a parent and addView gave
            // them LinearLayout params; weight 1 on every child splits the bar width evenly, e.g.
            // three buttons take a third each.
            LinearLayout.LayoutParams LayoutParams1 = (LinearLayout.LayoutParams)Lv_filter_bar.getChildAt(i).getLayoutParams();
            LayoutParams1.weight=1.0f;
            Lv_filter_bar.getChildAt(i).setLayoutParams(LayoutParams1);
        }
    }
    abstract public String getFilterBtDefaultTitle(int index);

    private View getFilterBarItemView(String DefaultTitle,int id){
        View ItemView = getLayoutInflater().inflate(R.layout.filter_bar_button, null);

        TextView tv_filter_bt_text = (TextView) ItemView.findViewById(R.id.tv_filter_bt_text);
        tv_filter_bt_text.setText(DefaultTitle);
        // The tag starts as the default title and is replaced by the chosen Node in
        // setFilterBarTextView.
        tv_filter_bt_text.setTag(DefaultTitle);

        View Lv_filter_bt = ItemView.findViewById(R.id.Lv_filter_bt);
        Lv_filter_bt.setOnClickListener(this);
        Lv_filter_bt.setTag(new Integer(id));
        return ItemView;
    }

    public void initTitleBar(){
        // Placeholder bar whose click cases all do nothing; subclasses override initTitleBar to
        // give the buttons behaviour.
        mTitleBarView.initTitleBar(-1, "取消", "标题", "完成", -1,
                new TitleBarView.OnTitleBarClickListener() {
                    @Override
                    public void onClick(int position, int id) {
                        switch (position){
                            case 0:
                                break;
                            case 1:
                                break;
                            case 2:
                                break;
                            case 3:
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Empty hook for subclasses, called with the open button index and the chosen position before
     * the list closes.
     */
    public void onPopupWindowItemClick(int index,int position){
    }
    public void onPopupWindowItemClick(int position){
        // An out-of-range position returns false, so nothing is refreshed or closed.
        if(setItemChecked(position)) {
            OptionsListViewUpdate(CurPopupWindowIndex);
            // Runs before popupWindowDismiss so CurPopupWindowIndex is still the open index inside
            // the hook.
            onPopupWindowItemClick(CurPopupWindowIndex,position);
            popupWindowDismiss();
        }
    }
    /**
     * popUpWindow进行更新ListView的数据
     * @param index
     */
    private void OptionsListViewUpdate(int index){
        getFilterOptionsListViewAdapter(index).setData((getFilterOptionsListViewAdapterData(index)));
        getFilterOptionsListViewAdapter(index).notifyDataSetChanged();
    }

    /**
     * 设置Item选中
     * @param position
     * @return 选中返回true,反之则False
     */
    private boolean setItemChecked(int position){
        // Single pass gives one check at most: with four nodes and position 2, node 2 gets the
        // icon and the rest lose theirs, returning true; with position 5, all four lose the icon
        // and false is returned.
        boolean Checked = false;
        ArrayList<Node> pCurData = getFilterOptionsListViewAdapterData(CurPopupWindowIndex);
        for (int i = 0; i < pCurData.size(); i++) {
            if (i == position) {
                Checked = true;
                pCurData.get(i).setChevronDrawable(this.check_icon);
                /******设置FilterBar对应的TextView的内容*******/
                setFilterBarTextView(pCurData.get(i));
            } else {
                pCurData.get(i).setChevronDrawable(null);
            }
        }
        return Checked;
    }
    private void setFilterBarTextView(Node node){
        // Uses the open index to reach the matching button, relying on bar children being in the
        // same order as list indexes.
        TextView tv_filter_bt_text = ((TextView)Lv_filter_bar.getChildAt(CurPopupWindowIndex).
                findViewById(R.id.tv_filter_bt_text));
        tv_filter_bt_text.setText(node.getTitle());
        tv_filter_bt_text.setTag(node);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Lv_blank:
                popupWindowDismiss();
                break;
            case R.id.Lv_filter_bt:
                int index = (Integer)v.getTag();
                // Tapping the button whose list is already open toggles it closed.
                if (CurPopupWindowIndex == index) {
                    popupWindowDismiss();
                }else{
                    showPopUpWindow(index);
                }
                break;
            default:
                break;
        }
    }

    private void setOneFilterBarView(int Index,int Color,int ImageID){
        View ItemView = Lv_filter_bar.getChildAt(Index);
        TextView tv_filter_bt_text = (TextView) ItemView.findViewById(R.id.tv_filter_bt_text);
        ImageView iv_filter_bt_icon = (ImageView) ItemView.findViewById(R.id.iv_filter_bt_icon);
        tv_filter_bt_text.setTextColor(Color);
        iv_filter_bt_icon.setImageResource(ImageID);
    }

    /**
     * 设置对应的FilterBar状态视图
     * @param Index    负数索引，即重置所有
     * @param Color    设置字体颜色
     * @param ImageID  设置箭头图标
     */
    private void setFilterBarView(int Index,int Color,int ImageID){
        // A negative index, such as NO_THING_POPUP_WINDOW, applies the style to all buttons.
        if(Index >= 0){
            setOneFilterBarView(Index,Color,ImageID);
        }else{
            for(int i= 0; i < Lv_filter_bar.getChildCount(); i++){
                setOneFilterBarView(i,Color,ImageID);
            }
        }
    }
    private void changeFilterBarViewState(int nextIndex){
        // Reads the old index, so showPopUpWindow must update CurPopupWindowIndex after this call;
        // going from 0 to 2 turns button 0 back to the normal colour and down arrow and button 2
        // orange-red with an up arrow, while from -1 every button is reset first.
        setFilterBarView(CurPopupWindowIndex, getResources().getColor(R.color.content_text_color),
                R.drawable.down);
        setFilterBarView(nextIndex,getResources().getColor(R.color.orangered),R.drawable.up);
    }
    public void showPopUpWindow(int index){
        changeFilterBarViewState(index);
        CurPopupWindowIndex = index;
        // Detaches the previous list's adapter before the new one is attached.
        filter_options_listView.setAdapter(null);
        if(Lv_popup_window.getVisibility() != View.VISIBLE){
            Lv_popup_window.setVisibility(View.VISIBLE);
        }
        SimpleListViewAdapter<Node> pCurAdapter = changAdapter(index);
        if(pCurAdapter != null) {
            pCurAdapter.notifyDataSetChanged();
        }
    }

    public SimpleListViewAdapter<Node> changAdapter(int index){
        SimpleListViewAdapter<Node> pCurAdapter = getFilterOptionsListViewAdapter(index);
        // Reloads the data each time so changes made while another list was open are shown.
        pCurAdapter.setData(getFilterOptionsListViewAdapterData(index));
        filter_options_listView.setAdapter(pCurAdapter);
        pCurAdapter.upDateOnItemClickListener();
        return pCurAdapter;
    }

    public void popupWindowDismiss(){
        // Resets every button, not only the open one, before clearing the index.
        setFilterBarView(NO_THING_POPUP_WINDOW, getResources().getColor(R.color.content_text_color),
                R.drawable.down);
        CurPopupWindowIndex= NO_THING_POPUP_WINDOW;
        if(Lv_popup_window.getVisibility() != View.GONE){
            Lv_popup_window.setVisibility(View.GONE);
        }
    }
    public int getContentViewLayoutID(){
        return R.layout.activity_filter_bar;
    }

    public XXListView getListView() {
        // Looks the view up lazily so subclasses can call this before initView has run.
        if(this.filter_options_listView == null){
            this.filter_options_listView = (XXListView) findViewById(R.id.filter_options_listView);
        }
        return this.filter_options_listView;
    }

    @Override
    public void onBackPressed() {
        // An open list is closed instead of leaving the activity.
        if(Lv_popup_window.getVisibility() == View.VISIBLE){
            popupWindowDismiss();
            Lv_popup_window.setVisibility(View.GONE);
        }else{
            finish();
        }
    }

    public TitleBarView getTitleBarView(){
        return mTitleBarView;
    }
}
