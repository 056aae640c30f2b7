/*
 * Adapter that turns a list of NEWCusment records into rows showing the client name plus a second
 * line. For clients the user follows, that line is the contact person; otherwise it lists follower
 * names resolved through Data.getUserInfo. Rows are recycled through a ViewHolder stored in the
 * view's tag.
 */
package com.selnotor.businessrun.crm.custom;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.model.NEWCusment;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.util.CrmEd_search;
import com.selnotor.businessrun.util.Data;

import java.util.List;

public class CrmEd_search_Adpter extends BaseAdapter {
    private CrmEd_search mContext;
    private List<NEWCusment> cctv;
    private LayoutInflater inflater;

    /**
     * @param context
     * @param beans   实体类数组集合通过构造方法传递过来创建一个适配器
     */
    public CrmEd_search_Adpter(CrmEd_search context, List<NEWCusment> beans) {
        this.inflater = LayoutInflater.from(context);//一定要指定加载的布局在哪个上下文中
        this.cctv = beans;
        mContext = context;
    }

    public int getCount() {
        return cctv.size();
    }

    public Object getItem(int position) {
        return cctv.get(position);
    }

    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row already holds its ViewHolder in its tag, so only new rows are inflated
        // and have their views looked up.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.tab_adpterview, null);
            holder.teb_text = (TextView) convertView.findViewById(R.id.teb_text);
            holder.number_phone = (TextView) convertView.findViewById(R.id.number_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.teb_text.setText(cctv.get(position).getClientele_name());
        // Cleared first because a recycled row may still show the previous item's text; it stays
        // empty when the relevant name is missing.
        holder.number_phone.setText("");

        if (cctv.get(position).isIs_my_follow()) {// 我跟进的
            if (!(cctv.get(position).getLink_person_name() == null || "".equals(cctv.get(position).getLink_person_name()))) {
                String Linkman = "联系人:" + cctv.get(position).getLink_person_name();
                holder.number_phone.setText(Linkman);
            }
        } else {// 不是我跟进的
            if (!(cctv.get(position).getFollowPerson() == null || "".equals(cctv.get(position).getFollowPerson()))) {
                // The follower field is a comma-separated list of ids; empty pieces are skipped,
                // and ids with no user or no real name are dropped. Example: "12,,34" with both
                // ids resolving to A and B builds "A、B、", trimmed to "A、B".
                String[] followPerson = cctv.get(position).getFollowPerson().split(",");
                String followName = "";
                for (int i = 0; i < followPerson.length; i++) {
                    if (!(followPerson[i] == null || "".equals(followPerson[i]))) {
                        CompanyPerson cp = Data.getUserInfo(followPerson[i]);
                        if (cp != null) {
                            if (cp.getReal_name() != null) {
                                followName += cp.getReal_name() + "、";
                            }
                        }
                    }
                }
                // 去掉末尾的分隔符
                if (followName.length() > 0) {
                    followName = followName.substring(0, followName.length() - 1);
                }
                // If no id resolves, the label is "跟进人:" with nothing after it.
                String followPersons = "跟进人:" + followName;
                holder.number_phone.setText(followPersons);
                return convertView;
            }
        }
        return convertView;

    }

    /**
     * View中控件对应的  ViewHolder
     */
    static class ViewHolder {
        TextView teb_text;
        TextView number_phone;

    }
}
