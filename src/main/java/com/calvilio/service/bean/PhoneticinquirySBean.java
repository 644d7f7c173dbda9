/*
 * Fetches and models a completion-status reply. getData posts id and type to
 * Contains.PHONETICINQUIRYSS with OkGo and parses the reply into this class to test ret. The raw
 * JSON goes to ICallBack.onSuccess, a non-success ret sends the server message to onError, and
 * parse or transport failure ends in onDropline. The finishstates and endtime values are read by
 * the caller from info after it parses the raw string again.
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

public class PhoneticinquirySBean implements Serializable{
    private String ret;
    private String message;
    /**
     * A single nested object; unlike most siblings there is no list, so this reply is expected to
     * describe one item.
     */
    private PhoneticinquirySBean info;
    private String finishstates;
    private String endtime;

    /**
     * Both values are sent as form fields unchanged. The bean instance is the request tag, with
     * the shared cache key and CacheMode.DEFAULT.
     */
    public void getData(String id, String type, final ICallBack callBack){
        OkGo.<String>post(Contains.PHONETICINQUIRYSS)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", id)
                .params("type", type)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        PhoneticinquirySBean fb = Utils.fromJson(new Gson(), s, PhoneticinquirySBean.class);
                        if (fb == null) {
                            onError(call, response, null);
                            return;
                        }
                        // Any ret other than exactly "success", including null, reports the
                        // server's message through onError.
                        if("success".equals(fb.getRet())){
                            callBack.onSuccess(s);
                        }else{
                            callBack.onError(fb.getMessage());
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Reached for transport errors and for replies that Utils.fromJson could
                        // not turn into an object.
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

    public PhoneticinquirySBean getInfo() {
        return info;
    }

    public void setInfo(PhoneticinquirySBean info) {
        this.info = info;
    }

    public String getFinishstates() {
        return finishstates;
    }

    public void setFinishstates(String finishstates) {
        this.finishstates = finishstates;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }
}
