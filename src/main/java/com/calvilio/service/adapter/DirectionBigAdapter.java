package com.calvilio.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvilio.service.R;
import com.calvilio.service.bean.BigDirectionTypeBean;

import java.util.List;

/**
 * 大分类筛选adapter: one row per big category, the chosen one ("1") in green.
 */
public class DirectionBigAdapter extends BaseAdapter {

    private Context context;
    public List<BigDirectionTypeBean> list;

    public DirectionBigAdapter(Context context, List<BigDirectionTypeBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_screen, parent, false);
        }
        TextView tv_type = ViewHolder.get(convertView, R.id.tv_type);
        BigDirectionTypeBean bean = list.get(position);
        tv_type.setText(bean.getBigtypename());
        tv_type.setTextColor(context.getResources().getColor("1".equals(bean.getChoiced()) ? R.color.green : R.color.text_drak));
        return convertView;
    }
}
