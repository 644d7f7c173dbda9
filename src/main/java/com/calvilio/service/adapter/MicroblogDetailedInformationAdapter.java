/*
 * Feeds an ExpandableListView from the public comments list: groups are comments, and children are
 * the entries of each comment's getListsub(). Group and child rows are both filled by bind into
 * item_communication_details, and a flag turns the reply-only views on. Taps are sent to the
 * Handler rather than handled as list selection. Ids are plain positions and hasStableIds is
 * false, so after comments changes the caller must notify the adapter.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obrobex.currencyframe.utils.DateUtil;
import com.calvilio.service.R;
import com.calvilio.service.bean.BlogcommentBean;
import com.calvilio.service.utils.Utils;

import java.util.List;

/**
 * 博客评论adapter: groups are top-level comments, children their replies (getListsub()). A group
 * tap posts 101 (arg1 = group), a child tap 102 (arg1 = group, arg2 = child).
 */
public class MicroblogDetailedInformationAdapter extends BaseExpandableListAdapter {

    private Context ctx;
    private Handler handler;
    /**
     * Public so the owner can change the list directly. Every count and view method reads it again
     * on each call, so changes show after a notify.
     */
    public List<BlogcommentBean> comments;

    public MicroblogDetailedInformationAdapter(Context ctx, List<BlogcommentBean> comments, Handler handler) {
        this.ctx = ctx;
        this.comments = comments;
        this.handler = handler;
    }

    @Override
    public int getGroupCount() {
        return comments.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null reply list counts as zero children.
        List<BlogcommentBean> sub = comments.get(groupPosition).getListsub();
        return sub == null ? 0 : sub.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return comments.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // This assumes getListsub() is non-null. The list only asks for indexes below
        // getChildrenCount, which is zero for a null reply list.
        return comments.get(groupPosition).getListsub().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the index inside the group, so children of different groups share ids.
        // This is consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        convertView = bind(convertView, parent, comments.get(groupPosition), false);
        // The separator viewss is hidden on the first group so the list does not open with a
        // divider. For example, group 0 has it gone and group 1 has it visible.
        ViewHolder.get(convertView, R.id.viewss).setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);
        // The listener is replaced on every bind so that a recycled row reports its current group
        // index.
        ViewHolder.get(convertView, R.id.cl_bt_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 101;
                msg.arg1 = groupPosition;
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        convertView = bind(convertView, parent, comments.get(groupPosition).getListsub().get(childPosition), true);
        // Replies never show the group separator.
        ViewHolder.get(convertView, R.id.viewss).setVisibility(View.GONE);
        // The message carries both indexes, so the receiver can find the reply as
        // comments.get(arg1).getListsub().get(arg2).
        ViewHolder.get(convertView, R.id.cl_bt_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 102;
                msg.arg1 = groupPosition;
                msg.arg2 = childPosition;
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }

    /**
     * Fills one comment row: avatar, the doctor name for loginstates "1" (else the user name),
     * content and date; replies also show the arrow and the replied-to name.
     */
    private View bind(View convertView, ViewGroup parent, BlogcommentBean data, boolean child) {
        // A view is inflated only when none is recycled. attachToRoot is false because the list
        // adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_communication_details, parent, false);
        }
        boolean doctor = "1".equals(data.getLoginstates());
        // The head drawable is shown when the avatar fails to load.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.error(Utils.getDrawable(R.drawable.head));
        ImageView iv_image = ViewHolder.get(convertView, R.id.iv_image);
        // setDefaultRequestOptions sets these options as the defaults on the RequestManager for
        // ctx, and then the photo that matches the poster type is loaded.
        Glide.with(ctx).setDefaultRequestOptions(requestOptions)
                .load(doctor ? data.getDoctorphoto() : data.getPhoto()).into(iv_image);
        ((TextView) ViewHolder.get(convertView, R.id.tv_name)).setText(doctor ? data.getDoctorname() : data.getName());
        ((TextView) ViewHolder.get(convertView, R.id.tv_content)).setText(data.getContent());
        ((TextView) ViewHolder.get(convertView, R.id.tv_date)).setText(DateUtil.timeStamp2Date(data.getCreatetime()));
        TextView tv_names = ViewHolder.get(convertView, R.id.tv_names);
        // Groups write an empty string so a recycled view never keeps a reply's replied-to name.
        tv_names.setText(child ? data.getBackdoctorname() : "");
        // One visibility value drives all three reply-only views, so they are always shown or
        // hidden together.
        int replyOnly = child ? View.VISIBLE : View.GONE;
        tv_names.setVisibility(replyOnly);
        ViewHolder.get(convertView, R.id.iv_zhixian).setVisibility(replyOnly);
        ViewHolder.get(convertView, R.id.views).setVisibility(replyOnly);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Taps are handled by the cl_bt_click listeners.
        return false;
    }
}
