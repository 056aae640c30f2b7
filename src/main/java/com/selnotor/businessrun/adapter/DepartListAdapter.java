/*
 * Lists departments from Map rows with "DepartmentName", "DepartmentId" and "SubCount", each with
 * a checkbox, and keeps the selection in the shared static Data.selDepart list. Checking a box
 * adds the department unless its id is already listed, unchecking removes the matching entry, and
 * both record the state and send message 104 to the handler. Each bind rebuilds the checkbox from
 * Data.selDepart, so the selection survives view recycling. setHandler must be called before any
 * box changes, since the listener uses the handler directly.
 */
package com.selnotor.businessrun.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.oa.company.DepartActivity;
import com.selnotor.businessrun.oa.company.model.DEPARTMENT;
import com.selnotor.businessrun.util.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepartListAdapter extends BaseAdapter {

    private List<Map<String, Object>> pagedate;
    private Context mContext;
    /**
     * Maps each row position to its checked state; it is rewritten on every bind and every toggle.
     */
    public Map<Integer, Boolean> state;
    private Handler handler;

    public DepartListAdapter(DepartActivity departActivity, ArrayList<Map<String, Object>> listdata) {
        this.mContext = departActivity;
        this.pagedate = listdata;
        state = new HashMap<Integer, Boolean>();
    }

    @Override
    public int getCount() {
        return pagedate.size();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public Object getItem(int position) {
        return pagedate.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.selectdepartmentsitem, null);
            holder.Departmentstext = (TextView) convertView.findViewById(R.id.Departmentstext);
            holder.DepartmentscheckBox = (CheckBox) convertView.findViewById(R.id.DepartmentscheckBox);
            holder.departLine = (TextView) convertView.findViewById(R.id.departLine);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // 设置分割线
        holder.departLine.setVisibility(View.VISIBLE);
        if (pagedate.get(position).get("SubCount") != null) {
            int subCount = Integer.valueOf(pagedate.get(position).get("SubCount").toString());
            if (subCount == 0) {
                holder.departLine.setVisibility(View.GONE);
            }
        }

        // 禁止选择
        if ("0".equals(Data.pageType)) {
            holder.DepartmentscheckBox.setClickable(false);
        }

        // 设置部门文字
        holder.Departmentstext.setText(pagedate.get(position).get("DepartmentName").toString());

        // This listener is attached before setChecked at the end, so rebinding a recycled row
        // whose box changes state runs it too. The selection list then already matches, and only
        // state and the 104 message are affected.
        holder.DepartmentscheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 添加部门信息list
                    boolean selFlag = true;
                    // Ids are compared as strings, so a department already in the list is never
                    // added twice.
                    if (Data.selDepart != null) {
                        for (DEPARTMENT depart : Data.selDepart) {
                            if (depart.getDepartmentId().equals(pagedate.get(position).get("DepartmentId").toString())) {
                                selFlag = false;
                                break;
                            }
                        }
                    }
                    if (selFlag) {
                        DEPARTMENT depart = new DEPARTMENT();
                        depart.setDepartmentId(pagedate.get(position).get("DepartmentId").toString());
                        depart.setDepartmentName(pagedate.get(position).get("DepartmentName").toString());
                        Data.selDepart.add(depart);
                    }

                } else {
                    // 删除部门信息list
                    if (Data.selDepart != null) {
                        for (DEPARTMENT depart : Data.selDepart) {
                            if (depart.getDepartmentId().equals(pagedate.get(position).get("DepartmentId").toString())) {
                                // The loop stops right after the removal, so iteration never
                                // continues over the changed list, which would throw
                                // ConcurrentModificationException.
                                Data.selDepart.remove(depart);
                                break;
                            }
                        }
                    }
                }

                DepartListAdapter.this.state.put(position, isChecked);
                handler.sendEmptyMessage(104);
            }
        });

        // Each row starts unchecked and becomes checked only if its id is found in Data.selDepart.
        state.put(position, false);
        if (Data.selDepart != null && Data.selDepart.size() > 0) {
            for (DEPARTMENT depart : Data.selDepart) {
                if (depart.getDepartmentId().equals(pagedate.get(position).get("DepartmentId").toString())) {
                    state.put(position, true);
                    break;
                }
            }
        }

        holder.DepartmentscheckBox.setChecked(state.get(position));
        return convertView;
    }

    class Holder {
        TextView Departmentstext;
        CheckBox DepartmentscheckBox;
        TextView departLine;
    }
}
