/*
 * Turns each visible tree node into a list row and edits the node tree in place. getConvertView
 * picks a layout by item type, applies the selection highlight, fills images and texts from the
 * node, runs the convert hook and then sets the badge. The inherited lists mAllNodes and
 * mVisibleNodes are shared state. Every edit changes mAllNodes first and then rebuilds
 * mVisibleNodes with TreeHelper.fliterVisibleNodes before notifyDataSetChanged, and that order
 * must hold or the list shows stale rows. Item type 0 is a normal row and any other type uses the
 * divider layout, matching the two view types the adapter reports.
 */
package com.app.widget.XXTreeListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selnotor.businessrun.util.CommonViewHolder;

import java.util.Collections;
import java.util.List;

/**
 * 简单地ListView Adapter
 * @param <T>
 */
public class SimpleListViewAdapter<T> extends ListViewAdapter<T>
{
    /**
     * Read by setNodeViewData: when false, the last row hides its divider line unless that row is
     * itself type 1.
     */
    private boolean mShowLastLineDivider = true;

    /**
     * Layout for rows whose item type is 0, chosen in getLayoutResourceId; it can be changed with
     * setItemLayoutResourceId or setLayoutResourceId.
     */
    public int mItemLayoutResourceID = com.selnotor.businessrun.R.layout.xxlistview_item_layout;
    /**
     * Layout for rows of every item type other than 0.
     */
    public int mDividerLayoutResourceID = com.selnotor.businessrun.R.layout.xxlistview_divider_layout;

    /**
     * Passes a default expand level of 1 to the base adapter.
     */
    public SimpleListViewAdapter(Context context, XXListView tree,
            List<T> datas) throws IllegalArgumentException,
            IllegalAccessException
    {
        super(context, tree, datas, 1);
    }

