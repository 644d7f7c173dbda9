/*
 * Selectable contact list for group chats: each row shows an avatar, a nickname and a checkbox
 * image chosen from two flags. A row whose choice_judge is "1" has no click listener and shows the
 * tj_choose_no image. Other rows send message 101 with the position in arg1 and show choose_ye or
 * choose_no according to getIsChoose().
 */
package com.calvilio.service.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.calvilio.service.R;
import com.calvilio.service.bean.DoctorrelationuserFBean;

import java.util.List;

public class GroupChatContactsAdapter extends BaseListAdapter<DoctorrelationuserFBean> {

    private Handler handler;
    public GroupChatContactsAdapter(Context context, List<DoctorrelationuserFBean> list, int layoutId,Handler handler){
        super(context, list, layoutId);
        this.handler=handler;
    }

    @Override
    public void conver(ViewHolder holder, final int position, DoctorrelationuserFBean data) {
        // getChoice_judge() must be non-null, since equals is called on it here and below.
        if (!data.getChoice_judge().equals("1")) {
            holder.getView(R.id.ll_click).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = 101;
                    msg.arg1 = position;
                    handler.sendMessage(msg);
                }
            });
        } else {
            // Clearing the listener matters when this view was bound earlier as a clickable row,
            // which would otherwise keep that listener.
            holder.getView(R.id.ll_click).setOnClickListener(null);
        }

        ImageView checkbox = holder.getView(R.id.checkbox);

        // Read for every row but used only when choice_judge is not "1".
        boolean Choose=data.getIsChoose();
        if (data.getChoice_judge().equals("1")){
            checkbox.setImageResource(R.drawable.tj_choose_no);
        }else {
            if (Choose) {
                checkbox.setImageResource(R.drawable.choose_ye);
            } else {
                checkbox.setImageResource(R.drawable.choose_no);
            }
        }

        holder.setImage(R.id.avatar, data.getPhoto(), R.drawable.em_default_avatar);
        holder.setText(R.id.name, data.getNickname());
    }
}
