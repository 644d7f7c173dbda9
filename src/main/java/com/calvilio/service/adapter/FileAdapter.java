package com.calvilio.service.adapter;

import android.content.Context;

import com.calvilio.service.R;
import com.calvilio.service.bean.FileBean;

import java.util.List;

/**
 * 下载文件adapter: name and size of each downloaded file.
 */
public class FileAdapter extends BaseListAdapter<FileBean> {

    public FileAdapter(Context context, List<FileBean> list) {
        super(context, list, R.layout.item_file);
    }

    @Override
    public void conver(ViewHolder holder, int position, FileBean bean) {
        holder.setText(R.id.tv_name, bean.getName());
        // The size stays unset when it could not be read.
        holder.setText(R.id.tv_size, bean.getSize() == null ? "" : bean.getSize() + "MB");
    }
}
