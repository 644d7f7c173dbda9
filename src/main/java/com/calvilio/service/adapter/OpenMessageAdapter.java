/*
 * Binds LeavingAMessageBean rows into a caller-chosen layout: avatar, nickname, title, content and
 * formatted creation time. Taps are not handled here; each is sent to the Handler as message 101
 * with the row position in arg1.
 */
package com.calvilio.service.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obrobex.currencyframe.utils.DateUtil;
import com.calvilio.service.R;
import com.calvilio.service.bean.LeavingAMessageBean;

import java.util.List;

/**
 * 公开留言adapter: the asker's avatar and name, title, content and date. Tapping a row posts
 * message 101 with its position.
 */
public class OpenMessageAdapter extends BaseListAdapter<LeavingAMessageBean> {

    /**
     * Target of the 101 messages. onClick uses it without a null check, so it must be non-null.
     */
    private Handler handler;

    public OpenMessageAdapter(Context context, List<LeavingAMessageBean> list, int layoutId, Handler handler) {
        super(context, list, layoutId);
        this.handler = handler;
    }

    @Override
    public void conver(ViewHolder holder, final int position, LeavingAMessageBean data) {
        // head is the placeholder image that the holder shows for this avatar.
        holder.setImage(R.id.img_head, data.getUphoto(), R.drawable.head);
        holder.setText(R.id.tv_name, data.getUnickname());
        holder.setText(R.id.tv_title, data.getTitle());
        holder.setText(R.id.tv_content, data.getContent());
        holder.setText(R.id.tv_date, DateUtil.timeStamp2Date(data.getCreatetime()));

        // The listener is set again on every bind so that a recycled row reports the position of
        // the item it shows now, which the receiver uses to index its own list.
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
