// Stand-in for the app's fork of EaseUI's EaseUserUtils: loads an avatar URL with Glide.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calvilio.service.R;

public class EaseUserUtils {
    public static void setUserAvatars(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ease_default_avatar).error(R.drawable.ease_default_avatar);
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
