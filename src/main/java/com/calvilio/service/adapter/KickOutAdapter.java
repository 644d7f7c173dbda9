/*
 * Single- or multi-select list of AudoctorsBean rows, each with an avatar, a display name and a
 * checkbox image. A row whose choice_judge is "1" gets no click listener and the tj_choose_no
 * image. Other rows send message 101 with the position in arg1 and show choose_ye or choose_no
 * from getChoose().
 */
package com.calvilio.service.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.calvilio.service.R;
import com.calvilio.service.bean.AudoctorsBean;
import com.calvilio.service.utils.Utils;

import java.util.List;

/**
 * 单选多选adapter
 */
public class KickOutAdapter extends BaseListAdapter<AudoctorsBean> {

    private Handler handler;

    public KickOutAdapter(Context context, List<AudoctorsBean> list, int layoutId, Handler handler){
        super(context, list, layoutId);
        this.handler=handler;
    }


    @Override
    public void conver(ViewHolder holder, final int position, AudoctorsBean data) {
        // getChoice_judge() must be non-null. The else branch clears any listener left on a reused
        // view by an earlier bind.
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
            holder.getView(R.id.ll_click).setOnClickListener(null);
        }

        ImageView checkbox = holder.getView(R.id.checkbox);

        // Consulted only for rows whose choice_judge is not "1".
        boolean Choose=data.getChoose();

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
        // Shows the doctor name when Utils.isEmpty reports it non-empty, and the nickname
        // otherwise.
        if (!Utils.isEmpty(data.getDoctorname())) {
            holder.setText(R.id.name, data.getDoctorname());
        } else {
            holder.setText(R.id.name, data.getNickname());
        }
    }




}
