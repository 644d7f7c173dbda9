/*
 * Holds one record with user, doctor, type, state, timing and image-URL fields, and issues two
 * OkGo form POSTs. getPhoneticinquiry fetches a page of records from Contains.PHONETICINQUIRYF,
 * and speechState sends a state change to Contains.PHONETICINQUIRYU. Both parse the reply into
 * this class only to test ret. Both hand the raw JSON string to ICallBack.onSuccess and the server
 * message to onError, and send unparsable replies and transport errors to onDropline. The two
 * calls share no state apart from both being tagged with the bean instance, so no call order is
 * required.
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

public class PhoneticinquiryFBean implements Serializable{
    private String ret;
    private String message;
    /**
     * As in the sibling beans, one class serves as both reply envelope and record: info holds a
     * single record and list holds a page of them.
     */
    private PhoneticinquiryFBean info;
    private List<PhoneticinquiryFBean> list;
    private String id;
    private String userid;
    private String nickname;
    private String userphoto;
    private String doctorid;
    private String type;
    private String states;
    private String createtime;
    private String settime;
    /**
     * Kept as a single string as delivered; nothing here splits it into separate URLs.
     */
    private String imgurls;

    /**
     * Sends six form fields unchanged, with page and count as strings. The bean instance is the
     * tag, so these requests can be cancelled together through OkGo.
     */
    public void getPhoneticinquiry(String userid, String doctorid, String id, String type, String page, String count, final ICallBack callBack){
        OkGo.<String>post(Contains.PHONETICINQUIRYF)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("userid", userid)
                .params("doctorid", doctorid)
                .params("id", id)
                .params("type", type)
                .params("page", page)
                .params("count", count)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A null parse result is routed into this callback's own onError with no
                        // exception, so the caller sees the same onDropline as for a network
                        // failure.
                        PhoneticinquiryFBean fb = Utils.fromJson(new Gson(), s, PhoneticinquiryFBean.class);
                        if (fb == null) {
                            onError(call, response, null);
                            return;
                        }
                        // Only an exact "success" counts as success; comparing from the constant
                        // side means a reply without ret goes to onError instead of throwing.
                        if("success".equals(fb.getRet())){
                            callBack.onSuccess(s);
                        }else{
                            callBack.onError(fb.getMessage());
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The caller gets the fixed connection-failure text and never the
                        // exception, whether the cause was transport or parsing.
                        callBack.onDropline("网络连接失败");
                    }
                });
    }

    /**
     * Posts id, states, voiceid and userid as given, plus hid, which is always sent as an empty
     * string. The reply is judged exactly as in getPhoneticinquiry, and its raw text is what
     * reaches onSuccess.
     */
    public void speechState(String id, String states, String voiceid, String userid, final ICallBack callBack){
        OkGo.<String>post(Contains.PHONETICINQUIRYU)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", id)
                .params("states", states)
                .params("voiceid", voiceid)
                .params("hid", "")
                .params("userid", userid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Parsing the reply into this class only exposes ret and message for the
                        // checks below.
                        PhoneticinquiryFBean fb = Utils.fromJson(new Gson(), s, PhoneticinquiryFBean.class);
                        if (fb == null) {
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
                        // This is also the path taken when the reply cannot be parsed, because the
                        // success handler calls onError itself.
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

    public PhoneticinquiryFBean getInfo() {
        return info;
    }

    public void setInfo(PhoneticinquiryFBean info) {
        this.info = info;
    }

    public List<PhoneticinquiryFBean> getList() {
        return list;
    }

    public void setList(List<PhoneticinquiryFBean> list) {
        this.list = list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserphoto() {
        return userphoto;
    }

    public void setUserphoto(String userphoto) {
        this.userphoto = userphoto;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getSettime() {
        return settime;
    }

    public void setSettime(String settime) {
        this.settime = settime;
    }

    public String getImgurls() {
        return imgurls;
    }

    public void setImgurls(String imgurls) {
        this.imgurls = imgurls;
    }
}
