// Stand-in for OkGo 2.x POST builder (com.lzy.okgo.request.PostRequest): url-encoded form, enqueued on okhttp3.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * cacheKey and cacheMode are ignored, so nothing is cached, unlike OkGo. The isReplace flag is
 * ignored too, so a repeated key always replaces the earlier value, where OkGo with false adds a
 * second value. Keys with null values are left out of the form.
 */
public class PostRequest {
    private final String url;
    private Object tag;
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest cacheKey(String cacheKey) {
        return this;
    }

    public PostRequest cacheMode(CacheMode cacheMode) {
        return this;
    }

    public PostRequest params(String key, String value) {
        if (key != null) params.put(key, value);
        return this;
    }

    public PostRequest params(String key, String value, boolean... isReplace) {
        return params(key, value);
    }

    public PostRequest params(HttpParams httpParams) {
        if (httpParams != null) {
            for (Map.Entry<String, String> e : httpParams.urlParamsMap.entrySet()) params(e.getKey(), e.getValue());
        }
        return this;
    }

    public void execute(final StringCallback callback) {
        FormBody.Builder form = new FormBody.Builder(StandardCharsets.UTF_8);
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) form.add(e.getKey(), e.getValue());
        }
        Request request;
        try {
            request = new Request.Builder().url(url).tag(tag).post(form.build()).build();
        } catch (RuntimeException e) {
            post(() -> callback.onError(null, null, new IOException("bad url: " + url, e)));
            return;
        }
        OkGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) post(() -> callback.onError(call, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try (ResponseBody rb = response.body()) {
                    body = rb == null ? "" : rb.string();
                } catch (IOException e) {
                    if (!call.isCanceled()) post(() -> callback.onError(call, response, e));
                    return;
                }
                if (call.isCanceled()) return;
                if (response.isSuccessful()) {
                    post(() -> callback.onSuccess(body, call, response));
                } else {
                    post(() -> callback.onError(call, response, new IOException("HTTP " + response.code() + " " + url)));
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
