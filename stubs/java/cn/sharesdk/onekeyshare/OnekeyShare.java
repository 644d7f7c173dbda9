// Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare.OnekeyShare): opens the system ACTION_SEND chooser.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {
    private String title, text, imageUrl, url, titleUrl;
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Opens the system chooser instead of ShareSDK's platform list and ignores the image. It
     * reports onComplete as soon as the chooser starts, not when a share succeeds as ShareSDK
     * does.
     */
    public void show(Context context) {
        String link = url != null ? url : titleUrl;
        StringBuilder body = new StringBuilder(text != null ? text : "");
        if (link != null && link.length() > 0) body.append(body.length() > 0 ? "\n" : "").append(link);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (title != null) send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Platform platform = new Platform("SystemShare");
        try {
            context.startActivity(chooser);
        } catch (RuntimeException e) {
            if (callback != null) callback.onError(platform, Platform.ACTION_SHARE, e);
            return;
        }
        if (callback != null) {
            HashMap<String, Object> result = new HashMap<>();
            result.put("text", body.toString());
            if (imageUrl != null) result.put("imageUrl", imageUrl);
            callback.onComplete(platform, Platform.ACTION_SHARE, result);
        }
    }
}
