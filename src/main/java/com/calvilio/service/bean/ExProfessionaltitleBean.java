/*
 * Requests the list of professional titles from Contains.EXPROFESSIONALTITLE with OkGo and tells
 * an ICallBack how it went; the class is also the Gson model for the reply. The reply's info is a
 * list of this same class, with each entry carrying id and professionalname.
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
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ExProfessionaltitleBean implements Serializable{
    private String ret;
    private String message;
    private List<ExProfessionaltitleBean> info;
    private String id;
    private String professionalname;

    /**
     * Sends no parameters, so every call posts the same empty request and shares the literal cache
     * key "cachePostKey" with the other beans here.
     */
    public void getExProfessionaltitle(final ICallBack callBack){
        OkGo.<String>post(Contains.EXPROFESSIONALTITLE)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        ExProfessionaltitleBean fb = Utils.fromJson(new Gson(), s, ExProfessionaltitleBean.class);
                        // A null parse is pushed into onError and reaches the caller as onDropline
                        // with the fixed network message.
                        if (fb == null) {
                            onError(call, response, null);
                            return;
                        }
                        // Success forwards the raw string, not fb, so the caller must parse again
                        // to read info.
                        if("success".equals(fb.getRet())){
                            callBack.onSuccess(s);
                        }else{
                            callBack.onError(fb.getMessage());
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Runs OkGo's base error handling before telling the caller.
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

    public List<ExProfessionaltitleBean> getInfo() {
        return info;
    }

    public void setInfo(List<ExProfessionaltitleBean> info) {
        this.info = info;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProfessionalname() {
        return professionalname;
    }

    public void setProfessionalname(String professionalname) {
        this.professionalname = professionalname;
    }
}
