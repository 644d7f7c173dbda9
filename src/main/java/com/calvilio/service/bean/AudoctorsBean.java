/*
 * Posts an ids parameter to a URL the caller supplies, using OkGo, and passes the outcome to an
 * ICallBack. The same class is also the Gson model for the reply. It serves both as the envelope
 * (ret, message, info) and as each entry in info, so one parse covers the whole reply. The body is
 * parsed into this class to choose the route: a null parse goes to onDropline, a ret of "success"
 * hands the raw body to onSuccess, and anything else hands message to onError.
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

public class AudoctorsBean implements Serializable{
    private String ret;
    private String message;
    /**
     * Entries of the reply; each is another AudoctorsBean whose envelope fields stay null unless
     * the JSON carries them.
     */
    private List<AudoctorsBean> info;
    private String id;
    private String photo;
    private String doctorname;
    private String nickname;
    private String states;
    private String choice_judge;
    /**
     * A primitive, so it reads false when never set or when the key is absent from the parsed
     * JSON.
     */
    private boolean choose;

    /**
     * The request is tagged with this instance and uses the literal cache key "cachePostKey" under
     * CacheMode.DEFAULT; callers get the unparsed body on success and must parse it themselves.
     */
    public void getData(String url, String ids, final ICallBack callBack){
        OkGo.<String>post(url)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("ids", ids)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        AudoctorsBean fb = Utils.fromJson(new Gson(), s, AudoctorsBean.class);
                        // A null parse is routed through this callback's own onError, so the
                        // caller sees it as a connection failure rather than as a server error.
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

    public List<AudoctorsBean> getInfo() {
        return info;
    }

    public void setInfo(List<AudoctorsBean> info) {
        this.info = info;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }

    public String getChoice_judge() {
        return choice_judge;
    }

    public void setChoice_judge(String choice_judge) {
        this.choice_judge = choice_judge;
    }

    public boolean getChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
