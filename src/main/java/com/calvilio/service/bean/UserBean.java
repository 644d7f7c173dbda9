/*
 * Holds one user or doctor profile as Gson maps it from JSON, and also serves as the reply
 * envelope: ret and message carry the outcome, and info nests a second profile of the same type.
 * Two methods post form fields with OkGo and report back through an ICallBack. A body that parses
 * with ret equal to "success" reaches onSuccess as the raw string. A parsed body with any other
 * ret reaches onError with the server message. An unparseable body or a transport failure reaches
 * onDropline with a fixed text. Both requests are tagged with this instance and share one cache
 * key.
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
 * Every profile field is a String copied as sent by the server, and fields absent from a reply
 * stay null. Implementing Serializable means serialising an instance also serialises the areas
 * list and the nested info bean.
 */
public class UserBean implements Serializable {

	private String weixinname;//微信昵称
	private String weixinid;//微信号
	private String smalldepartmentname;//小科室
	private String physiciancardno;//医师执业证号
	private String professionalname;//职称名称
	private String email;//信箱
	private String phone;//电话号码
	private String loginpwd;//登录密码

	/**
	 * registration_id2 is the value update sends. registration_id is a separate field that neither
	 * request method reads or writes.
	 */
	private String registration_id2;
	private String registration_id;
	private String content;
	private String austates;

	/**
	 * Filled from a JSON array of area objects. area_id and area_name further down are independent
	 * single values beside this list.
	 */
	private List<AreasBean> areas;
	private String bigdepartmentid;
	private String followstates;//关注状态
	private String followdoctorid;
	private String age;//年龄
	private String nickname;//昵称
	private String pricestate;
	private String famousdoctor;
	private String famousdoctorstates;
	private String famousdoctorsort;
	/**
	 * Neither update nor userid reads this field. Both take the id to send as a parameter, so
	 * calling them on a bean does not send that bean's own id.
	 */
	private String id;//主键id
	private String hospitalid;
	private String employmenttime;//从业时间
	/**
	 * doctoravg and doctorcount stay Strings as received, so any averaging or comparison needs
	 * parsing first, and that parsing must handle null or non-numeric text.
	 */
	private String doctoravg;//总评分
	private String doctorcount;//评价总数
	private String registerprice;
	private String bigdepartmentname;
	private String unionid;
	private String headimgurl;//微信头像
	private String leaguedoctorsort;
	private String chinesemedicinestates;
	private String leaguedoctorstates;
	private String chinesemedicinesort;
	private String blogstorestates;
	private String psychosocialareasort;
	private String storestates;
	private String psychosocialareastates;
	private String username;//用户姓名
	private String sex;//性别
	private String typeid;
	private String professionalid;
	private String typename;
	private String professional;//职称名称
	private String updatetime;//修改时间
	private String createtime;//创建时间
	private String certificationstates;
	private String consultation;
	private String evaluate;

	private String deletetime;//删除时间
	private String adminid;//管理员id
	private String educational;//学历
	private String hospitalname;//医院名字
	private String photo;//用户头像
	private String portrait;//用户形象照

	private String deletemark;//删除标识

	private String smalldepartmentid;//小科室主键

	/**
	 * Price-like values here are plain Strings and are never converted by this class.
	 */
	private String supportvoice;
	private String videoprice;
	private String phoneticinquiryprice;
	private String specialities;
	private String specialty;
	private String briefing;//个人简介
	private String area_id;
	private String area_name;

	private String doctorname;//医生姓名
	private String doctorstate;
	private String states;
	private String extend;
	private String frozen;

	private String extend2;
	private String extend3;

	private String message;
	/**
	 * Gson fills this from a nested "info" object. In a reply, the outer bean holds ret and
	 * message, and the profile sits inside info.
	 */
	private UserBean info;

