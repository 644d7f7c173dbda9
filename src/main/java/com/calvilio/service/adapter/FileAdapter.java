package com.calvilio.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvilio.service.R;
import com.calvilio.service.bean.FileBean;

import java.util.List;

/**
 * 已下载文件adapter: file name and size in MB.
 */
public class FileAdapter extends BaseAdapter {

    private Context context;
    public List<FileBean> list;

    public FileAdapter(Context context, List<FileBean> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_file, parent, false);
        }
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        TextView tv_size = ViewHolder.get(convertView, R.id.tv_size);
        FileBean bean = list.get(position);
        tv_name.setText(bean.getName());
        // The size stays unset when it could not be read.
        tv_size.setText(bean.getSize() == null ? "" : bean.getSize() + "MB");
        return convertView;
    }
}
