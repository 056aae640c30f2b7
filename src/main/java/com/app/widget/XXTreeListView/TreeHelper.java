/*
 * Turns a flat list of Node objects into depth-first display order, then filters that order down
 * to the rows that should be visible. convetData2Node links each unlinked node to the first other
 * node whose id equals its pId. getSortedNodes then walks down from the roots through addNode,
 * expanding nodes below defaultExpandLevel, and fliterVisibleNodes keeps the nodes whose ancestors
 * are all expanded. Identity maps track membership and visits, so two distinct nodes that are
 * equal by equals are still kept apart.
 */
package com.app.widget.XXTreeListView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 把数据整理成树节点的列表，并过滤出可见节点。
 * 传入的每个元素都必须是 Node（或其子类），返回的列表是新的列表，里面是同一批节点对象。
 */
public class TreeHelper
{
    /**
     * 整理节点：按 pId 建立父子关系，再按“父节点后面紧跟它的子节点”的顺序排列；
     * 根节点保持传入的顺序。层级小于 defaultExpandLevel 的节点默认展开。
     */
    public static <T> List<Node> getSortedNodes(List<T> datas,
            int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException
    {
        // Throws IllegalArgumentException when any element, null included, is not a Node.
        List<Node> nodes = convetData2Node(datas);
        List<Node> result = new ArrayList<Node>();
        // Membership is by reference; children that are not in the input list are skipped when the
        // tree is walked.
        Map<Node, Boolean> inList = new IdentityHashMap<Node, Boolean>();
        for (Node node : nodes)
        {
            inList.put(node, Boolean.TRUE);
        }
        Map<Node, Boolean> added = new IdentityHashMap<Node, Boolean>();
        // Example: input [C(pId=A's id), A(pId=-1)] gives [A, C], because C has an in-list parent
        // and is reached only through A's children.
        for (Node node : nodes)
        {
            // 父节点不在列表里的，当作根节点
            if (node.getParent() == null || !inList.containsKey(node.getParent()))
            {
                addNode(result, node, defaultExpandLevel, inList, added);
            }
        }
        // 父子关系成环的节点也不能丢
        for (Node node : nodes)
        {
            // Second pass for nodes that no root reaches, e.g. A's parent is B and B's parent is
            // A; they are appended with their subtrees in input order, so each input node appears
            // once in the result.
            if (!added.containsKey(node))
            {
                addNode(result, node, defaultExpandLevel, inList, added);
            }
        }
        return result;
    }

    /**
     * 过滤出可见的节点：根节点，和父节点展开了的节点
     */
    public static List<Node> fliterVisibleNodes(List<Node> nodes)
    {
        List<Node> result = new ArrayList<Node>();
        if (nodes == null)
        {
            return result;
        }
        for (Node node : nodes)
        {
            // Nodes for which isRoot() is true are always kept; any other node needs every
            // ancestor up the chain to be expanded.
            if (node.isRoot() || isAllParentExpend(node))
            {
                result.add(node);
            }
        }
        return result;
    }

    /**
     * Walks parent links upward and stops at the first collapsed ancestor; a node with no parent
     * passes.
     */
    private static boolean isAllParentExpend(Node node)
    {
        Node parent = node.getParent();
        while (parent != null)
        {
            if (!parent.isExpend())
            {
                return false;
            }
            parent = parent.getParent();
        }
        return true;
    }

    /**
     * 把数据转成节点，并按 id / pId 设置父子关系（已设置过的关系保持不变）
     */
    private static <T> List<Node> convetData2Node(List<T> datas)
            throws IllegalArgumentException, IllegalAccessException
    {
        List<Node> nodes = new ArrayList<Node>();
        if (datas == null)
        {
            return nodes;
        }
        for (T t : datas)
        {
            if (!(t instanceof Node))
            {
                throw new IllegalArgumentException("TreeHelper: 数据必须是 Node 类型: "
                        + (t == null ? "null" : t.getClass().getName()));
            }
            nodes.add((Node) t);
        }
        for (Node n : nodes)
        {
            // Existing parent links are kept, and a pId of -1 skips the lookup; a node whose pId
            // matches no id keeps a null parent and later becomes a root.
            if (n.getParent() != null || n.getpId() == -1)
            {
                continue;
            }
            for (Node m : nodes)
            {
                // The first match wins when ids repeat, and m != n stops a node from becoming its
                // own parent when its id equals its pId.
                if (m != n && m.getId() == n.getpId())
                {
                    n.setParent(m);
                    // The contains check keeps the children list free of duplicates when the same
                    // nodes are passed through here more than once.
                    if (!m.getChildren().contains(n))
                    {
                        m.getChildren().add(n);
                    }
                    break;
                }
            }
        }
        return nodes;
    }

    private static void addNode(List<Node> result, Node node, int defaultExpandLevel,
            Map<Node, Boolean> inList, Map<Node, Boolean> added)
    {
        // The visited check keeps each node to one place in the result and ends the recursion when
        // parent links form a cycle.
        if (added.containsKey(node))
        {
            return;
        }
        added.put(node, Boolean.TRUE);
        result.add(node);
        // Expansion is only switched on here, never off; e.g. with defaultExpandLevel 2, non-leaf
        // nodes whose getLevel() is 0 or 1 are expanded and deeper ones keep their current state.
        if (defaultExpandLevel > node.getLevel() && !node.isLeaf())
        {
            node.setExpend(true);
        }
        // Children are visited in their list order, depth-first, so each child's whole subtree
        // follows directly after it.
        for (Node child : node.getChildren())
        {
            if (inList.containsKey(child))
            {
                addNode(result, child, defaultExpandLevel, inList, added);
            }
        }
    }
}
