/*
 * Represents one consultation between a user and a doctor, and also the reply envelope for listing
 * them. ret and message give the outcome, info a single record, list a page of records together
 * with pagesum, and listib the ids of consultation applications. getData posts eleven filter and
 * paging values to one endpoint and parses the reply with Gson only to check ret. On success it
 * hands the caller the unparsed body, on failure the server message, and both network errors and
 * unparsable bodies go to onDropline.
 */
package com.calvilio.service.bean;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.calvilio.service.base.Contains;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述：问诊
 */
public class InquisitionBean implements Serializable {
    private String ret;/// 1 (success表示接口数据获取成功、failue表示接口数据获取失败, info:{} 表示接口返回的主要数据，message:表示异常或者提示信息)
    private String message;//异常或者提示信息
    /**
     * info is typed as this same class, while list and listib are lists of it, so one type covers
     * both the single-record and the paged reply. Each of them is null when the reply leaves it
     * out.
     */
    private InquisitionBean info; //返回的接口主数据
    private List<InquisitionBean> list;
    /**
     * Page total as text. The caller must parse it before comparing it with the page number it
     * requested.
     */
    private String pagesum;

    private String id;//： id（必有）条目id或者订单id
    private String createtime;//： 创建时间（一般来说都是系统时间）
    private String userid;//： 用户id（必有） 订单或判断条件的依据（不同的接口根据接口需求来定）
    private String nickname;//： 用户昵称
    private String userphoto;//： 用户头像
    private String doctorid;//： 医生id（必有）
    private String doctorname;//： 医生昵称
    private String doctorphoto;//： 医生头像
    private String states;//： 状态：1：成功
    private String idescribe;//： 描述
    private String age;//： 年龄
    private String sex;//： 性别：0：男；1：女
    private String heights;//身高(厘米)
    private String weights;//体重(千克)
    private String physicalcondition;//病症
    /**
     * imgurls and imgurl1 to imgurl5 are separate fields with independent setters, and nothing
     * here keeps them in step. A caller that reads both forms must fill each one itself.
     */
    private String imgurls;//： 全部图片地址（图片1,图片2,图片3......示例：http://img.example/login/abc.gif,http://img.example/login/abc.gif）
    private String imgurl1;//： 图片1
    private String imgurl2;//： 图片2
    private String imgurl3;//： 图片3
    private String imgurl4;//： 图片4
    private String imgurl5;//： 图片5
    private String voiceurl;//： 语音地址
    private String extend;//： 备用
    private String extend2;//： 备用
    private String frequency;//： 提问的次数
    private String score;//评分
    private String uread;//用户是否已读(状态：0：否；1：是)
    private String dread;//医生是否已读(状态：0：否；1：是)
    /**
     * Unlike most fields, this is a request-side flag that callers set before sending, not only a
     * value read back from a reply.
     */
    private String ismyself;//点击别人的问诊board传“0”，自己的传“1”

    private String entitymedicalrecorddiagnosis;//(申请会诊时需要上传)既往就诊病历及诊断的论坛帖子href（例：12345）（添加接口添加论坛后返回）
    private String entityvisitinginstitution;//(申请会诊时需要上传)就诊机构的论坛帖子href（例：12345）（添加接口添加论坛后返回）
    private String entityexperienceorganization;//(申请会诊时需要上传)体验组织的论坛帖子href（例：12345）（添加接口添加论坛后返回）
    private List<InquisitionBean> listib; //目前用于返回申请会诊id集合

