/*
 * Binds HgroupfBean group-chat rows into a caller-chosen layout: the doctor's head image as
 * avatar, the title as name and the brief as text. Taps are sent to the Handler as message 101.
 */
package com.calvilio.service.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calvilio.service.R;
import com.calvilio.service.bean.HgroupfBean;

import java.util.List;

/**
 * 用户群聊adapter: group avatar, name and announcement. Tapping a row posts message 101 with its
 * position.
 */
public class UserChatGroupAdapter extends BaseListAdapter<HgroupfBean> {

    /**
     * Target of the 101 messages. onClick uses it without a null check, so it must be non-null.
     */
    private Handler handler;

    public UserChatGroupAdapter(Context context, List<HgroupfBean> list, int layoutId, Handler handler) {
        super(context, list, layoutId);
        this.handler = handler;
    }

    @Override
    public void conver(ViewHolder holder, final int position, HgroupfBean data) {
        // em_default_avatar is the placeholder image the holder uses for this avatar.
        holder.setImage(R.id.avatar, data.getDoctorhead(), R.drawable.em_default_avatar);
        holder.setText(R.id.tv_name, data.getTitle());
        holder.setText(R.id.tv_content, data.getBrief());

        // The listener is set again on every bind so that a recycled row sends the position of the
        // group it now shows.
        holder.getView(R.id.ll_click).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Message msg = new Message();
                msg.what = 101;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });
    }
}
