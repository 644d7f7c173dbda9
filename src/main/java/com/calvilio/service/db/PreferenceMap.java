/*
 * Stores app settings, server addresses and a flattened copy of the signed-in user's profile as
 * string and boolean entries in Android SharedPreferences, with one key constant per entry. Every
 * setter writes through one editor made in the constructor and commits at once, so each call is
 * its own synchronous write. Getters return a fixed fallback when a key was never stored, and for
 * most keys that fallback is the empty string. setUser and getUser copy a UserBean to and from
 * these keys one field at a time. setAccountFBD and getAccountFBD do the same for an
 * AccountFBDBean under separate plural keys.
 */
package com.calvilio.service.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calvilio.service.base.App;
import com.calvilio.service.bean.AccountFBDBean;
import com.calvilio.service.bean.UserBean;

/**
 * Each instance is bound to one preferences file, chosen by the constructor. Its getters read that
 * file, and its setters write to it, except setUser and setAccountFBD, which always write through
 * a fresh default-file instance.
 */
public class PreferenceMap {
    /**
     * Obtained once per instance from pref and reused by every setter. Each setter ends with
     * commit, so no edit is left pending between calls and two setters never batch together.
     */
    SharedPreferences.Editor editor;
    /**
     * The store every getter reads. Which file it points to depends on which constructor built the
     * instance.
     */
    SharedPreferences pref;
    /**
     * Only setUser uses this, to build a second instance. The single-argument constructor keeps it
     * but does not use it to choose the file.
     */
    Context cxt;
    /**
     * The key strings are what is written to disk. Renaming a constant is harmless, but changing
     * its string value leaves values saved under the old string unreachable, and the getters then
     * return their fallback instead.
     */
    public static final String ID = "id";
    public static final String USERID = "userid";
    public static final String USERNAME = "username";
    public static final String AGE = "age";
    public static final String SEX = "sex";
    public static final String PHONE = "phone";
    public static final String SETFRIENDS = "setfriends";
    public static final String EMAIL = "email";
    public static final String WEIXINID = "weixinid";
    public static final String WEIXINNAME = "weixinname";
    public static final String UNIONID = "unionid";
    public static final String PORTRAIT = "portrait";
    public static final String HEADIMGURL = "headimgurl";
    public static final String CREATETIME = "createtime";
    public static final String STATES = "states";
    public static final String BACKSUM = "backSum";
    public static final String EXTEND = "extend";
    /**
     * Private, like the other account-binding keys further down, so code outside this class
     * reaches the entry only through getType and setType.
     */
    private static final String TYPE = "type";
    public static final String ADMINID = "adminid";
    public static final String TOTALBACKSUM = "totalBackSum";

    /**
     * These settings keys share a file with the profile keys. setUser never writes
     * VersionJudgement, is_login or any of the address keys, so rewriting the profile leaves them
     * as they were.
     */
    public static final String VERSIONJUDGEMENT = "VersionJudgement";
    public static final String IS_LOGIN = "is_login";
    public static final String CURRENT_IP = "current_ip";
    public static final String OSS_STS_URL = "oss_sts_url";
    public static final String OSS_ENDPOINT = "oss_endpoint";
    public static final String OSS_URL = "oss_url";
    public static final String HELP_URL = "help_url";
    public static final String PROFESSIONALNAME = "professionalname";
    public static final String CHINESEMEDICINESTATES = "chinesemedicinestates";
    public static final String SMALLDEPARTMENTNAME = "smalldepartmentname";
    public static final String BIGDEPARTMENTNAME = "bigdepartmentname";
    public static final String PHYSICIANCARDNO = "physiciancardno";
    public static final String JUDGE = "judge";
    public static final String EVALUATE = "evaluate";
    public static final String SUPPORTVOICE = "supportvoice";
    public static final String VIDEOPRICE = "videoprice";
    public static final String CONSULTATION = "consultation";
    public static final String DELETEMARK = "deletemark";
    public static final String DELETETIME = "deletetime";
    public static final String BEINVITEED = "beinviteed";
    /**
     * Only getLoginpwd and setLoginpwd use this key. setUser and getUser do not carry it, so a
     * UserBean round trip neither saves nor restores it.
     */
    public static final String LOGINPWD = "loginpwd";
    public static final String PROFESSIONALID = "professionalid";
    public static final String DOCTORSTATE = "doctorstate";
    public static final String TYPEID = "typeid";
    public static final String HOSPITALID = "hospitalid";
    public static final String AREA_ID = "area_id";
    public static final String HISTORY = "history";
    public static final String LASTVERSION = "lastVersion";
    /**
     * Its getter is one of the few with a non-empty fallback, so on a fresh install it returns "1"
     * rather than "".
     */
    public static final String LOGINYHXY = "Loginyhxy";
    public static final String REGISTRATION_VERIFICATION = "Registration_verification";
    /**
     * REGISTRATION_ID and REGISTRATION_ID2 are two independent entries, and setUser copies both
     * from the bean in turn.
     */
    public static final String REGISTRATION_ID = "registration_id";
    public static final String REGISTRATION_ID2 = "registration_id2";
    public static final String STORESTATES = "storestates";//专辑
    public static final String BLOGSTORESTATES = "blogstorestates"; //博客
    public static final String DOCTORAVG = "doctoravg"; //好评
    public static final String FOLLOWSTATES = "followstates"; //关注
    public static final String AUSTATES = "austates";
    public static final String CONTENT = "content";
    public static final String FOLLOWDOCTORID = "followdoctorid";
    public static final String FAMOUSDOCTORSTATES = "famousdoctorstates";
    public static final String FAMOUSDOCTOR = "famousdoctor";
    public static final String LEAGUEDOCTORSTATES = "leaguedoctorstates";
    public static final String PSYCHOSOCIALAREASTATES = "psychosocialareastates";
    public static final String CHINESEMEDICINESORT = "chinesemedicinesort";
    public static final String FAMOUSDOCTORSORT = "famousdoctorsort";
    public static final String PSYCHOSOCIALAREASORT = "psychosocialareasort";
    public static final String LEAGUEDOCTORSORT = "leaguedoctorsort";
    public static final String TYPENAME = "typename";
    /**
     * The plural names keep the account-binding entries apart from the profile's phone, id and
     * doctorname keys in the same file. Saving a binding therefore never overwrites the profile
     * fields, and saving the profile never overwrites the binding.
     */
    private static final String ACCOUNTNUMBER = "accountnumber";
    private static final String DOCTORIDS = "doctorids";
    private static final String PHONES = "phones";
    private static final String IDS = "ids";
    private static final String DOCTORNAMES = "doctornames";
    public static final String PHOTO = "photo";
    public static final String HOSPITALNAME = "hospitalname";
    public static final String BRIEFING = "briefing";
    public static final String DOCTORCOUNT = "doctorcount";
    /**
     * The stored key has a capital I, unlike its neighbours. Preference keys are case-sensitive,
     * so the value must be read back through this constant, not a lowercased spelling.
     */
    public static final String SMALLDEPARTMENTID = "smalldepartmentId";
    public static final String BIGDEPARTMENTID = "bigdepartmentid";
    public static final String DOCTORNAME = "doctorname";
    public static final String EDUCATIONAL = "educational";
    public static final String UPDATETIME = "updatetime";
    public static final String EMPLOYMENTTIME = "employmenttime";
    public static final String PRICESTATE = "pricestate";
    public static final String SPECIALTY = "specialty";
    public static final String SPECIALITIES = "specialities";
    public static final String FROZEN = "frozen";
    public static final String CERTIFICATIONSTATES = "certificationstates";
    public static final String EXTEND2 = "extend2";
    public static final String EXTEND3 = "extend3";
    public static final String PROFESSIONAL = "professional";
    public static final String PHONETICINQUIRYPRICE = "phoneticinquiryprice";
    public static final String REGISTERPRICE = "registerprice";
    /**
     * VIDEOPWD, VIDEOHASLOGIN and VIDEO are reached only through their own accessors at the end of
     * the class. They are not part of the UserBean copy.
     */
    public static final String VIDEOPWD = "videoPwd";
    public static final String VIDEOHASLOGIN = "videoHasLogin";
    public static final String VIDEO = "video";


