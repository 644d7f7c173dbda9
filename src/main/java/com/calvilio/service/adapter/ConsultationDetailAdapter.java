/*
 * Each bind hides the cell's delete button, sizes the cell to a fifth of the window width and
 * loads the URL with Glide behind a placeholder. The two constructors differ only in whether a
 * handler is kept. datas and the base class hold the same list reference.
 */
package com.calvilio.service.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calvilio.service.R;
import com.calvilio.service.utils.Utils;

import java.util.List;

/**
 * Thumbnail strip for consultation images; tapping one posts message 101 with its position in
 * arg1 to the handler, when one was given.
 */
public class ConsultationDetailAdapter extends BaseListAdapter<String> {

    private Activity activity;
    private Handler handler;
    private List<String> datas;

    public ConsultationDetailAdapter(Context context, List<String> list, int layoutId, Activity activity, Handler handler){
        super(context, list, layoutId);
        this.handler = handler;
        this.activity = activity;
        this.datas = list;
    }

    /**
     * Leaves handler null, so image taps send nothing for adapters built this way.
     */
    public ConsultationDetailAdapter(Context context, List<String> list, int layoutId, Activity activity){
        super(context, list, layoutId);
        this.datas = list;
        this.activity = activity;
    }

    @Override
    public void conver(ViewHolder holder, final int position, String data) {
        ImageView img = holder.getView(R.id.iv_image);
        Button btDel = holder.getView(R.id.bt_del);
        // Hidden on every bind, so the delete button from the shared cell layout never shows in
        // this strip.
        btDel.setVisibility(View.GONE);

        RelativeLayout layout = holder.getView(R.id.cater_layout);
        // A fifth of the window width at 9:12: for 1080 pixels that is 216 wide and 216*9/12 = 162
        // tall.
        int cellWidth = Utils.getWindowsWidth(activity) / 5;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.width = cellWidth;
        params.height = cellWidth*9/12;
        layout.setLayoutParams(params);


        // Built anew on each bind; the placeholder shows while Glide loads the URL, and the
        // request is tied to the base-class ctx.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.picture);

        Glide.with(ctx).
                setDefaultRequestOptions(options).
                load(data).into(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Message msg = new Message();
                msg.what = 101;
                msg.arg1 = position;
                if (handler != null) handler.sendMessage(msg);
            }
        });

    }




}
