/*
 * Serves both as the Gson shape of the account API reply and as its request helper. The reply has
 * an envelope of ret, message and info, where info is a list of this same class carrying the
 * per-account fields. getAccountFBD posts a doctorid and getdelete posts an account id, and both
 * follow the same flow. A reply whose ret is "success" goes to onSuccess as the raw string, any
 * other reply sends its message to onError, and an unparseable body or a network failure ends in
 * onDropline.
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

public class AccountFBDBean implements Serializable{
    private String ret;
    private String message;
    /**
     * Each element holds one account in the id, doctorid, doctorname, accountnumber, type and
     * phone fields. The envelope fields are only filled on the outer object.
     */
    private List<AccountFBDBean> info;
    private String id;
    private String doctorid;
    private String doctorname;
    private String accountnumber;
    private String type;
    private String phone;

    public void getAccountFBD(String doctorid, final ICallBack callBack){
        // The request is tagged with this object, and it uses the same cache key and cache mode as
        // getdelete.
        OkGo.<String>post(Contains.ACCOUNTFBD)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("doctorid", doctorid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body is parsed only to check ret and message; the caller receives
                        // the raw string and parses it again, for example to read getInfo.
                        AccountFBDBean fb = Utils.fromJson(new Gson(), s, AccountFBDBean.class);
                        if (fb == null) {
                            // An unparseable reply is routed to this callback's own onError with a
                            // null exception, so the caller sees the same onDropline as on a
                            // network failure.
                            onError(call, response, null);
                            return;
                        }
                        // Only an exact "success" counts. Any other ret, including null, passes
                        // the server's message, which may itself be null, to onError.
                        if("success".equals(fb.getRet())){
                            callBack.onSuccess(s);
                        }else{
                            callBack.onError(fb.getMessage());
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Every failure gives the caller the same fixed text, whatever the
                        // exception.
                        callBack.onDropline("网络连接失败");
                    }
                });
    }

    /**
     * Same flow as getAccountFBD, but it posts the account id to the delete endpoint.
     */
    public void getdelete(String id, final ICallBack callBack){
        OkGo.<String>post(Contains.ACCOUNTD)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A null parse result is sent to onError below, so unreadable replies also
                        // end in onDropline.
                        AccountFBDBean fb = Utils.fromJson(new Gson(), s, AccountFBDBean.class);
                        if (fb == null) {
                            onError(call, response, null);
                            return;
                        }
                        // As in getAccountFBD, only an exact "success" counts; anything else
                        // passes the server message to onError.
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

    public List<AccountFBDBean> getInfo() {
        return info;
    }

    public void setInfo(List<AccountFBDBean> info) {
        this.info = info;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }

    public String getAccountnumber() {
        return accountnumber;
    }

    public void setAccountnumber(String accountnumber) {
        this.accountnumber = accountnumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
