/*
 * Binds FindAreaByTypeBean rows into a caller-chosen layout, with a check image chosen from fabt.
 * Taps send the Handler either 101 or 102, and the adapter itself never changes fabt.
 */
package com.calvilio.service.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.calvilio.service.R;
import com.calvilio.service.bean.FindAreaByTypeBean;

import java.util.List;

/**
 * 专区adapter: area name with a check mark from fabt. Tapping an unchecked row posts 101 (select),
 * a checked one ("1") posts 102 (deselect), both with the position in arg1.
 */
public class SpecialAreaAdapter extends BaseListAdapter<FindAreaByTypeBean> {

    /**
     * Target of the 101 and 102 messages. onClick uses it without a null check, so it must be
     * non-null.
     */
    private Handler handler;

    public SpecialAreaAdapter(Context context, List<FindAreaByTypeBean> list, int layoutId, Handler handler) {
        super(context, list, layoutId);
        this.handler = handler;
    }

    @Override
    public void conver(ViewHolder holder, final int position, final FindAreaByTypeBean data) {
        holder.setText(R.id.tv_name, data.getName());
        ImageView checkbox = holder.getView(R.id.checkbox);
        // The image is set in both cases so a recycled row never keeps another row's mark.
        checkbox.setImageResource("1".equals(data.getFabt()) ? R.drawable.selectss : R.drawable.not_selected);

        holder.getView(R.id.ll_click).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Message msg = new Message();
                // fabt is read when the tap happens, not when the row was bound. For example, "1"
                // sends 102, while null or "0" sends 101.
                msg.what = "1".equals(data.getFabt()) ? 102 : 101;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });
    }
}
