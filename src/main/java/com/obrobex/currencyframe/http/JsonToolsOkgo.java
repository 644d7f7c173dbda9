/*
 * Posts form parameters with OkGo and maps the reply onto ICallBack as the SOAP path does: ret
 * equal to success is passed on raw, the token message becomes a login error and anything else
 * becomes a drop.
 */
package com.obrobex.currencyframe.http;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * OkGo通用post请求
 * <p>
 */
public class JsonToolsOkgo {

    public static void getJsonString(Context ctx, final String url, HttpParams params, final ICallBack saveCallback) {
        // OkGo can cancel requests by the context tag; every post uses the same fixed cache key
        // whatever its url or params.
        PostRequest postRequest = OkGo.post(url)
                .tag(ctx)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT);
        postRequest.params(params);

        postRequest.execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject obj = new JSONObject(s);
                    // Unparseable JSON or a missing ret or errormsg key throws and falls to the
                    // catch, which reports a drop.
                    if (obj.get("ret").equals("success")) {
                        saveCallback.onSuccess(s);
                    } else {
                        if (obj.getString("errormsg").equals("token is null!")) {
                            saveCallback.onError("登录失效，请重新登录!");
                        } else {
                            saveCallback.onDropline("网络请求失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    saveCallback.onDropline("网络请求失败");
                }
            }

            // Transport and HTTP failures reach the caller as a drop, never through onError.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                saveCallback.onDropline("网络请求失败");
            }
        });
    }
}
