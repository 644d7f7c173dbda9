/*
 * Lists a doctor's grouped customers, showing avatar, nickname and a relation-source label on each
 * row. Tapping a row's click area sends message 101 to the handler from the constructor, with the
 * row index in arg1.
 */
package com.calvilio.service.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calvilio.service.R;
import com.calvilio.service.bean.DoctorrelationuserFBean;

import java.util.List;

/**
 * 客户分组adapter
 */
public class CustomerAdapter extends BaseListAdapter<DoctorrelationuserFBean> {

    private Handler handler;

    public CustomerAdapter(Context context, List<DoctorrelationuserFBean> list, int layoutId, Handler handler){
        super(context, list, layoutId);
        this.handler=handler;
    }

    @Override
    public void conver(ViewHolder holder, final int position, DoctorrelationuserFBean data) {
        // The photo URL is bound with R.drawable.head as the third argument, the fallback image.
        holder.setImage(R.id.avatar, data.getPhoto(), R.drawable.head);
        holder.setText(R.id.tv_name, data.getNickname());

        // Relation types "1", "2" and "3" map to follow, manual and consultation sources. Other
        // values leave the label empty.
        holder.setText(R.id.tv_raletiontype, "");
        // getRaletiontype() must be non-null because equals is called on it. The three checks run
        // one after another, and at most one can match.
        if (data.getRaletiontype().equals("1"))
            holder.setText(R.id.tv_raletiontype,"来自关注");
        if (data.getRaletiontype().equals("2"))
            holder.setText(R.id.tv_raletiontype,"来自手动");
        if (data.getRaletiontype().equals("3"))
            holder.setText(R.id.tv_raletiontype,"来自咨询");

        // The listener is set again on each bind, so it always carries the position this view is
        // showing.
        holder.getView(R.id.cl_click).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Message msg = new Message();
                msg.what = 101;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });

    }

}
