/*
 * Backs an editable list of DepartmentsEntity names, where each row is an EditText plus a delete
 * area. Typed text is written back into the row's entity through a TextWatcher. A focus flag on
 * the entities, moved by check, marks the one row whose EditText should hold focus after
 * rebinding, with the cursor at the end. Deleting through MyDeleteCompanyDialog removes the entry
 * from departList; an entry that was already saved is also flagged deleted and collected in the
 * public des list.
 */
package com.selnotor.businessrun.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.edittextinlistviewadapter.Line;
import com.selnotor.businessrun.edittextinlistviewadapter.SimpeTextWather;
import com.selnotor.businessrun.entity.DepartmentsEntity;
import com.selnotor.businessrun.oa.company.Company_add_reduce;
import com.selnotor.businessrun.oa.company.MyCallBack;
import com.selnotor.businessrun.util.MyDeleteCompanyDialog;

import java.util.ArrayList;
import java.util.List;

public class CompanyCateListview extends BaseAdapter {

    private List<DepartmentsEntity> departList;
    private Context mContext;
    /**
     * Holds removed entries whose is_del was set to 1; entries that were never saved never enter
     * this list.
     */
    public List<DepartmentsEntity> des = new ArrayList<DepartmentsEntity>();
    private static final String TAG = "CompanyCateListview";

    public CompanyCateListview(Company_add_reduce company_add_reduce, List<DepartmentsEntity> ete) {
        this.mContext = company_add_reduce;
        this.departList = ete;
    }

    /**
     * Adds to the backing list without notifying, so the caller must call notifyDataSetChanged to
     * show the new row.
     */
    public void addlist(DepartmentsEntity sc) {
        departList.add(sc);
    }

    @SuppressLint("UseSparseArrays")
    public List<DepartmentsEntity> getcommitdata() {
        return departList;
    }

    @Override
    public int getCount() {
        return departList.size();
    }

    @Override
    public Object getItem(int position) {
        return departList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.activity_company_cata_adpter, null);
            holder.nametext = (EditText) convertView.findViewById(R.id.nametext);
            holder.mDeleteLayout = (RelativeLayout) convertView.findViewById(R.id.rl_delete_layout);
            convertView.setTag(holder);
            holder.mDeleteLayout.setTag(position);
        } else {
            holder = (Holder) convertView.getTag();
        }
        setEditText(position, holder.nametext);

        // The delete listener is replaced on every bind so that it uses the position this row
        // shows now.
        holder.mDeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyDeleteCompanyDialog(mContext, new MyCallBack() {
                    @Override
                    public void onDelete(boolean b) {
                        // 已保存的部门标记为删除，新建的（"0" 或 "z_" 开头）直接移除
                        DepartmentsEntity depart = departList.get(position);
                        if (!"0".equals(departList.get(position).department_id) && !departList.get(position).department_id.startsWith("z_")) {
                            depart.setIs_del(1);
                            des.add(depart);
                        }
                        // The entry is removed by reference, and notifyDataSetChanged rebinds the
                        // rows so that later rows pick up their shifted positions.
                        departList.remove(depart);
                        notifyDataSetChanged();
                    }

                });
            }

        });
        return convertView;
    }

    class Holder {
        EditText nametext;
        RelativeLayout mDeleteLayout;
    }

    public void setEditText(final int position, final EditText etLine) {
        // The entity is used through its Line interface: getText and setText hold the typed name,
        // and isFocus and setFocus hold the focus flag.
        final Line line = departList.get(position);
        // The previous watcher lives in the EditText's tag; it must be removed before setText, or
        // loading this row's text would write it into the entity the recycled view showed before.
        if (etLine.getTag() instanceof TextWatcher) {
            etLine.removeTextChangedListener((TextWatcher) etLine.getTag());
        }

        if (TextUtils.isEmpty(line.getText())) {
            etLine.setText("");
        } else {
            etLine.setText(line.getText());
        }

        // The focused row gets the cursor at the end of its text, e.g. "Sales" puts the selection
        // at 5; a row not flagged loses any focus it kept from recycling.
        if (line.isFocus()) {
            if (!etLine.isFocused())
                etLine.requestFocus();
            CharSequence text = line.getText();
            int i;
            if (TextUtils.isEmpty(text)) {
                i = 0;
            } else {
                i = text.length();
            }
            etLine.setSelection(i);
        } else if (etLine.isFocused()) {
            etLine.clearFocus();

        }

        etLine.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger up, check moves the focus flag to this row, and focus is requested if
                // the row had neither the flag nor focus. Returning false lets the EditText handle
                // the touch itself as usual.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    boolean isFocus = line.isFocus();
                    check(position);
                    if (!isFocus && !etLine.isFocused()) {
                        etLine.requestFocus();
                        etLine.onWindowFocusChanged(true);
                    }
                }
                return false;
            }
        });

        TextWatcher watcher = new SimpeTextWather() {

            @Override
            public void afterTextChanged(Editable s) {
                // Cleared text is stored as null, not as an empty string.
                if (TextUtils.isEmpty(s)) {
                    line.setText(null);
                    return;
                }
                line.setText(String.valueOf(s));
            }
        };
        // The watcher is attached only after the text has been loaded, so loading does not trigger
        // it; the tag keeps it so the next bind can remove it.
        etLine.addTextChangedListener(watcher);
        etLine.setTag(watcher);
    }

    /**
     * Clears every flag before setting one, so at most one row is marked focused.
     */
    private void check(int position) {
        for (Line line : departList) {
            line.setFocus(false);
        }
        departList.get(position).setFocus(true);
    }


}
