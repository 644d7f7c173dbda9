/*
 * Describes a hospital record and also wraps the reply of the hospital listing endpoint, with ret,
 * message, pagesum, a list and an info record of the same class. getExHospital POSTs paging and
 * location/level/type filters to Contains.EXHOSPITAL and parses the reply into a throwaway local
 * bean only to check ret. It then passes the raw JSON text, the server message or a fixed text to
 * the ICallBack.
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

/**
 * Fields are filled by Gson's exact name matching, so each name must equal its JSON key. Nested
 * list and info instances reuse this same class.
 */
public class ExHospitalBean implements Serializable {


    /**
     * All plain String fields declared together. A numeric value in the reply is kept as its text
     * form.
     */
    private String hospitaladdress, cityname, hospitallevel, cityid, hospitaltype, provinceid, extend, hospitalroute, provincename, phone,
            extend2,
            hospitalintroduce, hospitalname, hospitaltypename, id, hospitallevelname;


    /**
     * Each element is parsed with the same mapping and fills only the keys its own object carries.
     */
    private List<ExHospitalBean> list;
    private ExHospitalBean info;
    /**
     * ret decides the callback route in getExHospital, where only the exact text "success" counts
     * as success.
     */
    private String ret, message;
    private String pagesum;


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

    public ExHospitalBean getInfo() {
        return info;
    }

    public void setInfo(ExHospitalBean info) {
        this.info = info;
    }

    public String getPagesum() {
        return pagesum;
    }

    public void setPagesum(String pagesum) {
        this.pagesum = pagesum;
    }

    public List<ExHospitalBean> getList() {
        return list;
    }

    public void setList(List<ExHospitalBean> list) {
        this.list = list;
    }


    public String getHospitaladdress() {
        return hospitaladdress;
    }

    public void setHospitaladdress(String hospitaladdress) {
        this.hospitaladdress = hospitaladdress;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getHospitallevel() {
        return hospitallevel;
    }

    public void setHospitallevel(String hospitallevel) {
        this.hospitallevel = hospitallevel;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getHospitaltype() {
        return hospitaltype;
    }

    public void setHospitaltype(String hospitaltype) {
        this.hospitaltype = hospitaltype;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getHospitalroute() {
        return hospitalroute;
    }

    public void setHospitalroute(String hospitalroute) {
        this.hospitalroute = hospitalroute;
    }

    public String getProvincename() {
        return provincename;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getExtend2() {
        return extend2;
    }

    public void setExtend2(String extend2) {
        this.extend2 = extend2;
    }

    public String getHospitalintroduce() {
        return hospitalintroduce;
    }

    public void setHospitalintroduce(String hospitalintroduce) {
        this.hospitalintroduce = hospitalintroduce;
    }

    public String getHospitalname() {
        return hospitalname;
    }

    public void setHospitalname(String hospitalname) {
        this.hospitalname = hospitalname;
    }

    public String getHospitaltypename() {
        return hospitaltypename;
    }

    public void setHospitaltypename(String hospitaltypename) {
        this.hospitaltypename = hospitaltypename;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHospitallevelname() {
        return hospitallevelname;
    }

    public void setHospitallevelname(String hospitallevelname) {
        this.hospitallevelname = hospitallevelname;
    }

    /**
     * Every argument is sent as a form parameter as given. The reply reaches callBack as raw text
     * on success, as the server message when ret differs, and as fixed text through onDropline
     * when transport or parsing fails.
     */
    public void getExHospital(String page, String count, String cityid, String provinceid,
                              String hospitallevel, String hospitaltype, final ICallBack callBack) {
        // Tagged with this instance for cancellation through OkGo, under the same cache key
        // literal as the doctor requests.
        OkGo.post(Contains.EXHOSPITAL)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("page", page)
                .params("count", count)
                .params("cityid", cityid)
                .params("provinceid", provinceid)
                .params("hospitallevel", hospitallevel)
                .params("hospitaltype", hospitaltype)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Parsing here only checks the envelope. The local bean is dropped and
                        // this instance stays unchanged.
                        ExHospitalBean bean = Utils.fromJson(new Gson(), s, ExHospitalBean.class);
                        // A null parse result reroutes to onError below, so the caller sees it as
                        // a connection failure.
                        if (bean == null) {
                            onError(call, response, null);
                            return;
                        }
                        // The literal-first comparison keeps a missing ret from throwing. It then
                        // goes to onError with a possibly null message.
                        if ("success".equals(bean.getRet())) {
                            callBack.onSuccess(s);
                        } else {
                            callBack.onError(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Sent after the superclass handling, with the same text whatever the
                        // cause.
                        callBack.onDropline("网络连接失败");
                    }
                });
    }
}
