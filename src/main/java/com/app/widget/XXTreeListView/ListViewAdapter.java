/*
 * Keeps a tree of Node objects for a list. mAllNodes holds every node, and mVisibleNodes holds the
 * rows currently shown; mVisibleNodes is recomputed from mAllNodes with
 * TreeHelper.fliterVisibleNodes after each change to expand state. Clicks are handled on the list
 * itself: the clicked node is toggled and then reported to an optional listener. Subclasses supply
 * the row views through getConvertView.
 */
package com.app.widget.XXTreeListView;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListViewAdapter<T> extends BaseAdapter
{


    protected boolean mIsSelItemAllwaysHighlight=false;
    /**
     * Index into mVisibleNodes of the selected row; -1 means no row has been selected yet.
     */
    protected int mCurSelectPos=-1;
    protected OnTreeNodeClickListener mListener;

    public static final byte PADDING_LEFT = 30;
    protected Context mContext;
    public List<Node> mVisibleNodes;
    protected List<Node> mAllNodes;
    protected XXListView mTree;

    public ListViewAdapter(Context context, XXListView tree, List<T> datas,
                           int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException
    {
        mContext = context;
        /**
         * 整理节点
         */
        mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);

        /**
         * 过滤出可见的节点
         */
        mVisibleNodes =TreeHelper.fliterVisibleNodes(mAllNodes);


        // mTree must be set before the next call, which registers the click handler on it.
        mTree = tree;

        /**
         * 设置节点点击时，可以展开以及关闭；并将选中的进行回调
         */
        setOnItemClickListener();

    }
    public interface OnTreeNodeClickListener
    {
        void onClick(Node node, int position);
    }

    public void setOnTreeNodeClickLitener(OnTreeNodeClickListener listener)
    {
        this.mListener = listener;
    }

    /**
     * Rebuilds with expand level 1 and does not notify the list, so callers must call
     * notifyDataSetChanged to redraw. If building fails, the previous mAllNodes is kept.
     */
    public void setData(List<T> datas)
    {
        try
        {
            mAllNodes = TreeHelper.getSortedNodes(datas, 1);
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        mVisibleNodes = TreeHelper.fliterVisibleNodes(mAllNodes);
    }
    /**
     * Registers the click handler on the list again, replacing any other item click listener set
     * on it since.
     */
    public void upDateOnItemClickListener()
    {
        setOnItemClickListener();
    }
    protected void  setOnItemClickListener() {
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int pos=position;
                if(pos>=mTree.getHeaderViewsCount())
                {
                    Log.e("xxx","getHeaderViewsCount="+mTree.getHeaderViewsCount());
                }
                // List positions include header views. For example, with one header, position 3
                // maps to visible index 2, and position 0 maps to -1, which the next check drops.
                pos=position-mTree.getHeaderViewsCount();
                if(pos<0||pos>=getVisibleNodes().size())
                {
                    return;
                }
                // Rows whose type is not ITEM, such as DIVIDER rows, neither toggle nor report.
                if(getVisibleNodes().get(pos).getItemType()!=Node.ITEM)
                {
                    return;
                }
                expandOrCollapse(pos);
                // The selection moves only when a listener is set; the toggle above happens either
                // way.
                if (mListener != null)
                {
                    setCurSelectPos(pos);
                    mListener.onClick(getVisibleNodes().get(pos), pos);
                }

            }
        });
    }
    @Override
    public boolean isEnabled(int position) {
        int pos=position;
        return mVisibleNodes.get(pos).getItemType()==Node.ITEM;
    }
    /**
     * Opens every ancestor of the node first, then selects the first visible row with that id. An
     * id absent from the tree changes nothing.
     */
    public void setCurSelectPosById(int Id)
    {
        if(expandParentNode(Id)==true) {
            for (int i = 0; i < mVisibleNodes.size(); i++)
            {
                Node nodeTemp = mVisibleNodes.get(i);
                if (nodeTemp.getId() == Id)
                {
                    setCurSelectPos(i);
                    return;
                }
            }
        }
    }
    /**
     * Uses the first node in mAllNodes with this id, expands all its ancestors and refreshes the
     * list. Returns false without any change when no node matches.
     */
    public boolean expandParentNode(int Id)
    {
        boolean expand=false;
        for (int i = 0; i < mAllNodes.size(); i++)
        {
            Node node = mAllNodes.get(i);
            if(node.getId()==Id)
            {
                Node Parentnode=node.getParent();
                while(Parentnode!=null)
                {
                    Parentnode.setExpend(true);
                    Parentnode=Parentnode.getParent();
                }
                mVisibleNodes = TreeHelper.fliterVisibleNodes(mAllNodes);
                notifyDataSetChanged();
                return true;
            }
        }
        return expand;
    }
    protected void expandOrCollapse(int position)
    {
        Node node = mVisibleNodes.get(position);

        if (node != null)
        {
            // A click on a leaf changes nothing. Collapsing a node also collapses all its
            // descendants, through setExpend.
            if (node.isLeaf())
                return;

            node.setExpend(!node.isExpend());
            mVisibleNodes = TreeHelper.fliterVisibleNodes(mAllNodes);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        return mVisibleNodes.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mVisibleNodes.get(position);
    }
    /**
     * Searches all nodes, including hidden ones, and returns null when none has the id.
     */
    public Object getItemById(int Id)
    {
        for(int i=0;i<mAllNodes.size();i++)
        {
            Node nodeTemp=mAllNodes.get(i);
            if(nodeTemp.getId()==Id)
            {
                return nodeTemp;
            }
        }
        return null;
    }
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    /**
     * Returns the node id, or -1 if the list holds null at that position.
     */
    public int getPositionItemId(int position)
    {
        Node node = mVisibleNodes.get(position);
        return node != null ?node.getId(): -1;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Node node = mVisibleNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        return convertView;
    }
    public abstract View getConvertView(Node node, int position,
                                        View convertView, ViewGroup parent);
    public void setSelItemAllwaysHighlight(Boolean AllwaysHighlight)
    {
        mIsSelItemAllwaysHighlight=AllwaysHighlight;
    }
    public Boolean IsSelItemAllwaysHighlight()
    {
        return mIsSelItemAllwaysHighlight;
    }
    public void setCurSelectPos(int selectItem)
    {
        mCurSelectPos=selectItem;
        notifyDataSetInvalidated();
    }
    public int getCurSelectPos()
    {
        return mCurSelectPos;
    }

    public List<Node> getVisibleNodes()
    {
        return mVisibleNodes;
    }
    public Context getContext()
    {
        return mContext;
    }
}
