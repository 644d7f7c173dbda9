/*
 * Binds TransferBean withdrawal records into a caller-chosen layout: amount with its unit, payee
 * account, formatted date and a state label. Rows are display-only, with no click handling.
 */
package com.calvilio.service.adapter;

import android.content.Context;

import com.obrobex.currencyframe.utils.DateUtil;
import com.calvilio.service.R;
import com.calvilio.service.bean.TransferBean;

import java.util.List;

/**
 * 提现记录adapter: amount, Alipay account, date and state of each withdrawal.
 */
public class PresentRecordAdapter extends BaseListAdapter<TransferBean> {

    public PresentRecordAdapter(Context context, List<TransferBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void conver(ViewHolder holder, int position, TransferBean data) {
        holder.setText(R.id.tv_amount, "提现 " + data.getAmount() + "元");
        holder.setText(R.id.tv_account, "支付宝 " + data.getPayee_account());
        // The creation timestamp is turned into a readable date by DateUtil.timeStamp2Date.
        holder.setText(R.id.tv_date, DateUtil.timeStamp2Date(data.getCreatetime()));
        // States "0" is a recorded request, "1" paid out, "2" failed.
        if ("1".equals(data.getStates())) {
            holder.setText(R.id.tv_states, "已到账");
        } else if ("2".equals(data.getStates())) {
            holder.setText(R.id.tv_states, "提现失败");
        } else {
            // Any state other than "1" or "2", including null, shows 处理中. The comparisons use the
            // literal side, so a null state never throws.
            holder.setText(R.id.tv_states, "处理中");
        }
    }
}
