/*
 * Binds discussion comments into rows showing avatar, name, date and text, reusing row views
 * through a Holder stored as the view's tag. Text fields are filled only when Data.getUserInfo
 * returns a person for the comment's user id. That person's department and position stand in for
 * missing content. Tapping the avatar opens the Callingcard screen for the comment's author.
 */
package com.selnotor.businessrun.adapter.crm;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.crm.custom.Sessioncommunicationdetails;
import com.selnotor.businessrun.crm.customervisit.Model.Comment_info;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.oa.company.Callingcard;
import com.selnotor.businessrun.util.CircleImageView;
import com.selnotor.businessrun.util.Data;

import java.util.List;

public class SessionDeailAdtper extends BaseAdapter {
    private Context mContext;
    /**
     * Held as passed in; each position maps straight to one Comment_info.
     */
    private List<Comment_info> commentinfo;

    public SessionDeailAdtper(Sessioncommunicationdetails mContext, List<Comment_info> commentinfo) {
        this.mContext = mContext;
        this.commentinfo = commentinfo;

    }

    @Override
    public int getCount() {
        return commentinfo.size();
    }

    @Override
    public Object getItem(int position) {
        return commentinfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are always 0.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A null convertView gets a new inflated row and Holder. Otherwise the Holder saved in its
        // tag is reused, so every field below must be set or cleared on each call.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.clientseedetailsitems, null);
            holder.iconame = (TextView) convertView.findViewById(R.id.iconame);
            holder.nametext = (TextView) convertView.findViewById(R.id.nametext);
            holder.departName = (TextView) convertView.findViewById(R.id.departName);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.icon = (CircleImageView) convertView.findViewById(R.id.icon);
            holder.contenttext = (LinearLayout) convertView.findViewById(R.id.contenttext);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (commentinfo.get(position).getAvatar() != null) {
            Data.getImageLoaderInstance(mContext).DisplayImage("http://avatars.example/" + commentinfo.get(position).getAvatar().toString(), holder.icon, false);
        } else {
            // Clearing the image keeps a reused row from showing the avatar of the comment it
            // showed before.
            holder.icon.setImageDrawable(null);
        }
        // Name, date and content are filled only when Data.getUserInfo knows the author. Otherwise
        // these fields are cleared on this pass.
        CompanyPerson tempPerson = Data.getUserInfo(commentinfo.get(position).getM_user_id());
        if (tempPerson != null) {
            // The badge shows the last two characters of the real name, so "abcd" shows "cd". This
            // shows a shorter name whole.
            holder.iconame.setText(commentinfo.get(position).getReal_name().substring(Math.max(0, commentinfo.get(position).getReal_name().length() - 2)));
            holder.nametext.setText(commentinfo.get(position).getReal_name());
            // The departName field holds the comment's add date here, not a department.
            holder.departName.setText(commentinfo.get(position).getAdd_date());
            // With no discuss content, the content line shows department and position joined by a
            // space. Each is fetched again through Data.getUserInfo.
            if (commentinfo.get(position).getDiscuss_content() == null) {
                holder.content.setText(Data.getUserInfo(commentinfo.get(position).getM_user_id()).getDepartment_name() + " " + Data.getUserInfo(commentinfo.get(position).getM_user_id()).getPosition());
            } else {
                holder.content.setText(commentinfo.get(position).getDiscuss_content());
            }
        } else {
            holder.iconame.setText("");
            holder.nametext.setText("");
            holder.departName.setText("");
            holder.content.setText("");
        }
        // A new listener on every bind ties the tap to the current position, so a reused row opens
        // the card of the comment it now shows.
        holder.icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intents = new Intent(mContext, Callingcard.class);
                // Callingcard receives only the "m_user_id" extra.
                intents.putExtra("m_user_id", commentinfo.get(position).getM_user_id());
                mContext.startActivity(intents);

            }
        });
        return convertView;
    }

    class Holder {
        TextView iconame;
        TextView nametext;            //人名
        TextView departName;
        TextView content;            //内容
        LinearLayout contenttext;
        CircleImageView icon;
    }
}
