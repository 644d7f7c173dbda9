/*
 * Binds SlideclassBean categories into the shared item_screen row. Each row's tv_type shows the
 * bean's type, coloured green when choiced is the string "1" and text_drak otherwise.
 */
package com.calvilio.service.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calvilio.service.R;
import com.calvilio.service.bean.SlideclassBean;

import java.util.List;

/**
 * 资料分类adapter: one row per material category, the chosen one ("1") in green.
 */
public class DataDownloadAdapter extends BaseListAdapter<SlideclassBean> {

    public DataDownloadAdapter(Context context, List<SlideclassBean> list) {
        super(context, list, R.layout.item_screen);
    }

    @Override
    public void conver(ViewHolder holder, int position, SlideclassBean bean) {
        TextView tv_type = holder.getView(R.id.tv_type);
        tv_type.setText(bean.getType());
        // Comparing from the literal side means a null choiced counts as not chosen instead of
        // throwing.
        tv_type.setTextColor(ctx.getResources().getColor("1".equals(bean.getChoiced()) ? R.color.green : R.color.text_drak));
    }
}
