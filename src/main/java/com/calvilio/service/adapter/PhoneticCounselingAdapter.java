/*
 * Fills each row of a voice or video consultation list from one request bean through the base
 * adapter's ViewHolder. Data flows one way, from the bean into the row's views. Taps flow back
 * through the Handler given at construction, so the owning screen decides what a tap does. The
 * screen reads arg1 to find the row.
 */
package com.calvilio.service.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.obrobex.currencyframe.utils.DateUtil;
import com.calvilio.service.R;
import com.calvilio.service.bean.PhoneticinquiryFBean;

import java.util.List;

/**
 * 语音/视频问诊adapter: patient avatar and name, request date, call time and whether the call was
 * made. Tapping a row posts message 101 with its position.
 */
public class PhoneticCounselingAdapter extends BaseListAdapter<PhoneticinquiryFBean> {

    /**
     * The screen's Handler. It must not be null, since the click listener sends to it without a
     * check.
     */
    private Handler handler;

    public PhoneticCounselingAdapter(Context context, List<PhoneticinquiryFBean> list, int layoutId, Handler handler) {
        super(context, list, layoutId);
        this.handler = handler;
    }

    @Override
    public void conver(ViewHolder holder, final int position, PhoneticinquiryFBean data) {
        holder.setImage(R.id.img_head, data.getUserphoto(), R.drawable.head);
        holder.setText(R.id.tv_name, data.getNickname());
        holder.setText(R.id.tv_date, DateUtil.timeStamp2Date(data.getCreatetime()));
        // Equal createtime and settime mean no call time was chosen. For example, both "1000"
        // shows 未设定通话时间. A null createtime skips equals and takes the else branch.
        if (data.getCreatetime() != null && data.getCreatetime().equals(data.getSettime())) {
            holder.setText(R.id.tv_time, "未设定通话时间");
        } else {
            holder.setText(R.id.tv_time, "通话时间 " + DateUtil.timeStamp2Date(data.getSettime()));
        }

        // States "1" means the call was placed; "0" and "2" are still waiting.
        TextView tv_have_in_hand = holder.getView(R.id.tv_have_in_hand);
        // Putting the constant first means a null states shows 未通话 instead of throwing.
        if ("1".equals(data.getStates())) {
            tv_have_in_hand.setText("已通话");
            tv_have_in_hand.setTextColor(ctx.getResources().getColor(R.color.tv_contents));
        } else {
            tv_have_in_hand.setText("未通话");
            tv_have_in_hand.setTextColor(ctx.getResources().getColor(R.color.themeColor));
        }

        // The listener is set again on every bind because a recycled row view still holds the
        // previous row's listener. The final position is captured so each tap reports this row's
        // index.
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
