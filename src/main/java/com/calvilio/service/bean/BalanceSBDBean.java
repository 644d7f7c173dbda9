/*
 * Holds a doctor's balance figures as strings and also acts as the reply envelope, with ret,
 * message and one nested record in info. getBalanceSBD posts a doctorid to Contains.BALANCESBD and
 * parses the reply into this class only to read ret and message. The caller gets the raw JSON on
 * success, the server message on rejection, or a fixed network-failure text through onDropline.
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

public class BalanceSBDBean implements Serializable {

    /**
     * The amounts are Strings, so any arithmetic needs parsing by the caller; an absent key leaves
     * null, not zero.
     */
    private String availablebalance;
    private String unavailablebalance;
    private String createtime;
    private String totalamount;
    private String doctorid;
    private String balancestates;
    private String id;
    private String updatetime;

    private String ret;
    private String message;
    /**
     * info is a single object, unlike the list in BackinquisitionBean, so the reply holds one
     * balance record.
     */
    private BalanceSBDBean info;

    /**
     * Answers through exactly one of onSuccess, onError or onDropline for each request.
     */
    public void getBalanceSBD(String doctorid, final ICallBack saveCallback) {
        OkGo.<String>post(Contains.BALANCESBD)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("doctorid", doctorid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        BalanceSBDBean bean = Utils.fromJson(new Gson(), s, BalanceSBDBean.class);
                        // A null parse result sends control through onError below, which reports
                        // the dropline text instead of a server message.
                        if (bean == null) {
                            onError(call, response, null);
                            return;
                        }
                        // A null ret fails this test, so the caller receives onError with the
                        // message field.
                        if ("success".equals(bean.getRet())) {
                            saveCallback.onSuccess(s);
                        } else {
                            saveCallback.onError(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // This fixed "network connection failed" text is used only for transport
                        // errors and empty or non-JSON replies.
                        saveCallback.onDropline("网络连接失败");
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

    /**
     * Returns the nested record parsed from info; it is null when the reply lacked that key.
     */
    public BalanceSBDBean getInfo() {
        return info;
    }

    public void setInfo(BalanceSBDBean info) {
        this.info = info;
    }

    public String getAvailablebalance() {
        return availablebalance;
    }

    public void setAvailablebalance(String availablebalance) {
        this.availablebalance = availablebalance;
    }

    public String getUnavailablebalance() {
        return unavailablebalance;
    }

    public void setUnavailablebalance(String unavailablebalance) {
        this.unavailablebalance = unavailablebalance;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(String totalamount) {
        this.totalamount = totalamount;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getBalancestates() {
        return balancestates;
    }

    public void setBalancestates(String balancestates) {
        this.balancestates = balancestates;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
