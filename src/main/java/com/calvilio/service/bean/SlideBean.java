/*
 * Models a slide item with class id, title, introduction, URL, price and creation time, and
 * fetches them. getSlide posts paging values, an id and a slideclassid to Contains.SLIDE through
 * OkGo. It parses the reply into this class only to test ret. On success the raw JSON goes to
 * ICallBack.onSuccess, and the caller parses it again for info or list; a non-success ret forwards
 * the message to onError, and parse or network failure ends in onDropline.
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

public class SlideBean implements Serializable{
    private String ret;
    private String message;
    /**
     * The envelope and the item share this class: info carries one slide and list carries a page
     * of slides.
     */
    private SlideBean info;
    private List<SlideBean> list;
    private String id;
    private String slideclassid;
    private String title;
    private String introduction;
    private String slideurl;
    /**
     * Held as a string exactly as the server sends it; nothing here parses it as a number.
     */
    private String slideprice;
    private String createtime;

    /**
     * Sends page, count, id and slideclassid as given. The bean instance tags the request, so OkGo
     * can cancel it by that tag.
     */
    public void getSlide(String page, String count, String id, String slideclassid, final ICallBack callBack){
        OkGo.<String>post(Contains.SLIDE)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("page", page)
                .params("count", count)
                .params("id", id)
                .params("slideclassid", slideclassid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // If parsing gives null, this callback's own onError runs with no
                        // exception, and the caller then sees onDropline.
                        SlideBean fb = Utils.fromJson(new Gson(), s, SlideBean.class);
                        if (fb == null) {
                            onError(call, response, null);
                            return;
                        }
                        // Any ret other than exactly "success", including a missing one, sends the
                        // server message, possibly null, to onError.
                        if("success".equals(fb.getRet())){
                            callBack.onSuccess(s);
                        }else{
                            callBack.onError(fb.getMessage());
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The caller is given only the fixed connection-failure text, for both
                        // transport failures and unparsable bodies.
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

    public SlideBean getInfo() {
        return info;
    }

    public void setInfo(SlideBean info) {
        this.info = info;
    }

    public List<SlideBean> getList() {
        return list;
    }

    public void setList(List<SlideBean> list) {
        this.list = list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSlideclassid() {
        return slideclassid;
    }

    public void setSlideclassid(String slideclassid) {
        this.slideclassid = slideclassid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getSlideurl() {
        return slideurl;
    }

    public void setSlideurl(String slideurl) {
        this.slideurl = slideurl;
    }

    public String getSlideprice() {
        return slideprice;
    }

    public void setSlideprice(String slideprice) {
        this.slideprice = slideprice;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
