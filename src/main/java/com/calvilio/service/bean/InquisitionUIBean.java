/*
 * Posts id, doctorid and dread to Contains.INQUISITIONUI with OkGo and reports the outcome to an
 * ICallBack; the class doubles as the Gson model of the reply. The reply's info is one nested
 * object of this class, carrying states and time as strings. As in the other request methods, the
 * parse here only picks the route; the caller gets the raw body on success and must parse it to
 * read info.
 */
package com.calvilio.service.bean;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.calvilio.service.base.Contains;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import java.io.Serializable;

import okhttp3.Call;
import okhttp3.Response;

public class InquisitionUIBean implements Serializable{
    private String ret;
    private String message;
    private InquisitionUIBean info;
    private String states;
    /**
     * Kept as the raw string; no conversion to a time type happens here.
     */
    private String time;

    /**
     * The three values are sent unchanged as request parameters, and the request is tagged with
     * this instance under the cache key "cachePostKey".
     */
    public void getInquiryStatus(String id, String doctorid, String dread, final ICallBack callBack){
        OkGo.<String>post(Contains.INQUISITIONUI)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", id)
                .params("doctorid", doctorid)
                .params("dread", dread)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        InquisitionUIBean fb = Utils.fromJson(new Gson(), s, InquisitionUIBean.class);
                        if (fb == null) {
                            // A null parse joins the error path and reaches the caller as
                            // onDropline.
                            onError(call, response, null);
                            return;
                        }
                        if("success".equals(fb.getRet())){
                            callBack.onSuccess(s);
                        }else{
                            callBack.onError(fb.getMessage());
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        callBack.onDropline("网络连接失败");
                    }
                });
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public InquisitionUIBean getInfo() {
        return info;
    }

    public void setInfo(InquisitionUIBean info) {
        this.info = info;
    }

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
