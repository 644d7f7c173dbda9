/*
 * Fills each list row with a saved account's number and holder name from AccountFBDBean, setting
 * the two text views through BaseListAdapter's holder.
 */
package com.calvilio.service.adapter;

import android.content.Context;

import com.calvilio.service.R;
import com.calvilio.service.bean.AccountFBDBean;

import java.util.List;

public class BindingAlipayAdapter extends BaseListAdapter<AccountFBDBean> {
    public BindingAlipayAdapter(Context ctx, List<AccountFBDBean> datas, int layoutId) {
        super(ctx, datas, layoutId);
    }

    @Override
    public void conver(ViewHolder holder, int position, AccountFBDBean itemData) {
        holder.setText(R.id.tv_account_number, itemData.getAccountnumber());
        holder.setText(R.id.tv_name, itemData.getDoctorname());
    }
}
