/*
 * Shows comments as a two-level expandable list. Each group is a top-level CommentInformationBean,
 * and its children come from getListsub. Groups and children use the same item layout, and the
 * reply-only parts are shown only on children. Row clicks do nothing here: when edit is "3" they
 * send a message to the given Handler, 101 with the group index in arg1, or 102 with group and
 * child indexes in arg1 and arg2. The owner of the Handler decides what happens.
 */
package com.calvilio.service.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrobex.currencyframe.utils.DateUtil;
import com.obrobex.currencyframe.view.XCRoundImageView;
import com.calvilio.service.R;
import com.calvilio.service.bean.CommentInformationBean;
import com.calvilio.service.utils.Utils;

import java.util.List;

/**
 * 交流详情适配器
 */
public class CommunicationDetailsEListViewAdapter extends BaseExpandableListAdapter {
    private Context ctx;
    private Handler handler;
    /**
     * Public and held by reference, so clear() also empties the caller's list.
     */
    public List<CommentInformationBean> comments;
    /**
     * Mode string. Only "3" turns on the separator changes, the reply frame and the click
     * messages. It must be non-null because equals is called on it.
     */
    private String edit;


    public CommunicationDetailsEListViewAdapter(Context ctx, List<CommentInformationBean> comments, Handler handler, String edit) {
        this.ctx = ctx;
        this.handler = handler;
        this.comments = comments;
        this.edit = edit;
    }

    public void clear() {
        comments.clear();
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes getListsub is non-null. getChildrenCount returns 0 for a null list, so a group
        // with no replies never asks for a child.
        return comments.get(groupPosition).getListsub().get(childPosition);
    }

    @Override
    public int getGroupCount() {
        return comments.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (comments.get(groupPosition).getListsub() != null) {
            return comments.get(groupPosition).getListsub().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return comments.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions and hasStableIds is false, so the list does not keep row identity
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates and tags a ViewHolder once per new view; a reused view gets its holder back
        // from the tag.
        CommunicationDetailsEListViewAdapter.ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_communication_details, null);
            holder = new CommunicationDetailsEListViewAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommunicationDetailsEListViewAdapter.ViewHolder) convertView.getTag();
        }
        CommentInformationBean itemData = comments.get(groupPosition);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.error(Utils.getDrawable(R.drawable.head));
        // Glide loads the photo and uses the head drawable when the load fails.
        Glide.with(ctx).setDefaultRequestOptions(requestOptions).load(itemData.getDoctorphoto()).into(holder.iv_image);
        holder.tv_name.setText(itemData.getDoctorname());
        holder.tv_content.setText(itemData.getContent());
        holder.tv_date.setText(DateUtil.timeStamp2Date(itemData.getCreatetime()));
        // Groups hide the reply marker, reply-to name and views line, which only children show.
        holder.iv_zhixian.setVisibility(View.GONE);
        holder.tv_names.setVisibility(View.GONE);
        holder.views.setVisibility(View.GONE);
        // In mode "3" the first group hides viewss and later groups show it. In other modes viewss
        // is not touched.
        if (edit.equals("3")) {
            if (groupPosition == 0) {
                holder.viewss.setVisibility(View.GONE);
            } else {
                holder.viewss.setVisibility(View.VISIBLE);
            }
        }

        //条目点击事件
        holder.cl_bt_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edit.equals("3")) {
                    Message msg = new Message();
                    msg.what = 101;
                    msg.arg1 = groupPosition;
                    handler.sendMessage(msg);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CommunicationDetailsEListViewAdapter.ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_communication_details, null);
            holder = new CommunicationDetailsEListViewAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommunicationDetailsEListViewAdapter.ViewHolder) convertView.getTag();
        }
        // Child rows read from the group's getListsub at the same indexes the list passes in.
        final CommentInformationBean itemData = comments.get(groupPosition).getListsub().get(childPosition);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.error(Utils.getDrawable(R.drawable.head));
        Glide.with(ctx).setDefaultRequestOptions(requestOptions).load(itemData.getDoctorphoto()).into(holder.iv_image);
        holder.tv_name.setText(itemData.getDoctorname());
        holder.tv_content.setText(itemData.getContent());
        holder.tv_date.setText(DateUtil.timeStamp2Date(itemData.getCreatetime()));
        holder.iv_zhixian.setVisibility(View.VISIBLE);
        holder.tv_names.setVisibility(View.VISIBLE);
        // Children show the marker and getBackdoctorname text that groups hide.
        holder.tv_names.setText(itemData.getBackdoctorname());

        // Mode "3" children show ll_frame and views and hide viewss.
        if (edit.equals("3")) {
            holder.ll_frame.setVisibility(View.VISIBLE);
            holder.views.setVisibility(View.VISIBLE);
            holder.viewss.setVisibility(View.GONE);
        }

        //条目点击事件
        holder.cl_bt_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edit.equals("3")) {
                    Message msg = new Message();
                    msg.what = 102;
                    msg.arg1 = groupPosition;
                    msg.arg2 = childPosition;
                    handler.sendMessage(msg);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; clicks reach the owner only through the cl_bt_click
        // listener and the Handler.
        return false;
    }

    /**
     * Looks up every row view once per inflated view, so a bind only sets values.
     */
    public class ViewHolder {
        public final View root;
        public final ConstraintLayout cl_bt_click;
        public final XCRoundImageView iv_image;
        public final TextView tv_name;
        public final ImageView iv_zhixian;
        public final TextView tv_names;
        public final TextView tv_content;
        public final TextView tv_date;

        public final LinearLayout ll_frame;
        public final View views;
        public final View viewss;

        public ViewHolder(View root) {
            this.root = root;
            this.cl_bt_click = (ConstraintLayout) root.findViewById(R.id.cl_bt_click);
            this.iv_image = (XCRoundImageView) root.findViewById(R.id.iv_image);
            this.tv_name = (TextView) root.findViewById(R.id.tv_name);
            this.iv_zhixian = (ImageView) root.findViewById(R.id.iv_zhixian);
            this.tv_names = (TextView) root.findViewById(R.id.tv_names);
            this.tv_content = (TextView) root.findViewById(R.id.tv_content);
            this.tv_date = (TextView) root.findViewById(R.id.tv_date);

            this.ll_frame = (LinearLayout) root.findViewById(R.id.ll_frame);
            this.views = root.findViewById(R.id.views);
            this.viewss = root.findViewById(R.id.viewss);
        }
    }

    interface ViewHolders {
    }
}