	/**
	 * Posts id and registration_id2 to EXDOCTORUP and decides the outcome from a MessageBean parse
	 * of the reply, not from this class. The caller gets exactly one of onSuccess, onError or
	 * onDropline per reply.
	 */
	public void update(String id, String registration_id2, final ICallBack saveCallback){
		// tag(this) lets every request started from this bean be cancelled as a group through
		// OkGo's tag cancellation.
		OkGo.<String>post(Contains.EXDOCTORUP)
				.tag(this)
				.cacheKey("cachePostKey")
				.cacheMode(CacheMode.DEFAULT)
				.params("id", id)
				.params("registration_id2", registration_id2)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						// A new Gson is built for each reply. Nothing is kept between calls.
						Gson gson=new Gson();
						MessageBean messageBean = Utils.fromJson(gson, s, MessageBean.class);
						// A null parse result is sent to this callback's own onError with no
						// exception. The caller then sees the same drop-line text as on a network
						// failure.
						if (messageBean == null) {
							onError(call, response, null);
							return;
						}
						// The constant-first comparison means a missing ret (null) fails the test
						// and goes to the else branch instead of throwing.
						if ("success".equals(messageBean.getRet())) {
							// The caller receives the raw body s, not the parsed MessageBean, and
							// must parse it again if it needs more than the success signal.
							saveCallback.onSuccess(s);
						}else{
							// The message comes from the server and may be null if the reply had
							// no message field.
							saveCallback.onError(messageBean.getMessage());
						}
					}