    /**
     * Static, so one instance placed here is shared across the whole process. It starts as null
     * until some caller assigns it.
     */
    public static PreferenceMap currentUserPreferenceMap;
    /**
     * Declared away from the other keys but used the same way: by getAskingprice and
     * setAskingprice, and in both directions of the UserBean copy.
     */
    public static final String ASKINGPRICE = "askingprice";


    /**
     * Ignores cxt when choosing the store and always opens the app-wide default preferences
     * through App.ctx. Every single-argument instance therefore reads and writes one shared file,
     * whatever context is passed. cxt is only remembered for setUser.
     */
    public PreferenceMap(Context cxt) {
        this.cxt = cxt;
        pref = PreferenceManager.getDefaultSharedPreferences(App.ctx);
        editor = pref.edit();
    }

    /**
     * Opens a private preferences file named by the given string. Two different strings give two
     * independent stores that use the same key names, so values set in one are not visible in the
     * other.
     */
    public PreferenceMap(Context cxt, String currenIP) {
        this.cxt = cxt;
        // MODE_PRIVATE limits access to the file to the app's own process user.
        pref = cxt.getSharedPreferences(currenIP, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Falls back to "0" rather than "", so a caller that compares against "0" treats a fresh
     * install the same as an explicit "0".
     */
    public String getJudge() {
        return pref.getString(JUDGE, "0");
    }

    public void setJudge(String v) {
        // commit writes to disk on the calling thread before returning. Its boolean result is not
        // checked here, and the same applies to every setter in the class.
        editor.putString(JUDGE, v).commit();
    }

    /**
     * Returns a built-in host string until setCURRENT_IP stores another value. A stored value
     * replaces the fallback completely; nothing is merged.
     */
    public String getCURRENT_IP() {
        return pref.getString(CURRENT_IP, "www.service-host.example:9080");
    }

    /**
     * Passing null removes the entry, as SharedPreferences treats a null putString as remove. The
     * getter then returns the built-in fallback again.
     */
    public void setCURRENT_IP(String v) {
        editor.putString(CURRENT_IP, v).commit();
    }

    /**
     * Same pattern as the current address: a built-in value is returned until something is stored.
     * A null write removes the entry and brings the built-in value back.
     */
    public String getOSS_STS_URL() {
        return pref.getString(OSS_STS_URL, "http://203.0.113.10:7080");
    }

    public void setOSS_STS_URL(String v) {
        editor.putString(OSS_STS_URL, v).commit();
    }

    /**
     * The built-in fallback is a bare host name with no scheme, unlike the neighbouring URL
     * fallbacks. A stored value is returned exactly as it was written.
     */
    public String getOSS_ENDPOINT() {
        return pref.getString(OSS_ENDPOINT, "oss-cn-qingdao.aliyuncs.com");
    }

    public void setOSS_ENDPOINT(String v) {
        editor.putString(OSS_ENDPOINT, v).commit();
    }

    /**
     * The fallback ends with "/". setOSS_URL stores its argument unchanged, so a stored value
     * keeps whatever trailing character the caller gave it.
     */
    public String getOSS_URL() {
        return pref.getString(OSS_URL, "http://demo-bucket.oss.example/");
    }

    public void setOSS_URL(String v) {
        editor.putString(OSS_URL, v).commit();
    }

    /**
     * Returns one fixed page address until setHELP_URL overrides it.
     */
    public String getHELP_URL() {
        return pref.getString(HELP_URL, "http://www.help-portal.example:9089/news/1536744447189.html");
    }

    public void setHELP_URL(String v) {
        editor.putString(HELP_URL, v).commit();
    }

    /**
     * Falls back to "0", like getJudge, so an unset entry and an explicit "0" look the same to
     * callers.
     */
    public String getBeinviteed() {
        return pref.getString(BEINVITEED, "0");
    }

    public void setBeinviteed(String v) {
        editor.putString(BEINVITEED, v).commit();
    }

    /**
     * Has an empty fallback, so "" means either never stored or removed by a null write, and
     * callers cannot tell those two cases apart.
     */
    public String getVersionJudgement() {
        return pref.getString(VERSIONJUDGEMENT, "");
    }

    public void setVersionJudgement(String v) {
        editor.putString(VERSIONJUDGEMENT, v).commit();
    }

    public String getLoginyhxy() {
        return pref.getString(LOGINYHXY, "1");
    }

    /**
     * Any string is accepted. The "1" fallback applies only while the key is absent, so storing ""
     * makes the getter return "" from then on.
     */
    public void setLoginyhxy(String v) {
        editor.putString(LOGINYHXY, v).commit();
    }

    /**
     * Writes every profile field through a fresh single-argument instance, so the data lands in
     * the default preferences file even when this instance was opened on a named file. getUser on
     * a named-file instance therefore reads a different store. Each field is committed separately,
     * so an interruption partway leaves some keys new and some old. A null bean field removes its
     * key, which then reads back as "". A null user throws NullPointerException at the first
     * getter.
     */
    public void setUser(UserBean user) {
        // Built from cxt, but the constructor does not use it for the file, so the target is
        // always the default store.
        PreferenceMap preferenceMap = new PreferenceMap(cxt);
        preferenceMap.setSpecialty(user.getSpecialty());
        preferenceMap.setWeixinid(user.getWeixinid());
        preferenceMap.setLeaguedoctorstates(user.getLeaguedoctorstates());
        preferenceMap.setAskingprice(user.getAskingprice());
        preferenceMap.setPricestate(user.getPricestate());
        preferenceMap.setEmploymenttime(user.getEmploymenttime());
        preferenceMap.setDoctorname(user.getDoctorname());
        preferenceMap.setBriefing(user.getBriefing());
        preferenceMap.setRegisterprice(user.getRegisterprice());
        preferenceMap.setTypeid(user.getTypeid());
        preferenceMap.setId(user.getId());
        preferenceMap.setEducational(user.getEducational());
        preferenceMap.setFrozen(user.getFrozen());
        preferenceMap.setChinesemedicinestates(user.getChinesemedicinestates());
        preferenceMap.setSmalldepartmentname(user.getSmalldepartmentname());
        preferenceMap.setPhysiciancardno(user.getPhysiciancardno());
        preferenceMap.setProfessionalname(user.getProfessionalname());
        preferenceMap.setExtend(user.getExtend());
        preferenceMap.setPhone(user.getPhone());
        preferenceMap.setWeixinname(user.getWeixinname());
        preferenceMap.setAdminid(user.getAdminid());
        preferenceMap.setPsychosocialareastates(user.getPsychosocialareastates());
        preferenceMap.setConsultation(user.getConsultation());
        preferenceMap.setEvaluate(user.getEvaluate());
        preferenceMap.setFamousdoctorstates(user.getFamousdoctorstates());
        preferenceMap.setDeletemark(user.getDeletemark());
        preferenceMap.setDeletetime(user.getDeletetime());
        preferenceMap.setChinesemedicinesort(user.getChinesemedicinesort());
        preferenceMap.setDoctorstate(user.getDoctorstate());
        preferenceMap.setStates(user.getStates());
        preferenceMap.setBigdepartmentname(user.getBigdepartmentname());
        preferenceMap.setBigdepartmentid(user.getBigdepartmentid());
        preferenceMap.setHospitalname(user.getHospitalname());
        preferenceMap.setLeaguedoctorsort(user.getLeaguedoctorsort());
        preferenceMap.setEmail(user.getEmail());
        preferenceMap.setDoctorcount(user.getDoctorcount());
        preferenceMap.setCreatetime(user.getCreatetime());
        preferenceMap.setSmalldepartmentid(user.getSmalldepartmentid());
        preferenceMap.setSex(user.getSex());
        preferenceMap.setCertificationstates(user.getCertificationstates());
        preferenceMap.setPsychosocialareasort(user.getPsychosocialareasort());
        preferenceMap.setPhoto(user.getPhoto());
        preferenceMap.setPortrait(user.getPortrait());
        preferenceMap.setFamousdoctorsort(user.getFamousdoctorsort());
        preferenceMap.setHospitalid(user.getHospitalid());
        preferenceMap.setDoctoravg(user.getDoctoravg());
        preferenceMap.setProfessionalid(user.getProfessionalid());
        preferenceMap.setUpdatetime(user.getUpdatetime());
        preferenceMap.setTypename(user.getTypename());
        preferenceMap.setAge(user.getAge());
        preferenceMap.setUsername(user.getUsername());
        preferenceMap.setPhoneticinquiryprice(user.getPhoneticinquiryprice());
        preferenceMap.setVideoprice(user.getVideoprice());
        preferenceMap.setUnionid(user.getUnionid());
        preferenceMap.setHeadimgurl(user.getHeadimgurl());
        preferenceMap.setSupportvoice(user.getSupportvoice());
        preferenceMap.setExtend3(user.getExtend3());
        preferenceMap.setExtend2(user.getExtend2());
        preferenceMap.setFollowstates(user.getFollowstates());
        preferenceMap.setUserid(user.getUserid());
        preferenceMap.setFollowdoctorid(user.getFollowdoctorid());
        preferenceMap.setFamousdoctor(user.getFamousdoctor());
        preferenceMap.setBlogstorestates(user.getBlogstorestates());
        preferenceMap.setStorestates(user.getStorestates());
        preferenceMap.setRegistration_id(user.getRegistration_id());
        preferenceMap.setRegistration_id2(user.getRegistration_id2());
        preferenceMap.setContent(user.getContent());
        preferenceMap.setAustates(user.getAustates());
        preferenceMap.setProfessional(user.getProfessional());
        preferenceMap.setSpecialities(user.getSpecialities());
        // These last pairs mirror the end of getUser. The two lists must stay in step: a field
        // added to only one side is either never saved or never restored.
        preferenceMap.setBackSum(user.getBackSum());
        preferenceMap.setSetfriends(user.getSetfriends());
        preferenceMap.setTotalBackSum(user.getTotalBackSum());
        preferenceMap.setArea_id(user.getArea_id());

    }

    /**
     * Builds a new UserBean from this instance's own store, one getter per field. Keys that were
     * never written come back as "" rather than null. For example, setUser with getAge() returning
     * null removes "age", and getUser then sets age to "".
     */
    public UserBean getUser() {
        UserBean userBean = new UserBean();

        userBean.setSpecialty(getSpecialty());
        userBean.setWeixinid(getWeixinid());
        userBean.setLeaguedoctorstates(getLeaguedoctorstates());
        userBean.setAskingprice(getAskingprice());
        userBean.setPricestate(getPricestate());
        userBean.setEmploymenttime(getEmploymenttime());
        userBean.setDoctorname(getDoctorname());
        userBean.setBriefing(getBriefing());
        userBean.setRegisterprice(getRegisterprice());
        userBean.setTypeid(getTypeid());
        userBean.setId(getId());
        userBean.setEducational(getEducational());
        userBean.setFrozen(getFrozen());
        userBean.setChinesemedicinestates(getChinesemedicinestates());
        userBean.setSmalldepartmentname(getSmalldepartmentname());
        userBean.setPhysiciancardno(getPhysiciancardno());
        userBean.setProfessionalname(getProfessionalname());
        userBean.setExtend(getExtend());
        userBean.setPhone(getPhone());
        userBean.setWeixinname(getWeixinname());
        userBean.setAdminid(getAdminid());
        userBean.setPsychosocialareastates(getPsychosocialareastates());
        userBean.setConsultation(getConsultation());
        userBean.setEvaluate(getEvaluate());
        userBean.setFamousdoctorstates(getFamousdoctorstates());
        userBean.setDeletemark(getDeletemark());
        userBean.setDeletetime(getDeletetime());
        userBean.setChinesemedicinesort(getChinesemedicinesort());
        userBean.setDoctorstate(getDoctorstate());
        userBean.setStates(getStates());
        userBean.setBigdepartmentname(getBigdepartmentname());
        userBean.setBigdepartmentid(getBigdepartmentid());
        userBean.setHospitalname(getHospitalname());
        userBean.setLeaguedoctorsort(getLeaguedoctorsort());
        userBean.setEmail(getEmail());
        userBean.setDoctorcount(getDoctorcount());
        userBean.setCreatetime(getCreatetime());
        userBean.setSmalldepartmentid(getSmalldepartmentid());
        userBean.setSex(getSex());
        userBean.setCertificationstates(getCertificationstates());
        userBean.setPsychosocialareasort(getPsychosocialareasort());
        userBean.setPhoto(getPhoto());
        userBean.setPortrait(getPortrait());
        userBean.setFamousdoctorsort(getFamousdoctorsort());
        userBean.setHospitalid(getHospitalid());
        userBean.setDoctoravg(getDoctoravg());
        userBean.setProfessionalid(getProfessionalid());
        userBean.setUpdatetime(getUpdatetime());
        userBean.setTypename(getTypename());
        userBean.setAge(getAge());
        userBean.setUsername(getUsername());
        userBean.setPhoneticinquiryprice(getPhoneticinquiryprice());
        userBean.setVideoprice(getVideoprice());
        userBean.setUnionid(getUnionid());
        userBean.setHeadimgurl(getHeadimgurl());
        userBean.setSupportvoice(getSupportvoice());
        userBean.setExtend3(getExtend3());
        userBean.setExtend2(getExtend2());
        userBean.setFollowstates(getFollowstates());
        userBean.setUserid(getUserid());
        userBean.setFollowdoctorid(getFollowdoctorid());
        userBean.setFamousdoctor(getFamousdoctor());
        userBean.setBlogstorestates(getBlogstorestates());
        userBean.setStorestates(getStorestates());
        userBean.setRegistration_id(getRegistration_id());
        userBean.setRegistration_id2(getRegistration_id2());
        userBean.setContent(getContent());
        userBean.setAustates(getAustates());
        userBean.setProfessional(getProfessional());
        userBean.setSpecialities(getSpecialities());
        userBean.setBackSum(getBackSum());
        userBean.setSetfriends(getSetfriends());
        userBean.setTotalBackSum(getTotalBackSum());
        // The area id is read last, matching its place as the final write in setUser.
        userBean.setArea_id(getArea_id());
        return userBean;
    }

    //医 帐号多绑定
    public void setAccountFBD(AccountFBDBean accountFBDBean) {
        // Uses App.ctx directly, so like setUser it always writes to the default file however this
        // instance was opened. The bean's singular fields go to the plural keys: getDoctorid is
        // saved under "doctorids", getPhone under "phones" and getId under "ids".
        PreferenceMap preferenceMap = new PreferenceMap(App.ctx);
        preferenceMap.setAccountnumber(accountFBDBean.getAccountnumber());
        preferenceMap.setDoctorids(accountFBDBean.getDoctorid());
        preferenceMap.setPhones(accountFBDBean.getPhone());
        preferenceMap.setIds(accountFBDBean.getId());
        preferenceMap.setType(accountFBDBean.getType());
        preferenceMap.setDoctornames(accountFBDBean.getDoctorname());

    }

    /**
     * Reverses setAccountFBD's key mapping, reading the six binding entries from this instance's
     * store into a new AccountFBDBean. Any entry that was never saved comes back as "".
     */
    public AccountFBDBean getAccountFBD() {
        AccountFBDBean accountFBDBean = new AccountFBDBean();
        accountFBDBean.setAccountnumber(getAccountnumber());
        accountFBDBean.setDoctorid(getDoctorids());
        accountFBDBean.setPhone(getPhones());
        accountFBDBean.setId(getIds());
        accountFBDBean.setType(getType());
        accountFBDBean.setDoctorname(getDoctornames());
        return accountFBDBean;
    }

    /**
     * A boolean entry that is false until first set. getBoolean throws ClassCastException if a
     * string was ever saved under "is_login", so this key must only be written through
     * setHasLogin.
     */
    public boolean getHasLogin() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * Stored as a real boolean, not a string as most entries here are, so it must never be read
     * back with getString.
     */
    public void setHasLogin(boolean haslogin) {
        editor.putBoolean(IS_LOGIN, haslogin).commit();
    }

    public String getRegistrationVerification() {
        // Defaults to "0" when never set. The value is stored as a string.
        return pref.getString(REGISTRATION_VERIFICATION, "0");
    }

    /**
     * Any string is accepted, including "". The getter's "0" fallback applies only while nothing
     * is stored.
     */
    public void setRegistrationVerification(String v) {
        editor.putString(REGISTRATION_VERIFICATION, v).commit();
    }

    /**
     * The whole history is a single string value. Any list structure inside it is up to the
     * caller, and each write replaces the previous value entirely.
     */
    public String getHistory() {
        return pref.getString(HISTORY, "");
    }

    public void setHistory(String v) {
        editor.putString(HISTORY, v).commit();
    }

    /**
     * Empty until first set, so a version comparison sees "" on a fresh install and must handle
     * that case.
     */
    public String getLastVersion() {
        return pref.getString(LASTVERSION, "");
    }

    public void setLastVersion(String v) {
        editor.putString(LASTVERSION, v).commit();
    }

    /**
     * All profile getters from here on fall back to "", which is also what a null write leads to,
     * so "" means the value is absent.
     */
    public String getSpecialty() {
        return pref.getString(SPECIALTY, "");
    }

    public void setSpecialty(String v) {
        editor.putString(SPECIALTY, v).commit();
    }

    public String getWeixinid() {
        return pref.getString(WEIXINID, "");
    }

    public void setWeixinid(String v) {
        editor.putString(WEIXINID, v).commit();
    }

    public String getLeaguedoctorstates() {
        return pref.getString(LEAGUEDOCTORSTATES, "");
    }

    public void setLeaguedoctorstates(String v) {
        editor.putString(LEAGUEDOCTORSTATES, v).commit();
    }

    /**
     * Prices are kept as strings. Parsing the "" fallback with Integer.parseInt or
     * Double.parseDouble throws NumberFormatException, so callers need to check for "" first.
     */
    public String getAskingprice() {
        return pref.getString(ASKINGPRICE, "");
    }

    public void setAskingprice(String v) {
        editor.putString(ASKINGPRICE, v).commit();
    }

    public String getPricestate() {
        return pref.getString(PRICESTATE, "");
    }

    public void setPricestate(String v) {
        editor.putString(PRICESTATE, v).commit();
    }

    public String getEmploymenttime() {
        return pref.getString(EMPLOYMENTTIME, "");
    }

    public void setEmploymenttime(String v) {
        editor.putString(EMPLOYMENTTIME, v).commit();
    }

    public String getDoctorname() {
        return pref.getString(DOCTORNAME, "");
    }

    public void setDoctorname(String v) {
        editor.putString(DOCTORNAME, v).commit();
    }

    public String getBriefing() {
        return pref.getString(BRIEFING, "");
    }

    public void setBriefing(String v) {
        editor.putString(BRIEFING, v).commit();
    }

    public String getRegisterprice() {
        return pref.getString(REGISTERPRICE, "");
    }

    public void setRegisterprice(String v) {
        editor.putString(REGISTERPRICE, v).commit();
    }

    public String getTypeid() {
        return pref.getString(TYPEID, "");
    }

    public void setTypeid(String v) {
        editor.putString(TYPEID, v).commit();
    }

    /**
     * The profile's own id. The account-binding id is stored under the separate "ids" key, so
     * neither overwrites the other.
     */
    public String getId() {
        return pref.getString(ID, "");
    }

    public void setId(String v) {
        editor.putString(ID, v).commit();
    }

    public String getEducational() {
        return pref.getString(EDUCATIONAL, "");
    }

    public void setEducational(String v) {
        editor.putString(EDUCATIONAL, v).commit();
    }

    public String getLoginpwd() {
        return pref.getString(LOGINPWD, "");
    }

    public void setLoginpwd(String v) {
        editor.putString(LOGINPWD, v).commit();
    }

    public String getFrozen() {
        return pref.getString(FROZEN, "");
    }

    public void setFrozen(String v) {
        editor.putString(FROZEN, v).commit();
    }

    public String getChinesemedicinestates() {
        return pref.getString(CHINESEMEDICINESTATES, "");
    }

    public void setChinesemedicinestates(String v) {
        editor.putString(CHINESEMEDICINESTATES, v).commit();
    }

    public String getSmalldepartmentname() {
        return pref.getString(SMALLDEPARTMENTNAME, "");
    }

    public void setSmalldepartmentname(String v) {
        editor.putString(SMALLDEPARTMENTNAME, v).commit();
    }

    public String getPhysiciancardno() {
        return pref.getString(PHYSICIANCARDNO, "");
    }

    public void setPhysiciancardno(String v) {
        editor.putString(PHYSICIANCARDNO, v).commit();
    }

    public String getProfessionalname() {
        return pref.getString(PROFESSIONALNAME, "");
    }

    public void setProfessionalname(String v) {
        editor.putString(PROFESSIONALNAME, v).commit();
    }

    public String getExtend() {
        return pref.getString(EXTEND, "");
    }

    public void setExtend(String v) {
        editor.putString(EXTEND, v).commit();
    }

    /**
     * The profile phone. The binding's phone is kept under "phones", so the two can hold different
     * numbers at the same time.
     */
    public String getPhone() {
        return pref.getString(PHONE, "");
    }

    public void setPhone(String v) {
        editor.putString(PHONE, v).commit();
    }

    public String getWeixinname() {
        return pref.getString(WEIXINNAME, "");
    }

    public void setWeixinname(String v) {
        editor.putString(WEIXINNAME, v).commit();
    }

    public String getAdminid() {
        return pref.getString(ADMINID, "");
    }

    public void setAdminid(String v) {
        editor.putString(ADMINID, v).commit();
    }

    public String getPsychosocialareastates() {
        return pref.getString(PSYCHOSOCIALAREASTATES, "");
    }

    public void setPsychosocialareastates(String v) {
        editor.putString(PSYCHOSOCIALAREASTATES, v).commit();
    }

    public String getConsultation() {
        return pref.getString(CONSULTATION, "");
    }

    public void setConsultation(String v) {
        editor.putString(CONSULTATION, v).commit();
    }

    public String getEvaluate() {
        return pref.getString(EVALUATE, "");
    }

    public void setEvaluate(String v) {
        editor.putString(EVALUATE, v).commit();
    }

    public String getFamousdoctorstates() {
        return pref.getString(FAMOUSDOCTORSTATES, "");
    }

    public void setFamousdoctorstates(String v) {
        editor.putString(FAMOUSDOCTORSTATES, v).commit();
    }

    public String getDeletemark() {
        return pref.getString(DELETEMARK, "");
    }

    public void setDeletemark(String v) {
        editor.putString(DELETEMARK, v).commit();
    }

    public String getDeletetime() {
        return pref.getString(DELETETIME, "");
    }

    public void setDeletetime(String v) {
        editor.putString(DELETETIME, v).commit();
    }

    public String getChinesemedicinesort() {
        return pref.getString(CHINESEMEDICINESORT, "");
    }

    public void setChinesemedicinesort(String v) {
        editor.putString(CHINESEMEDICINESORT, v).commit();
    }

    public String getDoctorstate() {
        return pref.getString(DOCTORSTATE, "");
    }

    public void setDoctorstate(String v) {
        editor.putString(DOCTORSTATE, v).commit();
    }

    public String getStates() {
        return pref.getString(STATES, "");
    }

    public void setStates(String v) {
        editor.putString(STATES, v).commit();
    }

    public String getBigdepartmentname() {
        return pref.getString(BIGDEPARTMENTNAME, "");
    }

    public void setBigdepartmentname(String v) {
        editor.putString(BIGDEPARTMENTNAME, v).commit();
    }

    /**
     * The department id and name are separate entries. Updating one does not change the other, so
     * both must be set together to stay consistent.
     */
    public String getBigdepartmentid() {
        return pref.getString(BIGDEPARTMENTID, "");
    }

    public void setBigdepartmentid(String v) {
        editor.putString(BIGDEPARTMENTID, v).commit();
    }

    public String getHospitalname() {
        return pref.getString(HOSPITALNAME, "");
    }

    public void setHospitalname(String v) {
        editor.putString(HOSPITALNAME, v).commit();
    }

    public String getLeaguedoctorsort() {
        return pref.getString(LEAGUEDOCTORSORT, "");
    }

    public void setLeaguedoctorsort(String v) {
        editor.putString(LEAGUEDOCTORSORT, v).commit();
    }

    public String getEmail() {
        return pref.getString(EMAIL, "");
    }

    public void setEmail(String v) {
        editor.putString(EMAIL, v).commit();
    }

    public String getDoctorcount() {
        return pref.getString(DOCTORCOUNT, "");
    }

    public void setDoctorcount(String v) {
        editor.putString(DOCTORCOUNT, v).commit();
    }

    public String getCreatetime() {
        return pref.getString(CREATETIME, "");
    }

    public void setCreatetime(String v) {
        editor.putString(CREATETIME, v).commit();
    }

    /**
     * Reads through the constant whose stored string is "smalldepartmentId", the mixed-case key.
     */
    public String getSmalldepartmentid() {
        return pref.getString(SMALLDEPARTMENTID, "");
    }

    public void setSmalldepartmentid(String v) {
        editor.putString(SMALLDEPARTMENTID, v).commit();
    }

    public String getSex() {
        return pref.getString(SEX, "");
    }

    public void setSex(String v) {
        editor.putString(SEX, v).commit();
    }

    public String getCertificationstates() {
        return pref.getString(CERTIFICATIONSTATES, "");
    }

    public void setCertificationstates(String v) {
        editor.putString(CERTIFICATIONSTATES, v).commit();
    }

    public String getPsychosocialareasort() {
        return pref.getString(PSYCHOSOCIALAREASORT, "");
    }

    public void setPsychosocialareasort(String v) {
        editor.putString(PSYCHOSOCIALAREASORT, v).commit();
    }

    public String getPhoto() {
        return pref.getString(PHOTO, "");
    }

    public void setPhoto(String v) {
        editor.putString(PHOTO, v).commit();
    }

    public String getPortrait() {
        return pref.getString(PORTRAIT, "");
    }

    public void setPortrait(String v) {
        editor.putString(PORTRAIT, v).commit();
    }

    public String getFamousdoctorsort() {
        return pref.getString(FAMOUSDOCTORSORT, "");
    }

    public void setFamousdoctorsort(String v) {
        editor.putString(FAMOUSDOCTORSORT, v).commit();
    }

    public String getHospitalid() {
        return pref.getString(HOSPITALID, "");
    }

    public void setHospitalid(String v) {
        editor.putString(HOSPITALID, v).commit();
    }

    public String getDoctoravg() {
        return pref.getString(DOCTORAVG, "");
    }

    public void setDoctoravg(String v) {
        editor.putString(DOCTORAVG, v).commit();
    }

    public String getProfessionalid() {
        return pref.getString(PROFESSIONALID, "");
    }

    public void setProfessionalid(String v) {
        editor.putString(PROFESSIONALID, v).commit();
    }

    public String getUpdatetime() {
        return pref.getString(UPDATETIME, "");
    }

    public void setUpdatetime(String v) {
        editor.putString(UPDATETIME, v).commit();
    }

    public String getTypename() {
        return pref.getString(TYPENAME, "");
    }

    public void setTypename(String v) {
        editor.putString(TYPENAME, v).commit();
    }

    /**
     * Age is stored as a string, so the "" fallback needs the same parse check as the price
     * fields.
     */
    public String getAge() {
        return pref.getString(AGE, "");
    }

    public void setAge(String v) {
        editor.putString(AGE, v).commit();
    }

    public String getUsername() {
        return pref.getString(USERNAME, "");
    }

    public void setUsername(String v) {
        editor.putString(USERNAME, v).commit();
    }

    /**
     * The accessors from here down to getDoctornames serve setAccountFBD and getAccountFBD. Their
     * keys are private, so outside code uses these methods to reach the entries.
     */
    public String getAccountnumber() {
        return pref.getString(ACCOUNTNUMBER, "");
    }

    public void setAccountnumber(String v) {
        editor.putString(ACCOUNTNUMBER, v).commit();
    }

    public String getDoctorids() {
        return pref.getString(DOCTORIDS, "");
    }

    public void setDoctorids(String v) {
        editor.putString(DOCTORIDS, v).commit();
    }

    public String getPhones() {
        return pref.getString(PHONES, "");
    }

    public void setPhones(String v) {
        editor.putString(PHONES, v).commit();
    }

    public String getIds() {
        return pref.getString(IDS, "");
    }

    public void setIds(String v) {
        editor.putString(IDS, v).commit();
    }

    /**
     * The accessor is public even though the "type" key constant is private. No other entry in the
     * class uses this key.
     */
    public String getType() {
        return pref.getString(TYPE, "");
    }

    public void setType(String v) {
        editor.putString(TYPE, v).commit();
    }

    public String getDoctornames() {
        return pref.getString(DOCTORNAMES, "");
    }

    public void setDoctornames(String v) {
        editor.putString(DOCTORNAMES, v).commit();
    }

    /**
     * Another price kept as text, with the same "" fallback and parsing caveat as getAskingprice.
     */
    public String getPhoneticinquiryprice() {
        return pref.getString(PHONETICINQUIRYPRICE, "");
    }

    public void setPhoneticinquiryprice(String v) {
        editor.putString(PHONETICINQUIRYPRICE, v).commit();
    }

    public String getVideoprice() {
        return pref.getString(VIDEOPRICE, "");
    }

    public void setVideoprice(String v) {
        editor.putString(VIDEOPRICE, v).commit();
    }

    public String getUnionid() {
        return pref.getString(UNIONID, "");
    }

    public void setUnionid(String v) {
        editor.putString(UNIONID, v).commit();
    }

    public String getHeadimgurl() {
        return pref.getString(HEADIMGURL, "");
    }

    public void setHeadimgurl(String v) {
        editor.putString(HEADIMGURL, v).commit();
    }

    public String getSupportvoice() {
        return pref.getString(SUPPORTVOICE, "");
    }

    public void setSupportvoice(String v) {
        editor.putString(SUPPORTVOICE, v).commit();
    }

    public String getExtend3() {
        return pref.getString(EXTEND3, "");
    }

    public void setExtend3(String v) {
        editor.putString(EXTEND3, v).commit();
    }

    public String getExtend2() {
        return pref.getString(EXTEND2, "");
    }

    public void setExtend2(String v) {
        editor.putString(EXTEND2, v).commit();
    }

    public String getFollowstates() {
        return pref.getString(FOLLOWSTATES, "");
    }

    public void setFollowstates(String v) {
        editor.putString(FOLLOWSTATES, v).commit();
    }

    /**
     * userid and id are separate keys. setUser copies both, and getUser restores both to their
     * matching bean fields.
     */
    public String getUserid() {
        return pref.getString(USERID, "");
    }

    public void setUserid(String v) {
        editor.putString(USERID, v).commit();
    }

    public String getFollowdoctorid() {
        return pref.getString(FOLLOWDOCTORID, "");
    }

    public void setFollowdoctorid(String v) {
        editor.putString(FOLLOWDOCTORID, v).commit();
    }

    public String getFamousdoctor() {
        return pref.getString(FAMOUSDOCTOR, "");
    }

    public void setFamousdoctor(String v) {
        editor.putString(FAMOUSDOCTOR, v).commit();
    }

    public String getBlogstorestates() {
        return pref.getString(BLOGSTORESTATES, "");
    }

    public void setBlogstorestates(String v) {
        editor.putString(BLOGSTORESTATES, v).commit();
    }

    public String getStorestates() {
        return pref.getString(STORESTATES, "");
    }

    public void setStorestates(String v) {
        editor.putString(STORESTATES, v).commit();
    }

    public String getRegistration_id() {
        return pref.getString(REGISTRATION_ID, "");
    }

    public void setRegistration_id(String v) {
        editor.putString(REGISTRATION_ID, v).commit();
    }

    public String getRegistration_id2() {
        return pref.getString(REGISTRATION_ID2, "");
    }

    public void setRegistration_id2(String v) {
        editor.putString(REGISTRATION_ID2, v).commit();
    }

    public String getContent() {
        return pref.getString(CONTENT, "");
    }

    public void setContent(String v) {
        editor.putString(CONTENT, v).commit();
    }

    public String getAustates() {
        return pref.getString(AUSTATES, "");
    }

    public void setAustates(String v) {
        editor.putString(AUSTATES, v).commit();
    }

    public String getProfessional() {
        return pref.getString(PROFESSIONAL, "");
    }

    public void setProfessional(String v) {
        editor.putString(PROFESSIONAL, v).commit();
    }

    public String getSpecialities() {
        return pref.getString(SPECIALITIES, "");
    }

    public void setSpecialities(String v) {
        editor.putString(SPECIALITIES, v).commit();
    }

    /**
     * The stored key is "backSum" in mixed case. Reading it back needs this constant, not a
     * lowercased spelling.
     */
    public String getBackSum() {
        return pref.getString(BACKSUM, "");
    }

    public void setBackSum(String v) {
        editor.putString(BACKSUM, v).commit();
    }

    public String getSetfriends() {
        return pref.getString(SETFRIENDS, "");
    }

    public void setSetfriends(String v) {
        editor.putString(SETFRIENDS, v).commit();
    }

    /**
     * The key "totalBackSum" is mixed case like "backSum", and setUser copies it right after
     * setfriends.
     */
    public String getTotalBackSum() {
        return pref.getString(TOTALBACKSUM, "");
    }

    public void setTotalBackSum(String v) {
        editor.putString(TOTALBACKSUM, v).commit();
    }

    /**
     * The video entries are not carried by setUser or getUser. Only these accessor pairs touch
     * them.
     */
    public String getVideo() {
        return pref.getString(VIDEO, "");
    }

    public void setVideo(String v) {
        editor.putString(VIDEO, v).commit();
    }

    public String getVideoPwd() {
        return pref.getString(VIDEOPWD, "");
    }

    public void setVideoPwd(String v) {
        editor.putString(VIDEOPWD, v).commit();
    }

    /**
     * A boolean like is_login: false until set, and getBoolean throws ClassCastException if a
     * string was stored under "videoHasLogin".
     */
    public boolean getVideoHasLogin() {
        return pref.getBoolean(VIDEOHASLOGIN, false);
    }

    public void setVideoHasLogin(boolean haslogin) {
        editor.putBoolean(VIDEOHASLOGIN, haslogin).commit();
    }

    /**
     * Declared before its getter, unlike the other pairs. It is also the final write that setUser
     * makes.
     */
    public void setArea_id(String v) {
        editor.putString(AREA_ID, v).commit();
    }

    /**
     * Falls back to "" like the other profile keys, and getUser reads it last.
     */
    public String getArea_id() {
        return pref.getString(AREA_ID, "");
    }
}
