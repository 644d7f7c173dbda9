/*
 * Posts a blogid to Contains.BLOGCOMMENT with OkGo, forwards the outcome to an ICallBack, and
 * serves as the Gson model of the comment data. One class plays three roles: the reply envelope
 * (ret, message, info), a top-level comment in info, and a reply in a comment's listsub. The tree
 * therefore nests as deep as the JSON does. The callback never gets a parsed object; on success it
 * gets the raw body, which must be parsed again into this class to walk the comments.
 */
package com.calvilio.service.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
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

public class BlogcommentBean implements Serializable{
    private String ret;
    private String message;
    private List<BlogcommentBean> info;
    private String id;
    private String nid;
    private String parentid;
    private String blogid;
    private String userid;
    private String doctorid;
    private String loginstates;
    private String doctorname;
    private String doctorphoto;
    /**
     * Gson reads the JSON key nickname into this field, so getName and setName deal with that
     * value; renaming the field leaves parsing unchanged, while editing the annotation changes
     * which key fills it.
     */
    @SerializedName("nickname")
    private String name;
    private String photo;
    private String backdoctorname;
    private String content;
    private String createtime;
    /**
     * Nested replies to this comment, each again a BlogcommentBean with its own possible listsub;
     * null when the JSON has no such key.
     */
    private List<BlogcommentBean> listsub;

    /**
     * Tags the request with this bean and caches under the literal key "cachePostKey" with
     * CacheMode.DEFAULT, the same literal the other request beans here use.
     */
    public void getBlogcomment(String blogid, final ICallBack callBack){
        OkGo.<String>post(Contains.BLOGCOMMENT)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("blogid", blogid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A fresh Gson is built for each reply; the parse is used only to read ret
                        // and message before the raw string is forwarded.
                        BlogcommentBean fb = Utils.fromJson(new Gson(), s, BlogcommentBean.class);
                        // Null means the body could not be turned into a bean; routing it into
                        // onError below reports it to the caller as onDropline.
                        if (fb == null) {
                            onError(call, response, null);
                            return;
                        }
                        // The literal is compared first, so a missing ret falls to the else branch
                        // instead of throwing.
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

    public List<BlogcommentBean> getInfo() {
        return info;
    }

    public void setInfo(List<BlogcommentBean> info) {
        this.info = info;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getBlogid() {
        return blogid;
    }

    public void setBlogid(String blogid) {
        this.blogid = blogid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getLoginstates() {
        return loginstates;
    }

    public void setLoginstates(String loginstates) {
        this.loginstates = loginstates;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getBackdoctorname() {
        return backdoctorname;
    }

    public void setBackdoctorname(String backdoctorname) {
        this.backdoctorname = backdoctorname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public List<BlogcommentBean> getListsub() {
        return listsub;
    }

    public void setListsub(List<BlogcommentBean> listsub) {
        this.listsub = listsub;
    }
}
