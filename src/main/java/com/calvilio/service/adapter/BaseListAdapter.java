package com.calvilio.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Single-layout list adapter: each row is bound through ViewHolder by the subclass's conver. The
 * list is the caller's reference, so callers change it in place and call notifyDataSetChanged().
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context ctx;
    protected List<T> datas;
    private int layoutId;

    public BaseListAdapter(Context ctx, List<T> datas, int layoutId) {
        this.ctx = ctx;
        this.datas = datas;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(ctx, convertView, parent, layoutId, position);
        conver(holder, position, getItem(position));
        return holder.getConvertView();
    }

    public abstract void conver(ViewHolder holder, int position, T itemData);
}
