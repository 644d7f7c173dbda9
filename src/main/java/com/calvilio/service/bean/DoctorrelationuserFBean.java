/*
 * Holds a link between a doctorid and a userid, with the user's nickname and photo and a relation
 * type, and also wraps the reply envelope with info, list and pagesum. getData, getAdd and delete
 * each post form parameters to their own Contains endpoint and follow one pattern. Each parses the
 * reply only to read ret and message, then passes the raw JSON to onSuccess, the server message to
 * onError, or a fixed network-failure text to onDropline. The parsed class differs by method
 * (ExHospitalBean for getData, MessageBean for the other two), but only getRet and getMessage are
 * read from it.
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

public class DoctorrelationuserFBean implements Serializable {

    private String id;
    private String doctorid;
    private String userid;
    private String nickname;
    private String photo;
    /**
     * choice_judge keeps its underscore because Gson binds the JSON key to this exact field name.
     */
    private String choice_judge;
    /**
     * choose is the only boolean field, so it is false rather than null when the key is absent.
     * Its getter is getIsChoose while its setter is setChoose, which does not matter to Gson
     * because Gson binds the field name.
     */
    private boolean choose;
    private String raletiontype;

    private String ret;
    private String message;
    private DoctorrelationuserFBean info;
    private String pagesum;
    private List<DoctorrelationuserFBean> list;

    /**
     * @param id         关系表id
     * @param doctorid   医生id
     * @param userid     用户id
     * @param raletiontype 关系属性
     * @param nickname     昵称
     * @param page       页
     * @param count      每页数量
     * @param saveCallback     回调返回json
     */
    public void getData(String id, String doctorid, String userid,
                        String raletiontype, String nickname, String page, String count, final ICallBack saveCallback) {
        // All seven values are sent as given, page and count included as strings.
        OkGo.<String>post(Contains.DOCTORRELATIONUSERF)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", id)
                .params("doctorid", doctorid)
                .params("userid", userid)
                .params("raletiontype", raletiontype)
                .params("nickname", nickname)
                .params("page", page)
                .params("count", count)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        // Only ret and message are read from the ExHospitalBean, so the raw string
                        // s, not this parsed object, reaches the caller.
                        ExHospitalBean bean = Utils.fromJson(new Gson(), s, ExHospitalBean.class);
                        if (bean == null) {
                            onError(call, response, null);
                            return;
                        }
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

    /**
     * @param doctorid     医生id
     * @param userid       用户id
     * @param raletiontype 关系属性
     * @param saveCallback       回调返回json
     */
    public void getAdd(String doctorid, String userid, String raletiontype, final ICallBack saveCallback) {
        // getAdd posts to a different endpoint than getData and sends no id, only the doctorid,
        // userid and raletiontype.
        OkGo.<String>post(Contains.DOCTORRELATIONUSERS)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("doctorid", doctorid)
                .params("userid", userid)
                .params("raletiontype", raletiontype)

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        // MessageBean is enough here because only ret and message are checked.
                        MessageBean bean = Utils.fromJson(new Gson(), s, MessageBean.class);
                        if (bean == null) {
                            onError(call, response, null);
                            return;
                        }
                        if ("success".equals(bean.getRet())) {
                            saveCallback.onSuccess(s);
                        } else {
                            saveCallback.onError(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The text is the same as in getData, so the caller cannot tell a
                        // transport failure from an unreadable reply.
                        saveCallback.onDropline("网络连接失败");
                    }
                });
    }

    /**
     * @param id     关联id
     * @param saveCallback 回调返回json
     */
    public void delete(String id, final ICallBack saveCallback) {
        // delete sends only the link's id; no doctorid or userid goes with it.
        OkGo.<String>post(Contains.DOCTORRELATIONUSERD)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        MessageBean bean = Utils.fromJson(new Gson(), s, MessageBean.class);
                        if (bean == null) {
                            onError(call, response, null);
                            return;
                        }
                        // A rejected delete reaches the caller through onError with the server
                        // message, not through onDropline.
                        if ("success".equals(bean.getRet())) {
                            saveCallback.onSuccess(s);
                        } else {
                            saveCallback.onError(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        saveCallback.onDropline("网络连接失败");
                    }
                });
    }

    public String getChoice_judge() {
        return choice_judge;
    }

    public void setChoice_judge(String choice_judge) {
        this.choice_judge = choice_judge;
    }

    public boolean getIsChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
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

    public DoctorrelationuserFBean getInfo() {
        return info;
    }

    public void setInfo(DoctorrelationuserFBean info) {
        this.info = info;
    }

    public String getPagesum() {
        return pagesum;
    }

    public void setPagesum(String pagesum) {
        this.pagesum = pagesum;
    }

    /**
     * Returns the parsed page of links itself, not a copy, or null when the reply had no list key.
     */
    public List<DoctorrelationuserFBean> getList() {
        return list;
    }

    public void setList(List<DoctorrelationuserFBean> list) {
        this.list = list;
    }

    public String getRaletiontype() {
        return raletiontype;
    }

    public void setRaletiontype(String raletiontype) {
        this.raletiontype = raletiontype;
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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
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
}
