/*
 * Holds one doctor record from a followed-doctor query and, in the same class, the reply envelope
 * around such records. ret and message carry the outcome and info holds the list of records, each
 * again an instance of this class. Every field is a String with a plain getter and setter, so the
 * class keeps no rules of its own and converts nothing. Numbers, prices, times and flags arrive
 * and leave as text, and the caller checks and interprets them.
 */
package com.calvilio.service.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without a serialVersionUID, so the JVM derives one from the class shape.
 * Adding, removing or retyping any field changes that id, and instances serialized before the
 * change can no longer be read. Serializing a whole envelope also walks info; this works because
 * its elements are this same Serializable type, as long as the List implementation stored there is
 * serializable too.
 */
public class FollowstoreFindAllDoctorBean implements Serializable{
	/**
	 * Envelope outcome field. Because it sits beside the record fields, every element inside info
	 * also has its own ret and message slots, independent of the outer ones.
	 */
	private String ret ;

	private String message ;

	/**
	 * Recursive list: the envelope and each listed doctor share this type, so info on an element
	 * can hold a further nested list. Nothing here limits that depth.
	 */
	private List<FollowstoreFindAllDoctorBean> info;

	private String loginpwd;
	private String updatetime;
	/**
	 * Record fields are all Strings, including age here and the prices below. A caller must parse
	 * them itself and handle null or non-numeric text before doing any arithmetic.
	 */
	private String age;
	private String username;
	private String professionalid;
	private String extend2;
	private String blogstorestates;
	private String email;
	private String smalldepartmentname;
	private String photo;
	private String physiciancardno;
	private String professionalname;
	private String states;
	private String doctorname;
	private String weixinid;
	private String specialty;
	/**
	 * askingprice and registerprice are kept as raw text, so formatting such as decimals or
	 * currency marks is whatever the source supplied.
	 */
	private String askingprice;
	private String followdoctorid;
	private String evaluate;
	private String consultation;
	private String storestates;
	private String registerprice;
	private String bigdepartmentid;
	private String typename;
	private String sex;
	private String frozen;
	private String doctorstate;
	private String followstates;
	private String famousdoctorstates;
	private String userid;
	private String weixinname;
	/**
	 * The only field with a capital letter. Its accessors are getSmalldepartmentId and
	 * setSmalldepartmentId, and any name-based binding must use this exact casing, unlike the
	 * all-lowercase smalldepartmentname.
	 */
	private String smalldepartmentId;
	private String employmenttime;
	private String hospitalname;
	private String hospitalid;
	private String id;
	private String bigdepartmentname;
	private String typeid;
	private String adminid;
	private String phone;
	/**
	 * createtime, deletetime and updatetime are unparsed strings in whatever format the source
	 * sends. No time zone or format handling happens in this class.
	 */
	private String createtime;
	private String deletemark;
	private String deletetime;
	private String extend3;
	private String famousdoctor;
	private String pricestate;
	private String portrait;
	private String briefing;
	private String educational;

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
	 * Returns the stored list itself, not a copy, so a caller's changes to it show through this
	 * bean. It is null until setInfo is called.
	 */
	public List<FollowstoreFindAllDoctorBean> getInfo() {
		return info;
	}

	/**
	 * Keeps the caller's reference without copying it, so later edits to that list are visible
	 * through getInfo.
	 */
	public void setInfo(List<FollowstoreFindAllDoctorBean> info) {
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

	public String getBlogstorestates() {
		return blogstorestates;
	}

	public void setBlogstorestates(String blogstorestates) {
		this.blogstorestates = blogstorestates;
	}

	public String getProfessionalname() {
		return professionalname;
	}

	public void setProfessionalname(String professionalname) {
		this.professionalname = professionalname;
	}

	public String getFollowstates() {
		return followstates;
	}

	public void setFollowstates(String followstates) {
		this.followstates = followstates;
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

	public String getFollowdoctorid() {
		return followdoctorid;
	}

	public void setFollowdoctorid(String followdoctorid) {
		this.followdoctorid = followdoctorid;
	}

	public String getStorestates() {
		return storestates;
	}

	public void setStorestates(String storestates) {
		this.storestates = storestates;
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

	/**
	 * Accessor pair for the mixed-case field. Renaming either method changes the property name
	 * that reflective tools derive from it.
	 */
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

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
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

	public String getExtend2() {
		return extend2;
	}

	public void setExtend2(String extend2) {
		this.extend2 = extend2;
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

	public String getFamousdoctor() {
		return famousdoctor;
	}

	public void setFamousdoctor(String famousdoctor) {
		this.famousdoctor = famousdoctor;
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

	/**
	 * Each accessor touches only its own field, so the get/set pairs can be reordered or extended
	 * without side effects on one another.
	 */
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
