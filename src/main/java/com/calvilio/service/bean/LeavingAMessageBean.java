/*
 * Models a record with user and doctor details, title, content, picture, read and comment counts
 * and a creation time, and fetches a page of such records. getData posts the user id, doctor id,
 * record id and paging values as form fields to a URL the caller supplies, using OkGo. The reply
 * is parsed into this same class only to read its ret and message envelope. The raw JSON string,
 * not the parsed bean, goes to ICallBack.onSuccess, so the caller parses it again to reach info or
 * list; unparsable replies and transport errors both end in ICallBack.onDropline.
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

public class LeavingAMessageBean implements Serializable{
    private String ret;
    private String message;
    /**
     * The class nests inside itself: a reply envelope carries one record in info and a page of
     * records in list, and Gson fills both from the same field names.
     */
    private LeavingAMessageBean info;
    private List<LeavingAMessageBean> list;
    private String id;
    private String userid;
    private String unickname;
    private String uphoto;
    private String doctorid;
    private String doctorname;
    private String dphoto;
    private String title;
    private String content;
    private String picture;
    private String isanonymous;
    private String readsum;
    private String commentsum;
    private String createtime;

    /**
     * Takes the endpoint as an argument, so the same reply handling serves whichever URL the
     * caller passes. All values go out as form fields exactly as given, with page and count as
     * strings. The bean instance is the request tag, so OkGo can cancel these requests by that
     * tag. Every request in these classes uses the same literal cache key with CacheMode.DEFAULT.
     */
    public void getData(String userid, String doctorid, String id, String page, String count, String url, final ICallBack callBack){
        OkGo.<String>post(url)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("userid", userid)
                .params("doctorid", doctorid)
                .params("id", id)
                .params("page", page)
                .params("count", count)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A new Gson is built for each reply. When Utils.fromJson yields null,
                        // control goes to this callback's own onError with no exception, so the
                        // caller gets onDropline rather than onError.
                        LeavingAMessageBean fb = Utils.fromJson(new Gson(), s, LeavingAMessageBean.class);
                        if (fb == null) {
                            onError(call, response, null);
                            return;
                        }
                        // Putting the constant first keeps a missing ret from throwing. Any ret
                        // other than exactly "success", including an absent one, sends the
                        // server's message to onError, and that message may itself be null.
                        if("success".equals(fb.getRet())){
                            callBack.onSuccess(s);
                        }else{
                            callBack.onError(fb.getMessage());
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Reached both from the library on transport failure and from the
                        // null-parse branch above. The caller receives only the fixed
                        // connection-failure text and never the exception.
                        callBack.onDropline("网络连接失败");
                    }
                });
    }

    /**
     * This is the envelope status that getData compares against "success". It is null when the
     * reply carried no ret field.
     */
    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    /**
     * Handed unchanged to ICallBack.onError when ret is not "success".
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public LeavingAMessageBean getInfo() {
        return info;
    }

    public void setInfo(LeavingAMessageBean info) {
        this.info = info;
    }

    public List<LeavingAMessageBean> getList() {
        return list;
    }

    public void setList(List<LeavingAMessageBean> list) {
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

    public String getUnickname() {
        return unickname;
    }

    public void setUnickname(String unickname) {
        this.unickname = unickname;
    }

    public String getUphoto() {
        return uphoto;
    }

    public void setUphoto(String uphoto) {
        this.uphoto = uphoto;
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

    public String getDphoto() {
        return dphoto;
    }

    public void setDphoto(String dphoto) {
        this.dphoto = dphoto;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getIsanonymous() {
        return isanonymous;
    }

    public void setIsanonymous(String isanonymous) {
        this.isanonymous = isanonymous;
    }

    public String getReadsum() {
        return readsum;
    }

    public void setReadsum(String readsum) {
        this.readsum = readsum;
    }

    public String getCommentsum() {
        return commentsum;
    }

    public void setCommentsum(String commentsum) {
        this.commentsum = commentsum;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
