/*
 * Fetches one page of entries from Contains.BIGDEPARTMENT with OkGo and reports the outcome to an
 * ICallBack; the class is also the Gson model for that reply. Unlike the beans whose info is a
 * list, info here is a single nested BigDepartmentBean, and list holds further instances of the
 * same type. The body is parsed here only to choose between onSuccess with the raw string, onError
 * with message, and onDropline.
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

public class BigDepartmentBean implements Serializable{
    private String ret;
    private String message;
    private BigDepartmentBean info;
    private List<BigDepartmentBean> list;
    private String id;
    private String typeid;
    private String typename;
    private String department;
    private String selects;

    /**
     * page and count are sent as the strings given, e.g. "2" and "10", with no check or conversion
     * here.
     */
    public void getBigDepartment(String page, String count, final ICallBack callBack){
        OkGo.<String>post(Contains.BIGDEPARTMENT)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("page", page)
                .params("count", count)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        BigDepartmentBean fb = Utils.fromJson(new Gson(), s, BigDepartmentBean.class);
                        // A body that does not parse to a bean takes the failure path and reaches
                        // the caller as onDropline with the fixed network message, not as onError.
                        if (fb == null) {
                            onError(call, response, null);
                            return;
                        }
                        // Only an exact, case-sensitive "success" counts; a null ret or any other
                        // value passes message, which may itself be null, to onError.
                        if("success".equals(fb.getRet())){
                            callBack.onSuccess(s);
                        }else{
                            callBack.onError(fb.getMessage());
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Both transport failures from OkGo and the null-parse case above end
                        // here, after the base class handling has run.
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

    public BigDepartmentBean getInfo() {
        return info;
    }

    public void setInfo(BigDepartmentBean info) {
        this.info = info;
    }

    public List<BigDepartmentBean> getList() {
        return list;
    }

    public void setList(List<BigDepartmentBean> list) {
        this.list = list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getSelects() {
        return selects;
    }

    public void setSelects(String selects) {
        this.selects = selects;
    }
}
