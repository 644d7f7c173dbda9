/*
 * Shows a grid of image URLs, one per cell, resizing each cell to a third of the window width
 * before binding its image. Tapping an image sends message 1001 to the handler given at
 * construction, with the row position in arg1.
 */
package com.calvilio.service.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvilio.service.R;
import com.calvilio.service.utils.Utils;

import java.util.List;

public class CommunicationDetailsImgAdapter extends BaseListAdapter<String> {

    private Activity activity;
    private Handler handler;

    public CommunicationDetailsImgAdapter(Context context, List<String> list, int layoutId, Activity activity, Handler handler){
        super(context, list, layoutId);
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void conver(ViewHolder holder, final int position, String data) {
        //适应屏幕
        RelativeLayout layout = holder.getView(R.id.cater_layout);
        // Integer math at a 9:11 ratio: for a 1080-pixel window the cell is 360 wide and 360*9/11
        // = 294 tall.
        int cellWidth = Utils.getWindowsWidth(activity) / 3;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.width = cellWidth;
        params.height = cellWidth*9/11;
        layout.setLayoutParams(params);

        holder.setImage(R.id.iv_image, data, R.drawable.picture);
        ImageView imageView = holder.getView(R.id.iv_image);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Message msg = new Message();
                msg.what = 1001;
                // position is final and captured on each bind, so a reused view reports the row it
                // shows now.
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });

    }
}
