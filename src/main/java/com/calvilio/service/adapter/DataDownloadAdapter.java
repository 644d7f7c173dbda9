package com.calvilio.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvilio.service.R;
import com.calvilio.service.bean.SlideclassBean;

import java.util.List;

/**
 * 资料分类adapter: one row per material category, the chosen one ("1") in green.
 */
public class DataDownloadAdapter extends BaseAdapter {

    private Context context;
    public List<SlideclassBean> list;

    public DataDownloadAdapter(Context context, List<SlideclassBean> list) {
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
        SlideclassBean bean = list.get(position);
        tv_type.setText(bean.getType());
        tv_type.setTextColor(context.getResources().getColor("1".equals(bean.getChoiced()) ? R.color.green : R.color.text_drak));
        return convertView;
    }
}
