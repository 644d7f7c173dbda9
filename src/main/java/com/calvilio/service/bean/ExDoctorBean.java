/*
 * Models a doctor reply and also sends the doctor and follow requests behind it. The envelope
 * fields (ret, message, info, pagesum, list) are what Gson fills, and list holds UserBean rows.
 * Each request posts form parameters through OkGo, and its callback checks ret on the parsed
 * reply. It then passes the raw JSON string, or the message, to ICallBack, and any failure goes to
 * onDropline. No request method changes this object's fields.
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

public class ExDoctorBean implements Serializable{
    private String ret;
    private String message;
    /**
     * A nested ExDoctorBean, for replies that carry one record in info.
     */
    private ExDoctorBean info;
    private String pagesum;
    /**
     * Rows are UserBean, not ExDoctorBean, so list replies are read through that type.
     */
    private List<UserBean> list;

    /**
     * Posts the doctor query with all fourteen filters under keys that match the argument names.
     * The raw body goes to the caller on success, and it parses list and pagesum itself.
     */
    public void getData(String professionalid,String hospitalid,String bigdepartmentid,String smalldepartmentid,String phone,String id, String doctorname,String famousdoctorstates
            ,String page,String count,String states,String leaguedoctorstates,String chinesemedicinestates
            ,String psychosocialareastates, final ICallBack saveCallback){
        OkGo.<String>post(Contains.EXDOCTOR)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("professionalid", professionalid)
                .params("hospitalid", hospitalid)
                .params("bigdepartmentid", bigdepartmentid)
                .params("smalldepartmentid",smalldepartmentid )
                .params("phone", phone)
                .params("id", id)
                .params("doctorname", doctorname)
                .params("famousdoctorstates",famousdoctorstates)
                .params("page", page)
                .params("count", count)
                .params("states",states)
                .params("leaguedoctorstates", leaguedoctorstates)
                .params("chinesemedicinestates", chinesemedicinestates)
                .params("psychosocialareastates",psychosocialareastates)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A null parse result runs the override below, so the caller gets
                        // onDropline, not onError.
                        ExDoctorBean fb = Utils.fromJson(new Gson(), s, ExDoctorBean.class);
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
                        // Parse failures and network failures alike reach the caller with this one
                        // fixed text; the exception is dropped.
                        saveCallback.onDropline("网络连接失败");
                    }
                });
    }
    /**
     * Looks up by id alone on the same endpoint as getData; each other filter is sent as an empty
     * string.
     */
    public void getDatas(String id, final ICallBack saveCallback){
        // Each key getData sends is sent here too, so the server gets the same set of parameters
        // either way.
        OkGo.<String>post(Contains.EXDOCTOR)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("professionalid", "")
                .params("hospitalid","")
                .params("bigdepartmentid", "")
                .params("smalldepartmentid","" )
                .params("phone", "")
                .params("id", id)
                .params("doctorname", "")
                .params("famousdoctorstates","")
                .params("page", "")
                .params("count", "")
                .params("states","")
                .params("leaguedoctorstates", "")
                .params("chinesemedicinestates", "")
                .params("psychosocialareastates","")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        ExDoctorBean fb = Utils.fromJson(new Gson(), s, ExDoctorBean.class);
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
     * Posts to Contains.FOLLOWSTORE with status "1" and followstates "1", plus the user and doctor
     * ids. ExBlogBean.getWhetherOrNotBlogger uses the same endpoint with status "2".
     */
    public void getFollowstore(String userid,String followdoctorid,final ICallBack saveCallback){
        OkGo.<String>post(Contains.FOLLOWSTORE)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("userid", userid)
                .params("followdoctorid", followdoctorid)
                .params("status", "1")
                .params("followstates", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Only ret and message of the parsed FollowstoreFindAllDoctorBean are
                        // read. The caller gets the raw body and must parse it into that type to
                        // use the rest.
                        FollowstoreFindAllDoctorBean fb = Utils.fromJson(new Gson(), s, FollowstoreFindAllDoctorBean.class);
                        if (fb == null) {
                            onError(call, response, null);
                            return;
                        }
                        // As in the other callbacks, any ret other than "success", null included,
                        // sends message to onError.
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

    public ExDoctorBean getInfo() {
        return info;
    }

    public void setInfo(ExDoctorBean info) {
        this.info = info;
    }

    public String getPagesum() {
        return pagesum;
    }

    public void setPagesum(String pagesum) {
        this.pagesum = pagesum;
    }

    public List<UserBean> getList() {
        return list;
    }

    public void setList(List<UserBean> list) {
        this.list = list;
    }
}
