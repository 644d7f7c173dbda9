/*
 * Models a blog-record reply and also sends the blog requests whose replies it models. The fields
 * hold the reply envelope (ret, message, info, pagesum, list) and one record's data, so Gson can
 * parse either a list reply or a single record into this same class. Each request method posts
 * form parameters through OkGo and parses the reply only to check ret. It then hands the raw JSON
 * text to the ICallBack, so the caller does the full parse. The one shared state is fben, which
 * getWhetherOrNotBlogger writes on this instance before it notifies its callback.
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

public class ExBlogBean implements Serializable{
    /**
     * Each callback here compares this to "success". Any other value, null included, sends message
     * to ICallBack.onError instead of ICallBack.onSuccess.
     */
    private String ret;
    private String message;
    /**
     * A nested ExBlogBean, so one class describes both the envelope and a single record; Gson
     * fills only the keys present in the JSON.
     */
    private ExBlogBean info;
    /**
     * Kept as the string the server sends; nothing here converts it to a number.
     */
    private String pagesum;
    /**
     * List replies land here, each element parsed as a full ExBlogBean; getData's caller reads
     * them after parsing the raw string it receives.
     */
    private List<ExBlogBean> list;

    private String deletemark;
    private String imgurl;
    private String createtime;

    public String getComplaintscontent() {
        return complaintscontent;
    }

    public void setComplaintscontent(String complaintscontent) {
        this.complaintscontent = complaintscontent;
    }

    private String complaintscontent;
    private String admire;
    private String btitle;
    private String frozen;
    private String comment;
    private String id;
    private String userid;
    private String bcontent;
    private String complaintsid;
    private String realname;
    private String username;
    private String photo;
    /**
     * Defaults to 0. It changes only when getWhetherOrNotBlogger succeeds, or when a parsed reply
     * carries a matching key.
     */
    private int fben;
    private String goodsum;
    private String commentsum;
    private String pageurl;
    private String doctorid;
    private String xdoctorname;
    private String doctorphoto;
    private String jianjie;
    private String headportrait;
    private String doctorname;

    public String getDeletetime() {
        return deletetime;
    }

    public void setDeletetime(String deletetime) {
        this.deletetime = deletetime;
    }

    private String deletetime;
    private String states;
    private String version;
    private String timestamp;
    private String extend;
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }

    public String getJianjie() {
        return jianjie;
    }

    public void setJianjie(String jianjie) {
        this.jianjie = jianjie;
    }

    public String getHeadportrait() {
        return headportrait;
    }

    public void setHeadportrait(String headportrait) {
        this.headportrait = headportrait;
    }


    /**
     * Posts the blog list query with page, count and the id, btitle, doctorid and bcontent
     * filters. On success the caller gets the unparsed body and reads list and pagesum from it.
     */
    public void getData(String page,String count,String id,String btitle,String doctorid,String bcontent, String extend
            , final ICallBack saveCallback){
        // The request is tagged with this bean instance, so OkGo can cancel by that tag all
        // requests this object started.
        OkGo.<String>post(Contains.EXBLOGFINDALLLIST)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("page", page)
                .params("count", count)
                .params("id", id)
                .params("btitle", btitle)
                .params("doctorid",doctorid )
                .params("bcontent", bcontent)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body is parsed here only to read ret and message. A body that is empty
                        // or not valid JSON goes to onError below.
                        ExBlogBean fb = Utils.fromJson(new Gson(), s, ExBlogBean.class);
                        // Because the anonymous class overrides onError, this call runs the
                        // override below. A reply that cannot be parsed therefore reaches the
                        // caller as onDropline, the same as a network failure, and not as onError.
                        if (fb == null) {
                            onError(call, response, null);
                            return;
                        }
                        // The constant goes first so that a reply whose ret is missing gives false
                        // here and not a NullPointerException.
                        if("success".equals(fb.getRet())){
                            // The raw body s is passed on and not fb, so the caller must parse it
                            // again into the type it needs.
                            saveCallback.onSuccess(s);
                        }else{
                            saveCallback.onError(fb.getMessage());
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Lets the OkGo base class handle the failure before the app callback is
                        // told.
                        super.onError(call, response, e);
                        // Every transport failure and every unparsable reply ends here with the
                        // same fixed text. The exception, which may be null, is not passed to the
                        // caller.
                        saveCallback.onDropline("网络连接失败");
                    }
                });
    }
    /**
     * Posts a new blog entry. The userid argument goes out under the "doctorid" key, and the other
     * arguments go under keys of their own names.
     */
    public void setAdd(String userid,String bcontent,String btitle,String imgurl,String complaintsid,String complaintscontent,
                       String admire,String comment, final ICallBack saveCallback){
        OkGo.<String>post(Contains.EXBLOGSAVEONEINFO)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("doctorid", userid)
                .params("bcontent", bcontent)
                .params("btitle", btitle)
                .params("imgurl", imgurl)
                .params("complaintsid",complaintsid )
                .params("complaintscontent", complaintscontent)
                .params("admire", admire)
                .params("comment",comment )
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Same check as in getData: a null parse result is sent to onError, which
                        // reports onDropline.
                        ExBlogBean fb = Utils.fromJson(new Gson(), s, ExBlogBean.class);
                        if (fb == null) {
                            onError(call, response, null);
                            return;
                        }
                        if("success".equals(fb.getRet())){
                            saveCallback.onSuccess(s);
                        }else{
                            saveCallback.onError(fb.getMessage());
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        saveCallback.onDropline("网络连接失败");
                    }
                });
    }
    /**
     * Posts only the record id to the delete endpoint; the reply is checked for ret exactly as in
     * getData.
     */
    public void getDelete(String id,final ICallBack saveCallback){
        OkGo.<String>post(Contains.EXBLOGD)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        ExBlogBean fb = Utils.fromJson(new Gson(), s, ExBlogBean.class);
                        if (fb == null) {
                            onError(call, response, null);
                            return;
                        }
                        if("success".equals(fb.getRet())){
                            saveCallback.onSuccess(s);
                        }else{
                            saveCallback.onError(fb.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        saveCallback.onDropline("网络连接失败");
                    }
                });
    }
    /**
     * Posts to Contains.FOLLOWSTORE with status "2" and empty userid and blogstorestates;
     * ExDoctorBean.getFollowstore posts to the same endpoint with status "1".
     */
    public void getWhetherOrNotBlogger(String doctorid,String blogstoreid,final ICallBack saveCallback){
        OkGo.<String>post(Contains.FOLLOWSTORE)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("userid", "")
                .params("blogstoreid",blogstoreid)
                .params("blogstorestates","")
                .params("doctorid", doctorid)
                .params("status", "2")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // This reply is parsed as FollowstoreBean and not ExBlogBean, because its
                        // info is read as text rather than as a nested record.
                        FollowstoreBean fb = Utils.fromJson(new Gson(), s, FollowstoreBean.class);
                        if (fb == null) {
                            onError(call, response, null);
                            return;
                        }
                        if("success".equals(fb.getRet())){
                            // fben is set before saveCallback.onSuccess, so the callback can
                            // already read the new value through getFben. Example: info "1" makes
                            // fben 1. info must be a decimal integer string, or Integer.parseInt
                            // throws NumberFormatException and the callback is not reached.
                            fben = Integer.parseInt(fb.getInfo());
                            saveCallback.onSuccess(s);
                        }else{
                            saveCallback.onError(fb.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        saveCallback.onDropline("网络连接失败");
                    }
                });
    }

    public String getDoctorphoto() {
        return doctorphoto;
    }

    public void setDoctorphoto(String doctorphoto) {
        this.doctorphoto = doctorphoto;
    }

    public String getXdoctorname() {
        return xdoctorname;
    }

    public void setXdoctorname(String xdoctorname) {
        this.xdoctorname = xdoctorname;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getPageurl() {
        return pageurl;
    }

    public void setPageurl(String pageurl) {
        this.pageurl = pageurl;
    }

    public String getCommentsum() {
        return commentsum;
    }

    public void setCommentsum(String commentsum) {
        this.commentsum = commentsum;
    }

    public String getGoodsum() {
        return goodsum;
    }

    public void setGoodsum(String goodsum) {
        this.goodsum = goodsum;
    }

    /**
     * Gives 0 until getWhetherOrNotBlogger has succeeded on this same instance; other ExBlogBean
     * objects keep their own value.
     */
    public int getFben() {
        return fben;
    }

    public void setFben(int fben) {
        this.fben = fben;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public ExBlogBean getInfo() {
        return info;
    }

    public void setInfo(ExBlogBean info) {
        this.info = info;
    }

    public String getPagesum() {
        return pagesum;
    }

    public void setPagesum(String pagesum) {
        this.pagesum = pagesum;
    }

    public List<ExBlogBean> getList() {
        return list;
    }

    public void setList(List<ExBlogBean> list) {
        this.list = list;
    }

    public String getDeletemark() {
        return deletemark;
    }

    public void setDeletemark(String deletemark) {
        this.deletemark = deletemark;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getAdmire() {
        return admire;
    }

    public void setAdmire(String admire) {
        this.admire = admire;
    }

    public String getBtitle() {
        return btitle;
    }

    public void setBtitle(String btitle) {
        this.btitle = btitle;
    }

    public String getFrozen() {
        return frozen;
    }

    public void setFrozen(String frozen) {
        this.frozen = frozen;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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

    public String getBcontent() {
        return bcontent;
    }

    public void setBcontent(String bcontent) {
        this.bcontent = bcontent;
    }

    public String getComplaintsid() {
        return complaintsid;
    }

    public void setComplaintsid(String complaintsid) {
        this.complaintsid = complaintsid;
    }
}
