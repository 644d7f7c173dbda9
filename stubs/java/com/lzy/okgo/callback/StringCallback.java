// Stand-in for OkGo 2.x string callback (com.lzy.okgo.callback.StringCallback); called on the main looper.
package com.lzy.okgo.callback;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {
    public abstract void onSuccess(String s, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
        Log.w("OkGo", "request failed" + (response != null ? ": HTTP " + response.code() : ""), e);
    }
}
