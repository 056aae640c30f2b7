/*
 * Models one row of the tree: its id and parent id, texts, drawables, item type, tag and badge.
 * The parent link, child list and expand flag give the tree its shape. Depth comes from walking
 * parent links, and collapsing a node recursively collapses its subtree. The open and close
 * drawables are static, so all nodes share them; setNodeDrawableOpen and setNodeDrawableClose copy
 * them into a node's own drawable. Most setters return this, so they can be chained.
 */
package com.app.widget.XXTreeListView;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class Node implements Comparable<Node> {
    /**
     * ListViewAdapter only enables and reacts to clicks on ITEM rows; DIVIDER marks a row it
     * ignores.
     */
    public static final byte ITEM=0;
    public static final byte DIVIDER=1;
    private static Drawable mNodeOpenDrawable=null;
    private static Drawable mNodeCloseDrawable=null;
    /**
     * Parent id, -1 until setpId is called.
     */
    private int pId=-1;

    private int id;
    private String mTitle=null;
    private int mItemType=ITEM;
    private Drawable mNodeDrawable=null;
    private Drawable mIconDrawable=null;
    private Drawable mChevronDrawable=null;
    private String mSubtitle=null;
    private String mRightSubTitle=null;

    private String mChevronTitle=null;
    private String mChevronSubTitle=null;
    private Object mTag=null;
    private BadgeTag mBadgeTag=null;

    private int level;

    public Node() {
        pId = -1;
    }

    /**
     * Leaves the right subtitle null and the item type ITEM.
     */
    public Node(int id, Drawable IconDrawable, String _title,  String _subtitle,String _chevronTitle,String _chevronSubtitle,Drawable _chevrondrawable) {
        setId(id);
        setIconDrawable(IconDrawable);
        setTitle(_title);
        setSubtitle(_subtitle);
        setChevronTitle(_chevronTitle);
        setChevronSubTitle(_chevronSubtitle);
        setChevronDrawable(_chevrondrawable);
    }
    /**
     * Same as the previous constructor, but also sets the item type, which decides whether
     * ListViewAdapter treats the row as clickable.
     */
    public Node(int id, Drawable IconDrawable, String _title,  String _subtitle,String _chevronTitle,String _chevronSubtitle,Drawable _chevrondrawable,int ItemType)
    {
        setId(id);
        setIconDrawable(IconDrawable);
        setTitle(_title);
        setSubtitle(_subtitle);
        setChevronTitle(_chevronTitle);
        setChevronSubTitle(_chevronSubtitle);
        setChevronDrawable(_chevrondrawable);

        setItemType(ItemType);
    }
    /**
     * Takes a right subtitle instead of an item type, which stays ITEM.
     */
    public Node(int id, Drawable IconDrawable, String _title,  String _subtitle,String _rightSubtitle,String _chevronTitle,String _chevronSubtitle,Drawable _chevrondrawable)
    {
        setId(id);
        setIconDrawable(IconDrawable);
        setTitle(_title);
        setSubtitle(_subtitle);
        setRightSubTitle(_rightSubtitle);
        setChevronTitle(_chevronTitle);
        setChevronSubTitle(_chevronSubtitle);
        setChevronDrawable(_chevrondrawable);
    }
    /**
     * Copies ids, texts, drawables, tag, item type and badge by reference, but not parent,
     * children, level or expand state. The copy therefore starts as a collapsed leaf with no
     * parent.
     */
    public Node(Node pNode)
    {
        setId(pNode.getId());
        setpId(pNode.getpId());
        setNodeDrawable(pNode.getNodeDrawable());
        setIconDrawable(pNode.getIconDrawable());
        setTitle(pNode.getTitle());
        setSubtitle(pNode.getSubtitle());
        setRightSubTitle(pNode.getRightSubTitle());
        setChevronTitle(pNode.getChevronTitle());
        setChevronSubTitle(pNode.getChevronSubTitle());
        setChevronDrawable(pNode.getChevronDrawable());
        setTag(pNode.getTag());
        setItemType(pNode.getItemType());
        setBadgeTag(pNode.getBadgeTag());
    }
    public Object clone()
    {
        return new Node(this);
    }
    public int getId() {
        return id;
    }

    public Node setId(int id) {
        this.id = id;
        return this;
    }

    public int getpId() {
        return pId;
    }

    public Node setpId(int pId) {
        this.pId = pId;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public Node setTitle(String name) {
        this.mTitle = name;
        return this;
    }

    /**
     * Counts steps up the parent chain rather than reading the level field, e.g. a root is 0 and
     * its grandchild is 2.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public Node setLevel(int level) {
        this.level = level;
        return this;
    }

    public boolean isExpend() {
        return isExpend;
    }

    /**
     * Opening touches only this node, while closing also closes every descendant. A node reopened
     * later therefore shows its children collapsed.
     */
    public Node setExpend(boolean isExpend) {
        this.isExpend = isExpend;
        if (!isExpend) {
            for (Node node : children) {
                node.setExpend(false);
            }
        }

        return this;
    }
    public Node setItemType(int ItemType)
    {
        mItemType=ItemType;
        return this;
    }
    public int getItemType()
    {
        return mItemType;
    }
    public Node getParent() {
        return parent;
    }

    public Node setParent(Node parent) {
        this.parent = parent;
        return this;
    }

    public List<Node> getChildren() {
        return children;
    }

    public Node setChildren(List<Node> children) {
        this.children = children;
        return this;
    }

    public boolean isRoot() {
        return parent == null;
    }

    /**
     * A root has no parent and so reports false.
     */
    public boolean isParentExpend() {
        return parent == null ? false : parent.isExpend();
    }

    /**
     * Relies on children never being null; the list starts empty, and only setChildren can replace
     * it.
     */
    public boolean isLeaf() {
        return children.size() == 0;
    }

    private Node parent;
    /**
     * Starts as an empty list, so isLeaf and setExpend work on a fresh node.
     */
    private List<Node> children = new ArrayList<Node>();

    private boolean isExpend = false;

    /**
     * Orders by ascending id through the difference of ids, e.g. ids 3 and 7 give -4.
     */
    @Override
    public int compareTo(Node another) {
        return getId() - another.getId();
    }


    public Drawable getNodeDrawable() {
        return mNodeDrawable;
    }
    public Node setNodeDrawable(Drawable NodeDrawable) {
        this.mNodeDrawable = NodeDrawable;
        return this;
    }
    public static Drawable getNodeOpneDrawable() {
        return mNodeOpenDrawable;
    }
    public static Drawable getNodeCloseDrawable() {
        return mNodeCloseDrawable;
    }
    /**
     * Sets the drawables for all nodes. A node that already copied one keeps it until
     * setNodeDrawableOpen or setNodeDrawableClose runs again.
     */
    public static void setNodeDrawable(Drawable openNodeDrawable,Drawable closeNodeDrawable) {
        mNodeOpenDrawable = openNodeDrawable;
        mNodeCloseDrawable=closeNodeDrawable;
    }
    /**
     * Copies the current shared open drawable into this node's own drawable, which getNodeDrawable
     * then returns.
     */
    public Node setNodeDrawableOpen()
    {
        mNodeDrawable=getNodeOpneDrawable();
        return this;
    }
    public Node setNodeDrawableClose()
    {
        mNodeDrawable=getNodeCloseDrawable();
        return this;
    }
    public Drawable getIconDrawable() {
        return mIconDrawable;
    }
    public Node setIconDrawable(Drawable mIconDrawable) {
        this.mIconDrawable = mIconDrawable;
        return this;
    }
    public Drawable getChevronDrawable() {
        return mChevronDrawable;
    }
    public Node setChevronDrawable(Drawable mChevronDrawable) {
        this.mChevronDrawable = mChevronDrawable;
        return this;
    }

    public String getSubtitle() {
        return mSubtitle;
    }
    public Node setSubtitle(String mSubtitle) {
        this.mSubtitle = mSubtitle;
        return this;
    }
    public String getRightSubTitle() {
        return mRightSubTitle;
    }
    public Node setRightSubTitle(String RightSubtitle) {
        this.mRightSubTitle = RightSubtitle;
        return this;
    }
    public String getChevronTitle() {
        return mChevronTitle;
    }

    public Node setChevronTitle(String mChevronTitle) {
        this.mChevronTitle = mChevronTitle;
        return this;
    }

    public String getChevronSubTitle() {
        return mChevronSubTitle;
    }

    public Node setChevronSubTitle(String mChevronSubtitle) {
        this.mChevronSubTitle = mChevronSubtitle;
        return this;
    }
    public BadgeTag getBadgeTag() {
        return mBadgeTag;
    }

    /**
     * Unlike the other setters it returns nothing, so it cannot be chained.
     */
    public void setBadgeTag(BadgeTag pBadgeTag)
    {
        mBadgeTag=pBadgeTag;
    }
    public Object getTag() {
        return mTag;
    }

    public Node setTag(Object pTag)
    {
        mTag=pTag;
        return this;
    }

}
