/*
 * Binds SpecialitielistBean rows into a caller-chosen layout: the speciality name and a checkbox
 * image picked from getChoice(). Taps go to the Handler as message 101.
 */
package com.calvilio.service.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.calvilio.service.R;
import com.calvilio.service.bean.SpecialitielistBean;

import java.util.List;

/**
 * 专业领域adapter: speciality name with a check mark from getChoice(). Tapping a row posts message
 * 101 with its position.
 */
public class ModifyUserChoiceAdapter extends BaseListAdapter<SpecialitielistBean> {

    /**
     * Target of the 101 messages. onClick uses it without a null check, so it must be non-null.
     */
    private Handler handler;

    public ModifyUserChoiceAdapter(Context context, List<SpecialitielistBean> list, int layoutId, Handler handler) {
        super(context, list, layoutId);
        this.handler = handler;
    }

    @Override
    public void conver(ViewHolder holder, final int position, SpecialitielistBean data) {
        holder.setText(R.id.tv_name, data.getSpecialitiename());
        ImageView checkbox = holder.getView(R.id.checkbox);
        // The image is set in both cases, so a recycled row never keeps a stale check mark.
        checkbox.setImageResource(data.getChoice() ? R.drawable.choose_ye : R.drawable.choose_no);

        // This adapter never changes the bean's choice. The mark only changes once the Handler's
        // owner updates the bean and the list is redrawn.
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
