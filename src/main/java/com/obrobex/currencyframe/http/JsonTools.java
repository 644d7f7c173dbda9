/*
 * Runs a SOAP call in the background and sorts its reply into the three ICallBack outcomes.
 * doInBack fills jsonstr from WebService and onSucceed then reads it, so that reply string is the
 * only state the two share.
 */
package com.obrobex.currencyframe.http;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

/**
 * webservice通用请求
 *
 */
public class JsonTools {
    /** The SOAP service address every call is posted to; empty until the app sets it. */
    public static String ENDPOINT = "";

    /**
     * The url is passed as the SOAP method name; the call is posted to ENDPOINT.
     */
    public static void getJsonString(Context ctx, final String url, Map<String, Object> params, final ICallBack saveCallback) {
        new SimpleNetTask(ctx) {
            String jsonstr;

            @Override
            protected void onSucceed() {
                try {
                    // WebService returns this marker when the call fails or yields no result
                    // object; a null jsonstr throws here and lands in the outer catch, which
                    // reports the same drop.
                    if (jsonstr.equals("net error")) {
                        saveCallback.onDropline("网络请求失败");
                        return;
                    }
                    try {
                        JSONObject obj = new JSONObject(jsonstr);
                        // A reply lacking ret or errormsg throws a JSONException and reaches the
                        // inner catch as a drop; only this exact errormsg text is reported as an
                        // expired login.
                        if (obj.get("ret").equals("success")) {
                            saveCallback.onSuccess(jsonstr);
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

                } catch (Exception e) {
                    saveCallback.onDropline("网络请求失败");
                }

            }

            @Override
            protected void doInBack() throws Exception {
                jsonstr = new WebService(ENDPOINT, url, params).getReturnInfo();
            }
        }.execute();
    }

}
