/*
 * Binds ExBlogBean rows into a layout chosen by the caller and hands row taps to the caller's
 * Handler instead of acting on them. The receiver looks the blog up in its own list using arg1.
 * Empty counts are shown as "0", so a missing value reads "赞 0".
 */
package com.calvilio.service.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obrobex.currencyframe.utils.DateUtil;
import com.calvilio.service.R;
import com.calvilio.service.bean.ExBlogBean;
import com.calvilio.service.utils.Utils;

import java.util.List;

/**
 * 博客adapter: title, summary, cover, author, date, praise and comment counts. Tapping a row posts
 * message 1001 with its position.
 */
public class MicroblogAdapter extends BaseListAdapter<ExBlogBean> {

    /**
     * Target of the 1001 messages. onClick uses it without a null check, so it must be non-null.
     */
    private Handler handler;

    public MicroblogAdapter(Context context, List<ExBlogBean> list, int layoutId, Handler handler) {
        super(context, list, layoutId);
        this.handler = handler;
    }

    @Override
    public void conver(ViewHolder holder, final int position, ExBlogBean data) {
        holder.setText(R.id.tv_title, data.getBtitle());
        holder.setText(R.id.tv_content, data.getJianjie());
        holder.setText(R.id.tv_name, data.getDoctorname());
        holder.setText(R.id.tv_date, DateUtil.timeStamp2Date(data.getCreatetime()));
        // Utils.isEmpty decides the fallback; for example, a goodsum of null or "" is shown as "赞
        // 0".
        holder.setText(R.id.tv_goodsum, "赞 " + (Utils.isEmpty(data.getGoodsum()) ? "0" : data.getGoodsum()));
        holder.setText(R.id.tv_commentsum, "评论 " + (Utils.isEmpty(data.getCommentsum()) ? "0" : data.getCommentsum()));
        // A blog without images has no cover.
        if (Utils.isEmpty(data.getImgurl())) {
            // Both branches set visibility because a recycled row may still carry the state of the
            // item it showed before.
            holder.getView(R.id.iv_image).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.iv_image).setVisibility(View.VISIBLE);
            holder.setImage(R.id.iv_image, data.getImgurl(), R.drawable.picture);
        }

        // The listener is set again on every bind so that a recycled row reports its current
        // position, not the one it was first built for.
        holder.getView(R.id.ll_click).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Message msg = new Message();
                msg.what = 1001;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });
    }
}
