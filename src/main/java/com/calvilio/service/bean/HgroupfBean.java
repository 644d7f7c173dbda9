/*
 * Fetches a page of entries for a group and a doctor from Contains.HGROUPF with OkGo and routes
 * the outcome to an ICallBack; the class also models the reply for Gson. The reply's info is one
 * nested object of this class, and list holds entries of it. Each entry has ids, a title, a brief,
 * the doctor's name and head, and a createtime string. The parse only picks between onSuccess with
 * the raw body, onError with message, and onDropline for failures.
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

public class HgroupfBean implements Serializable{
    private String ret;
    private String message;
    /**
     * A single nested bean, not a list, so it can carry its own list; null when the reply lacks
     * the key.
     */
    private HgroupfBean info;
    private List<HgroupfBean> list;
    private String id;
    private String groupid;
    private String title;
    private String brief;
    private String doctorid;
    private String doctorhead;
    private String doctorname;
    /**
     * Kept as the raw string from the reply; no date parsing happens here.
     */
    private String createtime;

    /**
     * All four values are posted as given, e.g. groupid "3", doctorid "8", page "1", count "20",
     * with no checks here.
     */
    public void getData(String groupid, String doctorid, String page, String count, final ICallBack callBack){
        OkGo.<String>post(Contains.HGROUPF)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("groupid", groupid)
                .params("doctorid", doctorid)
                .params("page", page)
                .params("count", count)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        HgroupfBean fb = Utils.fromJson(new Gson(), s, HgroupfBean.class);
                        // A null parse is handed to onError, which the caller then sees as
                        // onDropline.
                        if (fb == null) {
                            onError(call, response, null);
                            return;
                        }
                        // Only an exact "success" passes the raw body on; any other ret sends
                        // message, possibly null, to onError.
                        if("success".equals(fb.getRet())){
                            callBack.onSuccess(s);
                        }else{
                            callBack.onError(fb.getMessage());
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // One fixed message covers both HTTP failures and unparsable replies.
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

    public HgroupfBean getInfo() {
        return info;
    }

    public void setInfo(HgroupfBean info) {
        this.info = info;
    }

    public List<HgroupfBean> getList() {
        return list;
    }

    public void setList(List<HgroupfBean> list) {
        this.list = list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getDoctorhead() {
        return doctorhead;
    }

    public void setDoctorhead(String doctorhead) {
        this.doctorhead = doctorhead;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