    /** 查询问诊   **/
    public void  getData(String userid, String doctorid, String page, String count, String id, String states ,String idescribe,String doctorname,String dread,String uread,String udorder, final ICallBack saveCallback){
        // Each of the eleven arguments is sent under a key equal to its parameter name, with no
        // validation or defaulting. An empty argument is therefore passed to params exactly as
        // given.
        PostRequest request = OkGo.post(Contains.INQUISITIONF)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT);
        request.params("userid", userid);
        request.params("doctorid", doctorid);
        // page and count are text as well; for example page "2" with count "10" is sent as those
        // two strings, and no arithmetic happens here.
        request.params("page", page);
        request.params("count", count);
        request.params("id", id);
        request.params("states", states);
        request.params("idescribe", idescribe);
        request.params("doctorname", doctorname);
        request.params("dread", dread);
        request.params("uread", uread);
        request.params("udorder", udorder);
        // saveCallback is declared final so the anonymous StringCallback can capture it. The other
        // arguments are read only before execute, and so need no final.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                // Parsing serves only as a gate: the bean is discarded after the ret check and the
                // caller receives s. The caller must parse again to read info, list or pagesum.
                InquisitionBean bean = Utils.fromJson(gson, s, InquisitionBean.class);
                if (bean == null) {
                    // A body Gson cannot map falls through to the same onDropline path as a lost
                    // connection.
                    onError(call, response, null);
                    return;
                }
                // A null or unexpected ret takes the error branch. message is passed even if it is
                // null.
                if ("success".equals(bean.getRet())){
                    saveCallback.onSuccess(s);
                }else{
                    saveCallback.onError(bean.getMessage());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Always reports the fixed failure text after the library's handling. It never
                // forwards e, which is null when reached from the parse check above.
                super.onError(call, response, e);
                saveCallback.onDropline("网络连接失败");
            }
        });
    }

    public String getEntityvisitinginstitution() {
        return entityvisitinginstitution;
    }

    public void setEntityvisitinginstitution(String entityvisitinginstitution) {
        this.entityvisitinginstitution = entityvisitinginstitution;
    }

    public String getEntityexperienceorganization() {
        return entityexperienceorganization;
    }

    public void setEntityexperienceorganization(String entityexperienceorganization) {
        this.entityexperienceorganization = entityexperienceorganization;
    }

    public String getEntitymedicalrecorddiagnosis() {
        return entitymedicalrecorddiagnosis;
    }

    public void setEntitymedicalrecorddiagnosis(String entitymedicalrecorddiagnosis) {
        this.entitymedicalrecorddiagnosis = entitymedicalrecorddiagnosis;
    }

    /**
     * Returns the stored list reference, not a copy. It is null unless the reply or a caller set
     * it.
     */
    public List<InquisitionBean> getListib() {
        return listib;
    }

    public void setListib(List<InquisitionBean> listib) {
        this.listib = listib;
    }

    public String getUread() {
        return uread;
    }

    public void setUread(String uread) {
        this.uread = uread;
    }

    public String getDread() {
        return dread;
    }

    public void setDread(String dread) {
        this.dread = dread;
    }

    public String getImgurls() {
        return imgurls;
    }

    public void setImgurls(String imgurls) {
        this.imgurls = imgurls;
    }

    public String getVoiceurl() {
        return voiceurl;
    }

    public void setVoiceurl(String voiceurl) {
        this.voiceurl = voiceurl;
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

    /**
     * Returns the nested single record. Its own ret, message and list slots are separate from
     * those of the envelope holding it.
     */
    public InquisitionBean getInfo() {
        return info;
    }

    public void setInfo(InquisitionBean info) {
        this.info = info;
    }

    /**
     * The count comes back exactly as the server sent it. No default is applied when it is absent,
     * so this returns null.
     */
    public String getPagesum() {
        return pagesum;
    }

    public void setPagesum(String pagesum) {
        this.pagesum = pagesum;
    }

    public List<InquisitionBean> getList() {
        return list;
    }

    public void setList(List<InquisitionBean> list) {
        this.list = list;
    }

    public String getPhysicalcondition() {
        return physicalcondition;
    }

    public void setPhysicalcondition(String physicalcondition) {
        this.physicalcondition = physicalcondition;
    }

    public String getIsmyself() {
        return ismyself;
    }

    public void setIsmyself(String ismyself) {
        this.ismyself = ismyself;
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

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getDoctorphoto() {
        return doctorphoto;
    }

    public void setDoctorphoto(String doctorphoto) {
        this.doctorphoto = doctorphoto;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserphoto() {
        return userphoto;
    }

    public void setUserphoto(String userphoto) {
        this.userphoto = userphoto;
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

    public String getWeights() {
        return weights;
    }

    public void setWeights(String weights) {
        this.weights = weights;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getExtend2() {
        return extend2;
    }

    public void setExtend2(String extend2) {
        this.extend2 = extend2;
    }

    public String getHeights() {
        return heights;
    }

    public void setHeights(String heights) {
        this.heights = heights;
    }

    public String getImgurl1() {
        return imgurl1;
    }

    public void setImgurl1(String imgurl1) {
        this.imgurl1 = imgurl1;
    }

    public String getIdescribe() {
        return idescribe;
    }

    public void setIdescribe(String idescribe) {
        this.idescribe = idescribe;
    }

    public String getImgurl2() {
        return imgurl2;
    }

    public void setImgurl2(String imgurl2) {
        this.imgurl2 = imgurl2;
    }

    public String getImgurl3() {
        return imgurl3;
    }

    public void setImgurl3(String imgurl3) {
        this.imgurl3 = imgurl3;
    }

    public String getImgurl4() {
        return imgurl4;
    }

    public void setImgurl4(String imgurl4) {
        this.imgurl4 = imgurl4;
    }

    public String getImgurl5() {
        return imgurl5;
    }

    public void setImgurl5(String imgurl5) {
        this.imgurl5 = imgurl5;
    }

    /**
     * age is text like every other attribute, and converting it to a number is left to the caller.
     */
    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
