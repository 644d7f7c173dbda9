/*
 * Models a record with doctor id, user id, content, type, creation time and year, and issues three
 * OkGo form POSTs against it. getData pages records from Contains.REMARKSF, getDelete removes one
 * by id through Contains.REMARKSD, and getAdd submits content through Contains.REMARKSS. Every
 * call handles the reply the same way: it parses into this class only to test ret, then passes the
 * raw JSON to ICallBack.onSuccess or the server message to onError. Unparsable replies and network
 * failures end in onDropline. Nothing links the calls, so they can run in any order; each is
 * tagged with the bean instance.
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RemarksFBean implements Serializable{
    private String ret;
    private String message;
    /**
     * The reply envelope and the record share this class: info holds one record and list holds a
     * page of records.
     */
    private RemarksFBean info;
    private List<RemarksFBean> list;
    private String id;
    private String doctorid;
    private String userid;
    private String content;
    private String type;
    private String createtime;
    /**
     * Filled only from JSON; nothing here derives it from createtime.
     */
    private String year;
    /**
     * Public and starting as an empty list, so it is non-null on a freshly constructed bean; none
     * of this class's methods read or fill it.
     */
    public List<RemarksFBean> lists2 = new ArrayList<>();

    /**
     * Sends id, doctorid, userid, type and the paging values as form fields exactly as given, with
     * page and count as strings.
     */
    public void getData(String id, String doctorid, String userid, String type, String page, String count, final ICallBack callBack){
        OkGo.<String>post(Contains.REMARKSF)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", id)
                .params("doctorid", doctorid)
                .params("userid", userid)
                .params("type", type)
                .params("page", page)
                .params("count", count)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // When parsing yields null, this callback's own onError runs with no
                        // exception, turning a bad body into the same onDropline as a dropped
                        // connection.
                        RemarksFBean fb = Utils.fromJson(new Gson(), s, RemarksFBean.class);
                        if (fb == null) {
                            onError(call, response, null);
                            return;
                        }
                        // Putting the constant first means a missing ret is reported through
                        // onError rather than throwing.
                        if("success".equals(fb.getRet())){
                            callBack.onSuccess(s);
                        }else{
                            callBack.onError(fb.getMessage());
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The caller receives only the fixed connection-failure text; the
                        // exception goes no further than the library's default handler.
                        callBack.onDropline("网络连接失败");
                    }
                });
    }

    /**
     * Posts only id, and the outcome reaches the caller through the same three ICallBack paths as
     * the other calls.
     */
    public void getDelete(String id, final ICallBack callBack){
        OkGo.<String>post(Contains.REMARKSD)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Even for a delete, the reply must parse and carry ret of "success"
                        // before onSuccess fires.
                        RemarksFBean fb = Utils.fromJson(new Gson(), s, RemarksFBean.class);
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
                        callBack.onDropline("网络连接失败");
                    }
                });
    }

    /**
     * Sends doctorid, userid, content, type and id as form fields unchanged; how the server treats
     * id is not decided here.
     */
    public void getAdd(String doctorid, String userid, String content, String type, String id, final ICallBack callBack){
        OkGo.<String>post(Contains.REMARKSS)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("doctorid", doctorid)
                .params("userid", userid)
                .params("content", content)
                .params("type", type)
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A null parse result goes to onError in this callback, just as in getData
                        // and getDelete.
                        RemarksFBean fb = Utils.fromJson(new Gson(), s, RemarksFBean.class);
                        if (fb == null) {
                            onError(call, response, null);
                            return;
                        }
                        // The raw reply text, not the parsed bean, is what the caller receives on
                        // success.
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

    public RemarksFBean getInfo() {
        return info;
    }

    public void setInfo(RemarksFBean info) {
        this.info = info;
    }

    public List<RemarksFBean> getList() {
        return list;
    }

    public void setList(List<RemarksFBean> list) {
        this.list = list;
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

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
