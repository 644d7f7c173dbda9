/*
 * Renders a consultation reply thread as chat rows: each item's type decides whether its
 * backcontent fills the user side or the doctor side of one row layout.
 */
package com.calvilio.service.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.calvilio.service.R;
import com.calvilio.service.bean.BackinquisitionBean;

import java.util.List;

public class ConsultationDetailsAdapter extends BaseListAdapter<BackinquisitionBean> {

    public ConsultationDetailsAdapter(Context context, List<BackinquisitionBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void conver(ViewHolder holder, int position, BackinquisitionBean data) {

        LinearLayout llDoctor = holder.getView(R.id.ll_doctor);
        LinearLayout llUser = holder.getView(R.id.ll_user);

        // Type "2" shows the user container and "1" the doctor container. Any other value changes
        // neither, so a reused row keeps the visibility and text it had.
        if ("2".equals(data.getType())) {
            llDoctor.setVisibility(View.GONE);
            llUser.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_user, data.getBackcontent());
        } else if ("1".equals(data.getType())) {
            llDoctor.setVisibility(View.VISIBLE);
            llUser.setVisibility(View.GONE);
            holder.setText(R.id.tv_doctor, data.getBackcontent());
        }

    }

}