					// Reached on transport or HTTP failure or an empty or non-JSON reply, not on a
					// "fail" ret; those go through onSuccess above.
					@Override
					public void onError(Call call, Response response, Exception e) {
						// The library's default error handling runs first, then the caller is
						// told. The text passed on is fixed and does not depend on e or the
						// response.
						super.onError(call, response, e);
						saveCallback.onDropline("网络连接失败");
					}
				});
	}

	/**
	 * Posts only id to USERREGISTER. Unlike update, the reply is parsed as a UserBean, so ret and
	 * message are read from this class's own fields.
	 */
	public void userid(String id, final ICallBack saveCallback){
		OkGo.<String>post(Contains.USERREGISTER)
				.tag(this)
				.cacheKey("cachePostKey")
				.cacheMode(CacheMode.DEFAULT)
				.params("id", id)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						Gson gson=new Gson();
						// Parsing into this class means a reply such as
						// {"ret":"success","info":{...}} yields an outer bean whose info holds the
						// profile.
						UserBean dataBean = Utils.fromJson(gson, s, UserBean.class);
						// An empty or unparseable body is turned into the same drop-line report
						// that a failed request gives.
						if (dataBean == null) {
							onError(call, response, null);
							return;
						}
						// Any ret other than exactly "success", including differences in letter
						// case, goes to onError.
						if ("success".equals(dataBean.getRet())) {
							// Only the raw string is forwarded. The parsed dataBean, with its
							// info, is dropped here.
							saveCallback.onSuccess(s);
						}else{
							saveCallback.onError(dataBean.getMessage());
						}
					}

					// Same handling as in update: the default library step, then a fixed drop-line
					// message for every transport, HTTP or parse failure.
					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						saveCallback.onDropline("网络连接失败");
					}
				});
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSmalldepartmentid() {
		return smalldepartmentid;
	}

	public void setSmalldepartmentid(String smalldepartmentid) {
		this.smalldepartmentid = smalldepartmentid;
	}

	public String getProfessional() {
		return professional;
	}

	public void setProfessional(String professional) {
		this.professional = professional;
	}

	public String getSpecialities() {
		return specialities;
	}

	public void setSpecialities(String specialities) {
		this.specialities = specialities;
	}

	/**
	 * Gson matches JSON keys to field names, so a field declared among the accessors, like this
	 * one, is mapped the same as those at the top.
	 */
	private String backSum;

	public String getBackSum() {
		return backSum;
	}

	public void setBackSum(String backSum) {
		this.backSum = backSum;
	}

	public String getSetfriends() {
		return setfriends;
	}

	public void setSetfriends(String setfriends) {
		this.setfriends = setfriends;
	}

	/**
	 * Declared after its accessors. It is still an instance field, mapped from the "setfriends"
	 * key.
	 */
	private String setfriends;

	public String getTotalBackSum() {
		return totalBackSum;
	}

	public void setTotalBackSum(String totalBackSum) {
		this.totalBackSum = totalBackSum;
	}

	/**
	 * totalBackSum and backSum are separate keys. Nothing in this class derives one from the
	 * other.
	 */
	private String totalBackSum;

	public String getRegistration_id() {
		return registration_id;
	}

	public void setRegistration_id(String registration_id) {
		this.registration_id = registration_id;
	}

	public String getRegistration_id2() {
		return registration_id2;
	}

	public void setRegistration_id2(String registration_id2) {
		this.registration_id2 = registration_id2;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAustates() {
		return austates;
	}

	public void setAustates(String austates) {
		this.austates = austates;
	}

	public String getExtend3() {
		return extend3;
	}

	public void setExtend3(String extend3) {
		this.extend3 = extend3;
	}

	public String getExtend2() {
		return extend2;
	}

	public void setExtend2(String extend2) {
		this.extend2 = extend2;
	}

	public String getFollowstates() {
		return followstates;
	}

	public void setFollowstates(String followstates) {
		this.followstates = followstates;
	}

	/**
	 * Returns the userid field. This is unrelated to the userid(String, ICallBack) method, which
	 * sends its id argument instead.
	 */
	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * A separate value from id. A reply may fill either, both or neither.
	 */
	private String userid;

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

	public String getBlogstorestates() {
		return blogstorestates;
	}

	public void setBlogstorestates(String blogstorestates) {
		this.blogstorestates = blogstorestates;
	}

	public String getStorestates() {
		return storestates;
	}

	public void setStorestates(String storestates) {
		this.storestates = storestates;
	}

	public String getPhoneticinquiryprice() {
		return phoneticinquiryprice;
	}

	public void setPhoneticinquiryprice(String phoneticinquiryprice) {
		this.phoneticinquiryprice = phoneticinquiryprice;
	}

	public String getVideoprice() {
		return videoprice;
	}

	public void setVideoprice(String videoprice) {
		this.videoprice = videoprice;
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

	public String getSupportvoice() {
		return supportvoice;
	}

	public void setSupportvoice(String supportvoice) {
		this.supportvoice = supportvoice;
	}

	/**
	 * Read by both request callbacks. Only the exact text "success" counts as success, and every
	 * other value, null included, is treated as failure.
	 */
	private String ret;
	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	/**
	 * On a failed reply this is the text handed to ICallBack.onError.
	 */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns null when the reply has no info object, so callers reading nested profile fields
	 * must check it first.
	 */
	public UserBean getInfo() {
		return info;
	}

	public void setInfo(UserBean info) {
		this.info = info;
	}

	public String getSpecialty() {
		return specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public String getWeixinid() {
		return weixinid;
	}

	public void setWeixinid(String weixinid) {
		this.weixinid = weixinid;
	}

	public String getLeaguedoctorstates() {
		return leaguedoctorstates;
	}

	public void setLeaguedoctorstates(String leaguedoctorstates) {
		this.leaguedoctorstates = leaguedoctorstates;
	}

	public String getAskingprice() {
		return askingprice;
	}

	public void setAskingprice(String askingprice) {
		this.askingprice = askingprice;
	}

	/**
	 * Declared after its accessors and mapped from the "askingprice" key like every other field.
	 */
	private String askingprice;

	public String getPricestate() {
		return pricestate;
	}

	public void setPricestate(String pricestate) {
		this.pricestate = pricestate;
	}

	public String getEmploymenttime() {
		return employmenttime;
	}

	public void setEmploymenttime(String employmenttime) {
		this.employmenttime = employmenttime;
	}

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

	public String getEducational() {
		return educational;
	}

	public void setEducational(String educational) {
		this.educational = educational;
	}

	/**
	 * Holds whatever string the server or a caller stored. No hashing or masking happens in this
	 * class.
	 */
	public String getLoginpwd() {
		return loginpwd;
	}

	public void setLoginpwd(String loginpwd) {
		this.loginpwd = loginpwd;
	}

	public String getFrozen() {
		return frozen;
	}

	public void setFrozen(String frozen) {
		this.frozen = frozen;
	}

	public String getChinesemedicinestates() {
		return chinesemedicinestates;
	}

	public void setChinesemedicinestates(String chinesemedicinestates) {
		this.chinesemedicinestates = chinesemedicinestates;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWeixinname() {
		return weixinname;
	}

	public void setWeixinname(String weixinname) {
		this.weixinname = weixinname;
	}

	public String getAdminid() {
		return adminid;
	}

	public void setAdminid(String adminid) {
		this.adminid = adminid;
	}

	public String getPsychosocialareastates() {
		return psychosocialareastates;
	}

	public void setPsychosocialareastates(String psychosocialareastates) {
		this.psychosocialareastates = psychosocialareastates;
	}

	public String getConsultation() {
		return consultation;
	}

	public void setConsultation(String consultation) {
		this.consultation = consultation;
	}

	public String getEvaluate() {
		return evaluate;
	}

	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}

	public String getFamousdoctorstates() {
		return famousdoctorstates;
	}

	public void setFamousdoctorstates(String famousdoctorstates) {
		this.famousdoctorstates = famousdoctorstates;
	}

	public String getDeletemark() {
		return deletemark;
	}

	public void setDeletemark(String deletemark) {
		this.deletemark = deletemark;
	}

	public String getDeletetime() {
		return deletetime;
	}

	public void setDeletetime(String deletetime) {
		this.deletetime = deletetime;
	}

	public String getChinesemedicinesort() {
		return chinesemedicinesort;
	}

	public void setChinesemedicinesort(String chinesemedicinesort) {
		this.chinesemedicinesort = chinesemedicinesort;
	}

	public String getDoctorstate() {
		return doctorstate;
	}

	public void setDoctorstate(String doctorstate) {
		this.doctorstate = doctorstate;
	}

	public String getStates() {
		return states;
	}

	public void setStates(String states) {
		this.states = states;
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

	public String getLeaguedoctorsort() {
		return leaguedoctorsort;
	}

	public void setLeaguedoctorsort(String leaguedoctorsort) {
		this.leaguedoctorsort = leaguedoctorsort;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDoctorcount() {
		return doctorcount;
	}

	public void setDoctorcount(String doctorcount) {
		this.doctorcount = doctorcount;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCertificationstates() {
		return certificationstates;
	}

	public void setCertificationstates(String certificationstates) {
		this.certificationstates = certificationstates;
	}

	public String getPsychosocialareasort() {
		return psychosocialareasort;
	}

	public void setPsychosocialareasort(String psychosocialareasort) {
		this.psychosocialareasort = psychosocialareasort;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getFamousdoctorsort() {
		return famousdoctorsort;
	}

	public void setFamousdoctorsort(String famousdoctorsort) {
		this.famousdoctorsort = famousdoctorsort;
	}

	public String getHospitalid() {
		return hospitalid;
	}

	public void setHospitalid(String hospitalid) {
		this.hospitalid = hospitalid;
	}

	public String getDoctoravg() {
		return doctoravg;
	}

	public void setDoctoravg(String doctoravg) {
		this.doctoravg = doctoravg;
	}

	public String getProfessionalid() {
		return professionalid;
	}

	public void setProfessionalid(String professionalid) {
		this.professionalid = professionalid;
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

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Returns the stored list itself rather than a copy, so changes made through it change this
	 * bean. It is null when the reply had no areas key.
	 */
	public List<AreasBean> getAreas() {
		return areas;
	}

	/**
	 * Stores the given reference. Later changes the caller makes to that list show through
	 * getAreas.
	 */
	public void setAreas(List<AreasBean> areas) {
		this.areas = areas;
	}

	/**
	 * A single area id kept apart from the areas list. Nothing here keeps the two in step.
	 */
	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	/**
	 * Plain assignment. Setting area_name does not touch area_id or the areas list.
	 */
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
}
