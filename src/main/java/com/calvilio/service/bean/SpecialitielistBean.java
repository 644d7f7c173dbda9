/*
 * Serves as both the Gson model of the Contains.SPECIALITIELISTF reply and the sender of its
 * request. One type covers the envelope (ret, message, info, list) and each entry (id,
 * specialitiename, choice), so info and list nest further instances. getData parses the reply once
 * to check ret, then gives the caller either the raw JSON or the server's message. A reply that
 * cannot be parsed ends like a network failure, in onDropline.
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

public class SpecialitielistBean implements Serializable{
    private String ret;
    private String message;
    private SpecialitielistBean info;
    private List<SpecialitielistBean> list;
    private String id;
    private String specialitiename;
    /**
     * Gson leaves this false unless the reply carries a choice key, and getData never reads it.
     */
    private boolean choice;

    /**
     * On success the caller gets the unparsed string, so it must parse it again to reach list or
     * info.
     */
    public void getData(String page, String count, final ICallBack callBack){
        OkGo.<String>post(Contains.SPECIALITIELISTF)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("page", page)
                .params("count", count)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        SpecialitielistBean fb = Utils.fromJson(new Gson(), s, SpecialitielistBean.class);
                        if (fb == null) {
                            // Calling onError with no exception reuses the failure path for a
                            // reply that Gson cannot read.
                            onError(call, response, null);
                            return;
                        }
                        // Only the exact string success counts. Any other ret, a missing one
                        // included, sends message to onError, and that message may be null.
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

    public SpecialitielistBean getInfo() {
        return info;
    }

    public void setInfo(SpecialitielistBean info) {
        this.info = info;
    }

    public List<SpecialitielistBean> getList() {
        return list;
    }

    public void setList(List<SpecialitielistBean> list) {
        this.list = list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSpecialitiename() {
        return specialitiename;
    }

    public void setSpecialitiename(String specialitiename) {
        this.specialitiename = specialitiename;
    }

    public boolean getChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }
}
