/*
 * Binds consultation requests to rows: avatar, nickname, age, description, creation date, an
 * unread marker, a sex-and-age summary whose separators depend on which parts are present, and a
 * status label. Sex, age, dread and states are compared as strings, where "0" hides the sex or age
 * part and marks dread as unread. Tapping the row's click area sends message 101 with the position
 * in arg1 to the handler.
 */
package com.calvilio.service.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.obrobex.currencyframe.utils.DateUtil;
import com.calvilio.service.R;
import com.calvilio.service.bean.InquisitionBean;

import java.util.List;

public class InquiryAdapter extends BaseListAdapter<InquisitionBean> {

    private Handler handler;
    public InquiryAdapter(Context context, List<InquisitionBean> list, int layoutId,  Handler handler){
        super(context, list, layoutId);
        this.handler=handler;
    }


    @Override
    public void conver(ViewHolder holder, final int position, InquisitionBean data) {
        holder.setImage(R.id.img_head, data.getUserphoto(), R.drawable.head);
        holder.setText(R.id.tv_name, data.getNickname());
        // tv_year gets the raw age text here; the blocks below only decide whether it is shown.
        holder.setText(R.id.tv_year, data.getAge());
        holder.setText(R.id.tv_content, data.getIdescribe());
        holder.setText(R.id.tv_date, DateUtil.timeStamp2Date(data.getCreatetime()));

        View view1 = holder.getView(R.id.view1);
        View view2 = holder.getView(R.id.view2);
        TextView tv_sex = holder.getView(R.id.tv_sex);
        TextView tv_year = holder.getView(R.id.tv_year);
        TextView tv_years = holder.getView(R.id.tv_years);
        View views = holder.getView(R.id.views);

        // "0" shows the views marker; any other value, including null, hides it.
        if ("0".equals(data.getDread())){
            views.setVisibility(View.VISIBLE);
        }else {
            views.setVisibility(View.GONE);
        }


        // This block sets the sex text only for "1" and "2", so other non-zero values keep a
        // reused row's old text. The visibilities set here are then fully overwritten by the age
        // block below.
        if(!"0".equals(data.getSex())){
            if ("2".equals(data.getSex())){
                holder.setText(R.id.tv_sex, "女");
            }else if ("1".equals(data.getSex())){
                holder.setText(R.id.tv_sex, "男");
            }
            view1.setVisibility(View.VISIBLE);
            tv_sex.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
        }else {
            view1.setVisibility(View.VISIBLE);
            tv_sex.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }

        // Final visibility per case. Age and sex both set: everything visible. Age only: view1 and
        // the year views. Sex only: view1, tv_sex and view2. Neither: all hidden. For example, age
        // "30" with sex "0" shows view1, tv_year and tv_years.
        if (!"0".equals(data.getAge())){
            if (!"0".equals(data.getSex())){
                view1.setVisibility(View.VISIBLE);
                tv_sex.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                tv_year.setVisibility(View.VISIBLE);
                tv_years.setVisibility(View.VISIBLE);
            }else {
                view1.setVisibility(View.VISIBLE);
                tv_sex.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                tv_year.setVisibility(View.VISIBLE);
                tv_years.setVisibility(View.VISIBLE);
            }

        }else {
            if (!"0".equals(data.getSex())){
                view1.setVisibility(View.VISIBLE);
                tv_sex.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                tv_year.setVisibility(View.GONE);
                tv_years.setVisibility(View.GONE);
            }else {
                view1.setVisibility(View.GONE);
                tv_sex.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                tv_year.setVisibility(View.GONE);
                tv_years.setVisibility(View.GONE);
            }

        }

        TextView tv_have_in_hand = holder.getView(R.id.tv_have_in_hand);

        // "0" gets the in-progress label in themeColor. "1", "2" and "3" all get the same ended
        // label in tv_contents color. Any other value keeps the previous text and color.
        if ("0".equals(data.getStates())) {
            tv_have_in_hand.setText("进行中");
            tv_have_in_hand.setTextColor(ctx.getResources().getColor(R.color.themeColor));
        } else if ("1".equals(data.getStates())) {
            tv_have_in_hand.setText("已结束");
            tv_have_in_hand.setTextColor(ctx.getResources().getColor(R.color.tv_contents));
        } else if ("2".equals(data.getStates())) {
            tv_have_in_hand.setText("已结束");
            tv_have_in_hand.setTextColor(ctx.getResources().getColor(R.color.tv_contents));
        } else if ("3".equals(data.getStates())) {
            tv_have_in_hand.setText("已结束");
            tv_have_in_hand.setTextColor(ctx.getResources().getColor(R.color.tv_contents));
        }

        // position is captured on each bind, so the message reports the row this view shows.
        holder.getView(R.id.ll_click_inquisition).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Message msg = new Message();
                msg.what = 101;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });

    }
}
