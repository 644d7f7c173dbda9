/*
 * Posts an id, under a parameter name the caller chooses, plus a userid to a URL the caller
 * supplies, using OkGo, and reports the result to an ICallBack. The class is also the Gson model:
 * the envelope holds info, a list of comments of this type, and each comment may hold replies in
 * listsub of the same type. The parsed bean only decides the route. Success hands the raw body to
 * the callback, a server refusal hands over message, and an unparsable body or an HTTP failure
 * triggers onDropline.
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

public class CommentInformationBean implements Serializable{
    private String ret;
    private String message;
    private List<CommentInformationBean> info;
    private String id;
    private String nid;
    private String parentid;
    private String userid;
    private String doctorid;
    private String loginstates;
    private String doctorname;
    private String doctorphoto;
    private String backdoctorname;
    private String content;
    private String createtime;
    /**
     * Replies under this comment, nesting as deep as the JSON does.
     */
    private List<CommentInformationBean> listsub;

    /**
     * idKey names the id parameter, which lets one method serve different endpoints: with idKey
     * "nid" and id "42", the request carries nid=42 plus the userid field.
     */
    public void getData(String idKey, String id, String userid, String url, final ICallBack callBack){
        OkGo.<String>post(url)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params(idKey, id)
                .params("userid", userid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Because the body is parsed into this class again, the fields checked
                        // here are ret and message at the top of the reply.
                        CommentInformationBean fb = Utils.fromJson(new Gson(), s, CommentInformationBean.class);
                        if (fb == null) {
                            // Feeds the parse failure into the same path as a network error, so
                            // the caller cannot tell the two apart.
                            onError(call, response, null);
                            return;
                        }
                        if("success".equals(fb.getRet())){
                            callBack.onSuccess(s);
                        }else{
                            // message comes straight from the reply and may be null if the reply
                            // left it out.
                            callBack.onError(fb.getMessage());
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The base handling runs before the caller is told, keeping OkGo's own
                        // error step in place.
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

    public List<CommentInformationBean> getInfo() {
        return info;
    }

    public void setInfo(List<CommentInformationBean> info) {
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

    public List<CommentInformationBean> getListsub() {
        return listsub;
    }

    public void setListsub(List<CommentInformationBean> listsub) {
        this.listsub = listsub;
    }
}
