/*
 * Expandable list of customer remarks: each group is a RemarksFBean whose lists2 holds the child
 * remarks under it. Group and child rows inflate the same item layout. A group row shows only its
 * getYear() text and hides the remark frame; a child row does the reverse and fills in the date
 * and content. Tapping a child's frame sends message 101 with the group index in arg1 and the
 * child index in arg2. Counts and lookups read remarks live, so after changing it the caller must
 * call notifyDataSetChanged.
 */
package com.calvilio.service.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obrobex.currencyframe.utils.DateUtil;
import com.calvilio.service.R;
import com.calvilio.service.bean.RemarksFBean;

import java.util.List;

public class CustomerDetailsAdapter extends BaseExpandableListAdapter {
    private Context ctx;
    private Handler handler;
    /**
     * Public and shared with the caller: each element is a group, and its lists2 holds that
     * group's children.
     */
    public List<RemarksFBean> remarks;


    public CustomerDetailsAdapter(Context context, List<RemarksFBean> remarksFBeans ,Handler handler){
        super();
        this.ctx = context;
        this.handler = handler;
        this.remarks = remarksFBeans;

    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes lists2 directly, so both positions must be in range; an out-of-range index
        // throws.
        return remarks.get(groupPosition).lists2.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // IDs are plain positions and hasStableIds is false, so an ID does not follow a remark
        // when the data changes.
        return childPosition;
    }

    @Override
    public int getGroupCount() {
        return remarks.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return remarks.get(groupPosition).lists2.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return remarks.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Instance field overwritten on each getGroupView call; it only holds the group being bound at
     * that moment.
     */
    private RemarksFBean groupItem;
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // 获取分组元素
        if (convertView == null) {
            // 获取布局填充器
            LayoutInflater inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the layout's own root layout params are not applied
            // against the list.
            convertView = inflater.inflate(R.layout.item_customer_details, null);

        }

        // Group rows show only tv_time. Both visibilities are set on every call because a recycled
        // view may come from a child row.
        groupItem = remarks.get(groupPosition);
        TextView tv_time = convertView.findViewById(R.id.tv_time);
        tv_time.setVisibility(View.VISIBLE);
        tv_time.setText(groupItem.getYear());

        ConstraintLayout cl_frame = convertView.findViewById(R.id.cl_frame);
        cl_frame.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Like groupItem, this holds only the child bound most recently.
     */
    private RemarksFBean childItem;
    /**
     * 获取字节点元素
     *
     */
    @Override
    public View getChildView(final int parentPos, final int childPos, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        if (convertView == null) {
            // 获取布局填充器
            LayoutInflater inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_customer_details, null);
        }

        // 获取childView
        childItem = remarks.get(parentPos).lists2.get(childPos);
        // Hides the header text that a group row may have left visible on this reused view.
        TextView tv_time = convertView.findViewById(R.id.tv_time);
        tv_time.setVisibility(View.GONE);

        ConstraintLayout cl_frame = convertView.findViewById(R.id.cl_frame);
        cl_frame.setVisibility(View.VISIBLE);

        TextView tv_date = convertView.findViewById(R.id.tv_date);
        // getCreatetime() is formatted with DateUtil.timeStamp4Date, a different formatter from
        // the one the list adapters in this package use.
        tv_date.setText(DateUtil.timeStamp4Date(childItem.getCreatetime()));

        TextView tv_content = convertView.findViewById(R.id.tv_content);
        tv_content.setText(childItem.getContent());


        ConstraintLayout cl_click = convertView.findViewById(R.id.cl_click);
        // parentPos and childPos are final parameters captured on each bind, so the message names
        // the exact remark tapped.
        cl_click.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Message msg = new Message();
                msg.what = 101;
                msg.arg1 = parentPos;
                msg.arg2 = childPos;
                handler.sendMessage(msg);
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false keeps the list's own child click from firing; taps reach the code
        // through the cl_click listener instead.
        return false;
    }


    public void clear() {

        // remarks is the caller's list reference, so this also empties the caller's list.
        remarks.clear();
        notifyDataSetChanged();
    }
}
