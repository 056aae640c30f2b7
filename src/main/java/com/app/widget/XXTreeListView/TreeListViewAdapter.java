/*
 * Tree-style SimpleListViewAdapter that always builds a new row: getConvertView passes null as
 * convertView, so no reused view is ever used.
 */
package com.app.widget.XXTreeListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 树形结构ListView Adapter
 * @param <T>
 */
public class TreeListViewAdapter<T> extends SimpleListViewAdapter<T>
{
    public TreeListViewAdapter(Context context, XXListView tree,
            List<T> datas) throws IllegalArgumentException,
            IllegalAccessException
    {
        super(context, tree, datas);
    }

    public View getConvertView(Node node, int position, View convertView,
            ViewGroup parent)
    {
        return super.getConvertView(node, position, null, parent);
    }
}
