/*
 * Shows DirectionBean items as a title over a publish date. When type is "home", getCount always
 * reports 3 rows, and any row without data hides its time view but keeps its space. Otherwise
 * there is one row per list element.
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
import com.calvilio.service.bean.DirectionBean;

import java.util.List;

/**
 * 新动向adapter
 */
public class DirectionAdapter extends BaseAdapter {

    private Context context;
    public List<DirectionBean> list;
    private String type;



    public DirectionAdapter(Context context, List<DirectionBean> list, String type){
        this.context = context;
        this.list = list;
        this.type = type;
    }

    /**
     * list is the caller's reference, so clearing here empties the caller's list too before the
     * redraw.
     */
    public void clear(){
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, "home" with one item yields one filled row and two placeholder rows; "home"
        // with ten items shows only items 0 to 2.
        if ("home".equals(type)){
            return 3;
        }else {
            return list.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null and 0 for every position; rows are read from list by index inside getView.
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
        // Positions at or past list.size() occur only in "home" mode, when fewer than three items
        // exist.
        if (position<list.size()){
            publish_time.setVisibility(View.VISIBLE);
            DirectionBean directionBean = list.get(position);
            // For a null element, the title and date keep whatever a reused view last showed.
            if (directionBean!=null){
                tv_tilte.setText(directionBean.getGdtitle());
                // gdcreateTime is formatted by DateUtil.timeStamp2Date into the publish-time text.
                publish_time.setText(DateUtil.timeStamp2Date(directionBean.getGdcreateTime()));
            }
        }else {
            // INVISIBLE keeps the row's height equal to the filled rows.
            publish_time.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
