/*
 * Serves as both the Gson model of the Contains.TRANSFERFAL reply and the sender of its request.
 * One type covers the envelope (ret, message, info, list) and each record (id, amount,
 * payee_account, payee_real_name, states, createtime), so info and list nest further TransferBean
 * instances. getData posts its five arguments as form parameters, checks ret in a first parse, and
 * passes the caller either the raw JSON or the server message. Unparseable replies and network
 * failures both end in onDropline.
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

public class TransferBean implements Serializable{
    private String ret;
    private String message;
    private TransferBean info;
    private List<TransferBean> list;
    private String id;
    /**
     * This is a String field, so Gson accepts either a JSON string or a JSON number here, and the
     * value is never rounded through a float.
     */
    private String amount;
    /**
     * The underscored names must match the reply's JSON keys exactly, because Gson maps keys by
     * field name.
     */
    private String payee_account;
    private String payee_real_name;
    private String states;
    private String createtime;

    /**
     * The caller receives the unparsed string on success and parses it again to reach list.
     */
    public void getData(String page, String count, String doctorid, String id, String states, final ICallBack callBack){
        OkGo.<String>post(Contains.TRANSFERFAL)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("page", page)
                .params("count", count)
                .params("doctorid", doctorid)
                .params("id", id)
                .params("states", states)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        TransferBean fb = Utils.fromJson(new Gson(), s, TransferBean.class);
                        if (fb == null) {
                            // An unreadable reply is reported through onError with a null
                            // exception, so it reaches the caller as onDropline.
                            onError(call, response, null);
                            return;
                        }
                        // Any ret other than the exact string success, a missing one included,
                        // sends message to onError, and that message may be null.
                        if("success".equals(fb.getRet())){
                            callBack.onSuccess(s);
                        }else{
                            callBack.onError(fb.getMessage());
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Every transport or parse failure reports the same fixed text, and the
                        // exception itself is not forwarded.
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

    public TransferBean getInfo() {
        return info;
    }

    public void setInfo(TransferBean info) {
        this.info = info;
    }

    public List<TransferBean> getList() {
        return list;
    }

    public void setList(List<TransferBean> list) {
        this.list = list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPayee_account() {
        return payee_account;
    }

    public void setPayee_account(String payee_account) {
        this.payee_account = payee_account;
    }

    public String getPayee_real_name() {
        return payee_real_name;
    }

    public void setPayee_real_name(String payee_real_name) {
        this.payee_real_name = payee_real_name;
    }

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
