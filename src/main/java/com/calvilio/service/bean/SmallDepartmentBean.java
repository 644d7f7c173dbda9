/*
 * Models a sub-department entry with subid, subname and typeid, and fetches a page of such
 * entries. getSmallDepartment posts paging values and the three filter fields to
 * Contains.SMALLDEPARTMENT through OkGo and parses the reply into this class only to check ret.
 * The raw JSON reaches ICallBack.onSuccess when ret is exactly "success"; otherwise the server
 * message goes to onError. Unparsable replies and network failures both end in onDropline.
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

public class SmallDepartmentBean implements Serializable{
    private String ret;
    private String message;
    /**
     * The same class is both envelope and entry: info holds one entry and list holds a page of
     * entries.
     */
    private SmallDepartmentBean info;
    private List<SmallDepartmentBean> list;
    private String subid;
    private String subname;
    private String typeid;

    /**
     * All five values go out as form fields unchanged, with page and count as strings. The bean
     * instance tags the request, and the request uses the shared cache key with CacheMode.DEFAULT.
     */
    public void getSmallDepartment(String page, String count, String subid, String subname, String typeid, final ICallBack callBack){
        OkGo.<String>post(Contains.SMALLDEPARTMENT)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("page", page)
                .params("count", count)
                .params("subid", subid)
                .params("subname", subname)
                .params("typeid", typeid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A null result from Utils.fromJson is passed to this callback's own
                        // onError with no exception, so a bad body looks like a network failure to
                        // the caller.
                        SmallDepartmentBean fb = Utils.fromJson(new Gson(), s, SmallDepartmentBean.class);
                        if (fb == null) {
                            onError(call, response, null);
                            return;
                        }
                        // Putting the constant first keeps a missing ret from throwing; that case
                        // takes the onError branch.
                        if("success".equals(fb.getRet())){
                            callBack.onSuccess(s);
                        }else{
                            callBack.onError(fb.getMessage());
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Only the fixed connection-failure text reaches the caller, never the
                        // exception.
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

    public SmallDepartmentBean getInfo() {
        return info;
    }

    public void setInfo(SmallDepartmentBean info) {
        this.info = info;
    }

    public List<SmallDepartmentBean> getList() {
        return list;
    }

    public void setList(List<SmallDepartmentBean> list) {
        this.list = list;
    }

    public String getSubid() {
        return subid;
    }

    public void setSubid(String subid) {
        this.subid = subid;
    }

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }
}
