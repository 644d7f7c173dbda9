/*
 * Describes a doctor record and also wraps the reply of the doctor lookup endpoint, with ret,
 * message, pagesum, a list of records and one info record all held in the same class. Both getData
 * overloads POST form parameters to Contains.EXDOCTOR and parse the reply into a new local
 * ExDoctorsBean only to read ret and message, then report to the ICallBack. Calling getData never
 * fills or changes the instance it is called on, which serves only as the request tag. Callers
 * that want the data parse the string they receive and read it through the getters.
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
 * The default Gson instance passed to Utils.fromJson matches JSON keys to field names exactly, so
 * renaming any field silently stops it from being filled. Every field is a String, a List of this
 * class or a nested instance of this class, so the whole parsed tree can go through Java
 * serialization.
 */
public class ExDoctorsBean implements Serializable {

    /**
     * These three states fields share their names with request filters in the full getData, but on
     * an instance they hold only what a reply or a setter put there.
     */
    private String leaguedoctorstates;
    private String chinesemedicinestates;
    private String psychosocialareastates;

    private String chinesemedicinesort;
    private String leaguedoctorsort;
    private String psychosocialareasort;
    private String famousdoctorsort;
    /**
     * Gson runs the field initializer through the implicit no-argument constructor, so this stays
     * "0" when the reply has no select_consultation key, unlike the other fields, which stay null.
     */
    private String select_consultation="0";

    public String getSetfriends() {
        return setfriends;
    }

    public void setSetfriends(String setfriends) {
        this.setfriends = setfriends;
    }

    public String getSpecialities() {
        return specialities;
    }

    public void setSpecialities(String specialities) {
        this.specialities = specialities;
    }

    private String specialty;
    private String certificationstates;
    /**
     * Filled from the reply's pagesum key as text, while the request side sends page and count
     * separately.
     */
    private String pagesum;
    private String bigdepartmentname;
    private String hospitalname;
    private String hospitalid;
    private String storestates;
    private String famousdoctorstates;
    private String headimgurl;

    private String professionalname;
    private String consultation;

    public String getDoctoravg() {
        return doctoravg;
    }

    public void setDoctoravg(String doctoravg) {
        this.doctoravg = doctoravg;
    }

    public String getDoctorcount() {
        return doctorcount;
    }

    public void setDoctorcount(String doctorcount) {
        this.doctorcount = doctorcount;
    }

    /**
     * Fields declared after their accessors behave the same, because neither Java nor Gson's name
     * matching depends on where a field is declared.
     */
    private String doctorcount;
    private String doctoravg;

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    private String evaluate;

    public String getConsultation() {
        return consultation;
    }

    public void setConsultation(String consultation) {
        this.consultation = consultation;
    }

    public String getProfessionalid() {
        return professionalid;
    }

    public void setProfessionalid(String professionalid) {
        this.professionalid = professionalid;
    }

    private String professionalid;
    private String bigdepartmentid;
    private String extend2;
    private String phone;
    private String pricestate;
    private String famousdoctor;
    private String username;
    private String updatetime;
    private String physiciancardno;
    private String version;
    private String deletetime;
    private String photo;
    private String adminid;
    private String extend3;
    private String loginpwd;
    private String extend;
    private String educational;
    private String id;
    private String blogstorestates;
    private String employmenttime;
    private String typeid;
    private String email;
    private String createtime;
    private String doctorstate;
    private String smalldepartmentId;
    private String states;
    private String deletemark;
    private String weixinname;
    private String doctorname;
    private String age;
    private String briefing;
    private String userid;
    private String weixinid;
    private String frozen;
    private String smalldepartmentname;
    private String sex;
    private String followdoctorid;
    private String registerprice;
    private String specialities;
    private String followstates;
    private String supportvoice;
    private String timestamp;
    private String videoprice;
    private String setfriends;
    private String orderid;
    private String pageurl;
    private String phoneticinquiryprice;
    private String typename;

    /**
     * Two ordinary String fields declared together, each mapped from its own JSON key.
     */
    private String unionid, type;
    /**
     * Each element is parsed with the same name mapping as the outer object, so an element fills
     * only the fields its own JSON object carries and leaves the others null (select_consultation
     * "0").
     */
    private List<ExDoctorsBean> list;
    /**
     * A single nested record, parsed like a list element, for replies that return one object
     * instead of a list.
     */
    private ExDoctorsBean info;
    /**
     * ret decides which callback the getData methods call: only the exact text "success" counts as
     * success, and message is what gets passed on otherwise.
     */
    private String ret, message;

