/*
 * Holds one record as plain string fields (reply text, state, up to four image URLs, user and
 * doctor names and photos) and also serves as the reply envelope through ret, message and a list
 * of records in info. getDataBackinquisition posts four ids to the Contains.BACKINQUISITION
 * endpoint. It parses the reply into this same class only to check ret, then hands the caller the
 * raw string. Gson fills each field by its name, so every field name must match a JSON key
 * exactly.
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

public class BackinquisitionBean implements Serializable {
    /**
     * Every field is a String, even counts and times such as limitcount and createtime, so callers
     * parse numbers themselves and must expect null when a key is absent.
     */
    private String limitcount;
    private String nickname;
    private String parentid;
    private String createtime;
    private String doctorid;
    private String inquisitionid;
    private String userphoto;
    private String type;
    private String doctorname;
    private String doctorphoto;
    /**
     * The four image URLs are four separate keys, bimgurl1 to bimgurl4, not an array; their
     * declaration order does not matter to Gson.
     */
    private String bimgurl4;
    private String bimgurl1;
    private String bimgurl2;
    private String bimgurl3;
    private String backstates;
    private String backcontent;
    private String userid;
    private String id;

    /**
     * When this class is used as a record inside info, these three are filled only if that
     * record's JSON carries the same keys; otherwise they stay null.
     */
    private String ret;
    private String message;
    /**
     * info is a list of this same class, so one parse yields both the envelope and its records.
     */
    private List<BackinquisitionBean> info;

    /**
     * Posts the four ids and answers through exactly one callback: onSuccess with the raw JSON
     * text, onError with the server's message, or onDropline when the request itself fails or the
     * reply is empty or not JSON.
     */
    public void getDataBackinquisition(String userid, String doctorid, String id, String inquisitionid, final ICallBack saveCallback) {
        // tag(this) ties the request to this bean so OkGo can cancel it by tag. Every request in
        // these classes uses the same literal cache key, and CacheMode.DEFAULT leaves caching to
        // the HTTP headers.
        OkGo.<String>post(Contains.BACKINQUISITION)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("userid", userid)
                .params("doctorid", doctorid)
                .params("id", id)
                .params("inquisitionid", inquisitionid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        // The reply is parsed only to read ret and message. The caller gets the
                        // unparsed string and builds its own model from it.
                        // An empty or non-JSON reply is handled like a failed request.
                        BackinquisitionBean bean = Utils.fromJson(new Gson(), s, BackinquisitionBean.class);
                        if (bean == null) {
                            onError(call, response, null);
                            // The return keeps the caller from also receiving onSuccess or onError
                            // after the dropline report.
                            return;
                        }
                        // Putting the literal first means a missing ret (null) takes the else
                        // branch instead of throwing; the caller then gets message, which may
                        // itself be null.
                        if ("success".equals(bean.getRet())) {
                            saveCallback.onSuccess(s);
                        } else {
                            saveCallback.onError(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // This fixed text means "network connection failed" and covers transport
                        // errors and unreadable replies. Rejections reported through ret go to
                        // onError above instead.
                        saveCallback.onDropline("网络连接失败");
                    }
                });
    }


    /**
     * Gson reads and writes the fields directly, so these accessors serve callers only and their
     * names have no effect on parsing.
     */
    public String getDoctorname() {
        return doctorname;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }

    public String getDoctorphoto() {
        return doctorphoto;
    }

    public void setDoctorphoto(String doctorphoto) {
        this.doctorphoto = doctorphoto;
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
     * Returns the parsed list itself, not a copy, or null when the reply had no info key.
     */
    public List<BackinquisitionBean> getInfo() {
        return info;
    }

    public void setInfo(List<BackinquisitionBean> info) {
        this.info = info;
    }

    public String getBimgurl2() {
        return bimgurl2;
    }

    public void setBimgurl2(String bimgurl2) {
        this.bimgurl2 = bimgurl2;
    }

    public String getBimgurl3() {
        return bimgurl3;
    }

    public void setBimgurl3(String bimgurl3) {
        this.bimgurl3 = bimgurl3;
    }

    public String getBackstates() {
        return backstates;
    }

    public void setBackstates(String backstates) {
        this.backstates = backstates;
    }

    public String getLimitcount() {
        return limitcount;
    }

    public void setLimitcount(String limitcount) {
        this.limitcount = limitcount;
    }

    public String getUserphoto() {
        return userphoto;
    }

    public void setUserphoto(String userphoto) {
        this.userphoto = userphoto;
    }

    public String getBimgurl4() {
        return bimgurl4;
    }

    public void setBimgurl4(String bimgurl4) {
        this.bimgurl4 = bimgurl4;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getBimgurl1() {
        return bimgurl1;
    }

    public void setBimgurl1(String bimgurl1) {
        this.bimgurl1 = bimgurl1;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getInquisitionid() {
        return inquisitionid;
    }

    public void setInquisitionid(String inquisitionid) {
        this.inquisitionid = inquisitionid;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * id is the record's own key and is separate from inquisitionid and parentid;
     * getDataBackinquisition sends id and inquisitionid as separate parameters.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBackcontent() {
        return backcontent;
    }

    public void setBackcontent(String backcontent) {
        this.backcontent = backcontent;
    }
}
