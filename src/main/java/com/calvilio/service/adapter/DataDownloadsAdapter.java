/*
 * Shows SlideBean titles with their creation dates. In "home" mode getCount is fixed at 3 whatever
 * the list size. Rows past the end of the list keep their title view as it was and make the time
 * view invisible.
 */
package com.calvilio.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrobex.currencyframe.utils.DateUtil;
import com.calvilio.service.R;
import com.calvilio.service.bean.SlideBean;

import java.util.List;

public class DataDownloadsAdapter extends BaseAdapter {

    private Context context;
    public List<SlideBean> list;
    private String type;



    public DataDownloadsAdapter(Context context, List<SlideBean> list, String type){
        this.context = context;
        this.list = list;
        this.type = type;
    }

    /**
     * Empties the list reference shared with the caller, then asks the view to redraw.
     */
    public void clear(){
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With "home" and two items, rows 0 and 1 show data and row 2 only hides its time. With
        // five items, only the first three are shown.
        if ("home".equals(type)){
            return 3;
        }else {
            return list.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null and 0 for every position; getView binds rows straight from list by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_direction,null);
        }

        TextView tv_tilte = ViewHolder.get(convertView, R.id.tv_tilte);
        TextView publish_time = ViewHolder.get(convertView, R.id.publish_time);
        // Guards the placeholder rows that "home" mode can request beyond the list's end.
        if (position<list.size()){
            publish_time.setVisibility(View.VISIBLE);
            SlideBean slideBean = list.get(position);
            // A null element leaves the reused view's title and date unchanged, while the time
            // view stays visible.
            if (slideBean!=null){
                tv_tilte.setText(slideBean.getTitle());
                publish_time.setText(DateUtil.timeStamp2Date(slideBean.getCreatetime()));
            }
        }else {
            // INVISIBLE rather than GONE, so placeholder rows keep the same height as data rows.
            publish_time.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