    public SimpleListViewAdapter(Context context, XXListView tree,
            List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException
    {
        super(context, tree, datas, defaultExpandLevel);
    }

    /**
     * The holder reuses convertView when one is given. The highlight is applied first, the node is
     * stored as the tag, and the default fill runs before convert, so a subclass hook can
     * overwrite what setNodeViewData wrote. The badge is set last.
     */
    public View getConvertView(Node node, int position, View convertView,
            ViewGroup parent)
    {
        final CommonViewHolder holder = CommonViewHolder.get(mContext,
                convertView, parent, getLayoutResourceId(node), position);

        SelItemAllwaysHighlight(position, holder.getConvertView());

        holder.setTag(node);

        setNodeViewData(node, holder);

        convert(node, holder, position);

        setBadgeView(node, holder);

        return holder.getConvertView();
    }

    /**
     * Empty hook for subclasses to add their own row content; it runs after the default fill and
     * before the badge.
     */
    public void convert(Node node, CommonViewHolder helper, int position)
    {

    }

    /**
     * A null drawable, or a null or empty string, hides the matching view with GONE; otherwise the
     * value is written into that view.
     */
    public void setNodeViewData(Node node, CommonViewHolder holder)
    {

        if (node.getNodeDrawable() == null)
        {
            holder.setVisibility(com.selnotor.businessrun.R.id.Node_Image, View.GONE);
        }
        else
        {
            holder.setImageDrawable(com.selnotor.businessrun.R.id.Node_Image, node.getNodeDrawable());
        }

        if (node.getIconDrawable() == null)
        {
            holder.setVisibility(com.selnotor.businessrun.R.id.Icon_Image, View.GONE);
        }
        else
        {
            holder.setImageDrawable(com.selnotor.businessrun.R.id.Icon_Image, node.getIconDrawable());
        }
        if (node.getTitle() == null || node.getTitle().length() <= 0)
        {
            holder.setVisibility(com.selnotor.businessrun.R.id.Title, View.GONE);
        }
        else
        {
            holder.setText(com.selnotor.businessrun.R.id.Title, node.getTitle());
        }

        if (node.getSubtitle() == null || node.getSubtitle().length() <= 0)
        {
            holder.setVisibility(com.selnotor.businessrun.R.id.Sub_Title, View.GONE);
        }
        else
        {
            holder.setText(com.selnotor.businessrun.R.id.Sub_Title, node.getSubtitle());
        }

        if (node.getRightSubTitle() == null || node.getRightSubTitle().length() <= 0)
        {
            holder.setVisibility(com.selnotor.businessrun.R.id.Right_Sub_Title, View.GONE);
        }
        else
        {
            holder.setText(com.selnotor.businessrun.R.id.Right_Sub_Title, node.getRightSubTitle());
        }

        if (node.getChevronTitle() == null || node.getChevronTitle().length() <= 0)
        {
            holder.setVisibility(com.selnotor.businessrun.R.id.Chevron_Title, View.GONE);
        }
        else
        {
            holder.setText(com.selnotor.businessrun.R.id.Chevron_Title, node.getChevronTitle());
        }

        if (node.getChevronSubTitle() == null || node.getChevronSubTitle().length() <= 0)
        {
            holder.setVisibility(com.selnotor.businessrun.R.id.Chevron_Sub_Title, View.GONE);
        }
        else
        {
            holder.setText(com.selnotor.businessrun.R.id.Chevron_Sub_Title, node.getChevronSubTitle());
        }

        if (node.getChevronDrawable() == null)
        {
            holder.setVisibility(com.selnotor.businessrun.R.id.Chevron_Image, View.GONE);
        }
        else
        {
            holder.setImageDrawable(com.selnotor.businessrun.R.id.Chevron_Image, node.getChevronDrawable());
        }

        // The divider hides when this row is type 1, when the next row is type 1, or when this is
        // the last row and last-line dividers are off. With getCount() of 5 and the row at
        // position 3 of type 1, position 2 hides its divider; position 4 shows it only if
        // isShowLastLineDivider is true. The position check stops getItem(position + 1) from
        // reading past the end.
        if (node.getItemType() == 1
                || (holder.getPosition() != getCount() - 1 && ((Node) getItem(holder
                        .getPosition() + 1)).getItemType() == 1)
                || (!isShowLastLineDivider() && !(node.getItemType() == 1) && holder
                        .getPosition() == getCount() - 1))
        {
            holder.setVisibility(com.selnotor.businessrun.R.id.list_view_divider_line, View.GONE);
        }
        else
        {
            holder.setVisibility(com.selnotor.businessrun.R.id.list_view_divider_line, View.VISIBLE);
        }

    }

    /**
     * Scans the children in order, skipping the last one, and returns the first visible child; if
     * none is found it returns the parent itself. The argument is cast to ViewGroup.
     */
    private View getBadgeTagView(View BadgeTagViewParent)
    {
        int SubViewCount = ((ViewGroup) BadgeTagViewParent).getChildCount();
        View VisibleSubView;
        for (int i = 0; i < SubViewCount - 1; ++i)
        {
            VisibleSubView = ((ViewGroup) BadgeTagViewParent).getChildAt(i);
            if (VisibleSubView.getVisibility() == View.VISIBLE)
            {
                return VisibleSubView;
            }
        }
        VisibleSubView = BadgeTagViewParent;
        return VisibleSubView;
    }

    /**
     * Does nothing when the row layout has no Lv_Badge_View. An existing CircleBadgeView is read
     * from that view's tag under the same id.
     */
    public void setBadgeView(Node node, CommonViewHolder holder)
    {
        View Lv_Badge_View = holder.getView(com.selnotor.businessrun.R.id.Lv_Badge_View);
        if (Lv_Badge_View != null)
        {
            BadgeTag BadgeTagData = node.getBadgeTag();
            CircleBadgeView badge = (CircleBadgeView) Lv_Badge_View.getTag(com.selnotor.businessrun.R.id.Lv_Badge_View);
            // With no badge data, or data marked not to show, an existing badge is hidden and no
            // new badge is created.
            if (BadgeTagData == null || !BadgeTagData.isShow())
            {
                if (badge != null)
                {
                    badge.hide(false);
                }
            }
            else
            {
                // A badge is created only when one must be shown and none is found in the tag.
                if (badge == null)
                {
                    badge = new CircleBadgeView(mContext, Lv_Badge_View);
                }
                badge.setBadge(BadgeTagData);
                badge.show(false);
            }
        }
    }

    /**
     * Acts only when always-highlight mode is on. The selected row gets the select colour and
     * every other row gets the default colour, which also resets a reused view that was painted
     * for another position. A selection of -1 means nothing is selected.
     */
    public void SelItemAllwaysHighlight(int position, View convertView)
    {
        if (IsSelItemAllwaysHighlight())
        {
            if (position == getCurSelectPos() && getCurSelectPos() != -1)
            {
                convertView.setBackgroundResource(com.selnotor.businessrun.R.color.list_view_Item_select_color);
            }
            else
            {
                convertView.setBackgroundResource(com.selnotor.businessrun.R.color.list_view_Item_default_color);
            }
        }
    }

    /**
     * Looks up the node at a visible position and inserts a new child right after it in mAllNodes.
     * The child reuses the parent's id and takes the given name.
     */
    public void addExtraNode(int position, String name)
    {
        Node node = mVisibleNodes.get(position);
        int indexOf = mAllNodes.indexOf(node);
        Node exteaNode = new Node(node.getId(), null, name, null, null, null,
                null);
        exteaNode.setParent(node);
        node.getChildren().add(exteaNode);
        // Inserting at indexOf + 1 keeps the child directly after its parent in the flat list. If
        // the node is missing from mAllNodes, indexOf is -1 and the child goes in at index 0.
        mAllNodes.add(indexOf + 1, exteaNode);

        mVisibleNodes = TreeHelper.fliterVisibleNodes(mAllNodes);
        notifyDataSetChanged();
    }

    public void addNode(Node newAddNode)
    {
        addNode(newAddNode, false);
    }

    /**
     * First recurses up the parent chain with isAutoAddParent set, so every ancestor is in the
     * adapter before the node. Children are copied only for the node the caller asked for, never
     * for ancestors. Each added node is a new Node built from the given one.
     */
    private void addNode(Node newAddNode, boolean isAutoAddParent)
    {
        if (newAddNode.getParent() != null)
        {
            addNode(newAddNode.getParent(),true);
        }

        // When a node with the same id already exists, only the requested node's children are
        // attached to it; an existing ancestor is left as it is.
        Node pOldNode = (Node) getItemById(newAddNode.getId());
        if (pOldNode != null)
        {
            if (!isAutoAddParent)
            {
                for (int i = 0; i < newAddNode.getChildren().size(); ++i)
                {
                    Node pChildrenNode = new Node(newAddNode.getChildren()
                            .get(i));
                    pChildrenNode.setParent(pOldNode);
                    pOldNode.getChildren().add(pChildrenNode);
                    mAllNodes.add(pChildrenNode);
                }
            }
        }
        else
        {
            Node pNewNode = new Node(newAddNode);
            if (newAddNode.getParent() != null)
            {
                // This lookup depends on the recursive call above having already added the parent.
                Node pParentNode = (Node) getItemById(newAddNode.getParent().getId());
                pNewNode.setParent(pParentNode);
                pParentNode.getChildren().add(pNewNode);
            }
            mAllNodes.add(pNewNode);

            if (!isAutoAddParent)
            {
                for (int i = 0; i < newAddNode.getChildren().size(); ++i)
                {
                    Node pChildrenNode = new Node(newAddNode.getChildren()
                            .get(i));
                    pChildrenNode.setParent(pNewNode);
                    pNewNode.getChildren().add(pChildrenNode);
                    mAllNodes.add(pChildrenNode);
                }
            }
        }
        
        // TreeHelper.getSortedNodes reorders the tree and Collections.sort then orders it by the
        // Node comparison. A reflection exception is only printed, and the list is left as it was
        // before that step.
        try
        {
            mAllNodes = TreeHelper.getSortedNodes(mAllNodes, 1);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        Collections.sort(mAllNodes);    // 排序
        
        mVisibleNodes = TreeHelper.fliterVisibleNodes(mAllNodes);
        notifyDataSetChanged();
    }

    /**
     * Removes by visible position, then rebuilds the visible list so the indexes match the new
     * tree.
     */
    public void remove(int position)
    {
        remove(mVisibleNodes.get(position));
        mVisibleNodes = TreeHelper.fliterVisibleNodes(mAllNodes);
        notifyDataSetChanged();
    }

    public Node getNode(int position)
    {
        return mVisibleNodes.get(position);
    }

    /**
     * Detaches the node from its parent, and a parent left with no children is removed too,
     * repeating up the chain. Only the node and its direct children are then taken out of
     * mAllNodes; deeper descendants stay in it.
     */
    private void remove(Node node)
    {
       
        if (node.getParent() != null)
        {
            node.getParent().getChildren().remove(node);
            if (node.getParent().getChildren().size() == 0)
            {
                remove(node.getParent());
            }
        }
        if (node.getChildren() != null)
        {
            for (int i = 0; i < node.getChildren().size(); i++)
            {
                mAllNodes.remove(node.getChildren().get(i));
            }
        }
        mAllNodes.remove(node);
    }

    /**
     * Type 0 uses the item layout and any other type uses the divider layout; getItemViewType must
     * keep the same split.
     */
    public int getLayoutResourceId(Node node)
    {
        return  node.getItemType() == 0 ? getItemLayoutResourceId() : getDividerLayoutResourceId();
    }

    public void setLayoutResourceId(int ItemLayoutResourceID,int DividerLayoutResourceId)
    {
         setItemLayoutResourceId(ItemLayoutResourceID);
         setDividerLayoutResourceId(DividerLayoutResourceId);
    }

    public void setItemLayoutResourceId(int ItemLayoutResourceID)
    {
        mItemLayoutResourceID = ItemLayoutResourceID;
    }

    public int getItemLayoutResourceId()
    {
        return mItemLayoutResourceID;
    }

    public void setDividerLayoutResourceId(int LayoutResourceId)
    {
        mDividerLayoutResourceID = LayoutResourceId;
    }

    public int getDividerLayoutResourceId()
    {
        return mDividerLayoutResourceID;
    }

    /**
     * Maps type 0 to view type 0 and every other type to 1, within the count of 2 from
     * getViewTypeCount, so a reused view always has the layout its type needs.
     */
    @Override
    public int getItemViewType(int position)
    {
        return mVisibleNodes.get(position).getItemType() == 0  ? 0 : 1;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }
    
    public boolean isShowLastLineDivider()
    {
        return mShowLastLineDivider;
    }

    public void setShowLastLineDivider(boolean mShowLastLineDivider)
    {
        this.mShowLastLineDivider = mShowLastLineDivider;
    }

}
