/*
 * Binds BigDirectionTypeBean entries into the shared item_screen row. Each row's tv_type shows
 * bigtypename, coloured green when choiced equals "1" and text_drak otherwise.
 */
package com.calvilio.service.adapter;

import android.content.Context;
import android.widget.TextView;

import com.calvilio.service.R;
import com.calvilio.service.bean.BigDirectionTypeBean;

import java.util.List;

/**
 * 大分类筛选adapter: one row per big category, the chosen one ("1") in green.
 */
public class DirectionBigAdapter extends BaseListAdapter<BigDirectionTypeBean> {

    public DirectionBigAdapter(Context context, List<BigDirectionTypeBean> list) {
        super(context, list, R.layout.item_screen);
    }

    @Override
    public void conver(ViewHolder holder, int position, BigDirectionTypeBean bean) {
        TextView tv_type = holder.getView(R.id.tv_type);
        tv_type.setText(bean.getBigtypename());
        // Comparing from the literal side means a null choiced counts as not chosen instead of
        // throwing.
        tv_type.setTextColor(ctx.getResources().getColor("1".equals(bean.getChoiced()) ? R.color.green : R.color.text_drak));
    }
}