    /**
     * Posts every filter as a form parameter and reports through callBack. onSuccess receives
     * the raw JSON text, not the parsed bean, so the caller parses it again. A server-side
     * rejection goes to onError with the server's message. A transport failure goes to onDropline
     * with a fixed text.
     */
    public void getData(String professionalid, String hospitalid, String bigdepartmentid,
                        String smalldepartmentid, String phone, String id, String doctorname,
                        String famousdoctorstates, String page, String count, String states,
                        String leaguedoctorstates, String chinesemedicinestates, String psychosocialareastates,
                        String specialities, final ICallBack callBack) {
        // tag(this) lets OkGo cancel this request by tag, which needs this same instance. The
        // cache key literal is identical in both overloads and in the hospital request.
        OkGo.post(Contains.EXDOCTOR)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("professionalid", professionalid)
                .params("hospitalid", hospitalid)
                .params("bigdepartmentid", bigdepartmentid)
                .params("smalldepartmentid", smalldepartmentid)
                .params("phone", phone)
                .params("id", id)
                .params("doctorname", doctorname)
                .params("famousdoctorstates", famousdoctorstates)
                .params("page", page)
                .params("count", count)
                .params("states", states)
                .params("leaguedoctorstates", leaguedoctorstates)
                .params("chinesemedicinestates", chinesemedicinestates)
                .params("psychosocialareastates", psychosocialareastates)
                .params("specialities", specialities)
                .execute(new StringCallback() {
                    // OkGo calls this with the response body as text once the HTTP exchange
                    // returns.
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A fresh Gson and a fresh local bean are made per reply and dropped after
                        // the checks below, so nothing is cached on this instance.
                        ExDoctorsBean bean = Utils.fromJson(new Gson(), s, ExDoctorsBean.class);
                        // A null parse result is sent to this callback's own onError with no
                        // exception. An unreadable body therefore reaches the caller through
                        // onDropline, the same way a transport failure does.
                        if (bean == null) {
                            onError(call, response, null);
                            return;
                        }
                        // Putting the literal first keeps a missing ret (null) from throwing.
                        // null, "fail" or any other text falls to the else branch.
                        if ("success".equals(bean.getRet())) {
                            callBack.onSuccess(s);
                        } else {
                            // message may be null when the reply has no message key, and the
                            // caller receives that null.
                            callBack.onError(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The library's own error handling runs before the caller is told.
                        super.onError(call, response, e);
                        // The text is the same for every cause, so the caller cannot tell a parse
                        // failure from a network failure.
                        callBack.onDropline("网络连接失败");
                    }
                });

    }

    /**
     * Looks up doctors by id alone. Every other filter is sent as an empty string, and the
     * specialities parameter is not sent at all, unlike the full overload. Success and failure
     * reach callBack the same way as there.
     */
    public void getData(String id, final ICallBack callBack) {
        // For example, getData("42", cb) posts id=42 plus thirteen keys with empty values,
        // including page and count, so any paging depends on how the server treats empty values.
        OkGo.post(Contains.EXDOCTOR)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("professionalid", "")
                .params("hospitalid", "")
                .params("bigdepartmentid", "")
                .params("smalldepartmentid", "")
                .params("phone", "")
                .params("id", id)
                .params("doctorname", "")
                .params("famousdoctorstates", "")
                .params("page", "")
                .params("count", "")
                .params("states", "")
                .params("leaguedoctorstates", "")
                .params("chinesemedicinestates", "")
                .params("psychosocialareastates", "")
                .execute(new StringCallback() {
                    // Same parsing, null rerouting and ret check as in the full overload, with the
                    // same outcomes.
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        ExDoctorsBean bean = Utils.fromJson(new Gson(), s, ExDoctorsBean.class);
                        // A null parse result again ends in onDropline through the onError below.
                        if (bean == null) {
                            onError(call, response, null);
                            return;
                        }
                        // Only an exact "success" passes the raw text on. Anything else, including
                        // a missing ret, goes to onError with the server message.
                        if ("success".equals(bean.getRet())) {
                            callBack.onSuccess(s);
                        } else {
                            callBack.onError(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // As in the full overload, the superclass handling runs first, then the
                        // fixed-text onDropline.
                        super.onError(call, response, e);
                        callBack.onDropline("网络连接失败");
                    }
                });
    }

    /**
     * Returns "0" for a parsed or newly constructed instance until a reply key or the setter
     * changes it.
     */
    public String getSelect_consultation() {
        return select_consultation;
    }

    public void setSelect_consultation(String select_consultation) {
        this.select_consultation = select_consultation;
    }

    public String getVideoprice() {
        return videoprice;
    }

    public void setVideoprice(String videoprice) {
        this.videoprice = videoprice;
    }

    /**
     * Read by both getData callbacks on their local parsed bean, not on this instance.
     */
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

    /**
     * null unless the reply carried an info object or setInfo was called.
     */
    public ExDoctorsBean getInfo() {
        return info;
    }

    public void setInfo(ExDoctorsBean info) {
        this.info = info;
    }

    /**
     * Holds the value as text exactly as the reply gave it, with no conversion here.
     */
    public String getPagesum() {
        return pagesum;
    }

    public void setPagesum(String pagesum) {
        this.pagesum = pagesum;
    }

    /**
     * Returns the stored reference itself, so changes made through it affect this bean, and it is
     * null when the reply had no list key.
     */
    public List<ExDoctorsBean> getList() {
        return list;
    }

    public void setList(List<ExDoctorsBean> list) {
        this.list = list;
    }

    public String getDeletemark() {
        return deletemark;
    }

    public void setDeletemark(String deletemark) {
        this.deletemark = deletemark;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getDoctorstate() {
        return doctorstate;
    }

    public void setDoctorstate(String doctorstate) {
        this.doctorstate = doctorstate;
    }

    /**
     * Backed by askingprice, declared further down, which is mapped like any other field.
     */
    public String getAskingprice() {
        return askingprice;
    }

    public void setAskingprice(String askingprice) {
        this.askingprice = askingprice;
    }

    public String getPricestate() {
        return pricestate;
    }

    public void setPricestate(String pricestate) {
        this.pricestate = pricestate;
    }

    private String askingprice;

    public String getDoctorname() {
        return doctorname;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }

    public String getBriefing() {
        return briefing;
    }

    public void setBriefing(String briefing) {
        this.briefing = briefing;
    }

    public String getRegisterprice() {
        return registerprice;
    }

    public void setRegisterprice(String registerprice) {
        this.registerprice = registerprice;
    }

    public String getBigdepartmentname() {
        return bigdepartmentname;
    }

    public void setBigdepartmentname(String bigdepartmentname) {
        this.bigdepartmentname = bigdepartmentname;
    }

    public String getBigdepartmentid() {
        return bigdepartmentid;
    }

    public void setBigdepartmentid(String bigdepartmentid) {
        this.bigdepartmentid = bigdepartmentid;
    }

    public String getHospitalname() {
        return hospitalname;
    }

    public void setHospitalname(String hospitalname) {
        this.hospitalname = hospitalname;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getEducational() {
        return educational;
    }

    public void setEducational(String educational) {
        this.educational = educational;
    }

    public String getSmalldepartmentId() {
        return smalldepartmentId;
    }

    public void setSmalldepartmentId(String smalldepartmentId) {
        this.smalldepartmentId = smalldepartmentId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getFrozen() {
        return frozen;
    }

    public void setFrozen(String frozen) {
        this.frozen = frozen;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getSmalldepartmentname() {
        return smalldepartmentname;
    }

    public void setSmalldepartmentname(String smalldepartmentname) {
        this.smalldepartmentname = smalldepartmentname;
    }

    public String getPhysiciancardno() {
        return physiciancardno;
    }

    public void setPhysiciancardno(String physiciancardno) {
        this.physiciancardno = physiciancardno;
    }

    public String getProfessionalname() {
        return professionalname;
    }

    public void setProfessionalname(String professionalname) {
        this.professionalname = professionalname;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getExtend3() {
        return extend3;
    }

    public void setExtend3(String extend3) {
        this.extend3 = extend3;
    }

    public String getHospitalid() {
        return hospitalid;
    }

    public void setHospitalid(String hospitalid) {
        this.hospitalid = hospitalid;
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

    public String getAdminid() {
        return adminid;
    }

    public void setAdminid(String adminid) {
        this.adminid = adminid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSupportvoice() {
        return supportvoice;
    }

    public void setSupportvoice(String supportvoice) {
        this.supportvoice = supportvoice;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPhoneticinquiryprice() {
        return phoneticinquiryprice;
    }

    public void setPhoneticinquiryprice(String phoneticinquiryprice) {
        this.phoneticinquiryprice = phoneticinquiryprice;
    }

    /**
     * Reports the reply's leaguedoctorstates key, not the filter value sent by getData.
     */
    public String getLeaguedoctorstates() {
        return leaguedoctorstates;
    }

    public void setLeaguedoctorstates(String leaguedoctorstates) {
        this.leaguedoctorstates = leaguedoctorstates;
    }

    public String getPageurl() {
        return pageurl;
    }

    public void setPageurl(String pageurl) {
        this.pageurl = pageurl;
    }

    public String getChinesemedicinestates() {
        return chinesemedicinestates;
    }

    public void setChinesemedicinestates(String chinesemedicinestates) {
        this.chinesemedicinestates = chinesemedicinestates;
    }

    public String getPsychosocialareastates() {
        return psychosocialareastates;
    }

    public void setPsychosocialareastates(String psychosocialareastates) {
        this.psychosocialareastates = psychosocialareastates;
    }

    public String getChinesemedicinesort() {
        return chinesemedicinesort;
    }

    public void setChinesemedicinesort(String chinesemedicinesort) {
        this.chinesemedicinesort = chinesemedicinesort;
    }

    public String getLeaguedoctorsort() {
        return leaguedoctorsort;
    }

    public void setLeaguedoctorsort(String leaguedoctorsort) {
        this.leaguedoctorsort = leaguedoctorsort;
    }

    public String getPsychosocialareasort() {
        return psychosocialareasort;
    }

    public void setPsychosocialareasort(String psychosocialareasort) {
        this.psychosocialareasort = psychosocialareasort;
    }

    public String getFamousdoctorsort() {
        return famousdoctorsort;
    }

    public void setFamousdoctorsort(String famousdoctorsort) {
        this.famousdoctorsort = famousdoctorsort;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getFollowstates() {
        return followstates;
    }

    public void setFollowstates(String followstates) {
        this.followstates = followstates;
    }

    public String getCertificationstates() {
        return certificationstates;
    }

    public void setCertificationstates(String certificationstates) {
        this.certificationstates = certificationstates;
    }

    public String getWeixinid() {
        return weixinid;
    }

    public void setWeixinid(String weixinid) {
        this.weixinid = weixinid;
    }

    public String getLoginpwd() {
        return loginpwd;
    }

    public void setLoginpwd(String loginpwd) {
        this.loginpwd = loginpwd;
    }

    public String getBlogstorestates() {
        return blogstorestates;
    }

    public void setBlogstorestates(String blogstorestates) {
        this.blogstorestates = blogstorestates;
    }

    public String getWeixinname() {
        return weixinname;
    }

    public void setWeixinname(String weixinname) {
        this.weixinname = weixinname;
    }

    public String getStorestates() {
        return storestates;
    }

    public void setStorestates(String storestates) {
        this.storestates = storestates;
    }

    public String getDeletetime() {
        return deletetime;
    }

    public void setDeletetime(String deletetime) {
        this.deletetime = deletetime;
    }

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmploymenttime() {
        return employmenttime;
    }

    public void setEmploymenttime(String employmenttime) {
        this.employmenttime = employmenttime;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getFollowdoctorid() {
        return followdoctorid;
    }

    public void setFollowdoctorid(String followdoctorid) {
        this.followdoctorid = followdoctorid;
    }

    public String getFamousdoctor() {
        return famousdoctor;
    }

    public void setFamousdoctor(String famousdoctor) {
        this.famousdoctor = famousdoctor;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Like the other states accessors, this reflects the parsed or set value, never the request
     * argument of the same name.
     */
    public String getFamousdoctorstates() {
        return famousdoctorstates;
    }

    public void setFamousdoctorstates(String famousdoctorstates) {
        this.famousdoctorstates = famousdoctorstates;
    }


    /**
     * Declared last but mapped like every other field; getPortrait and setPortrait above use it.
     */
    private String portrait;

}
