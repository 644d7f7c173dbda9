/*
 * Describes a friend link between two accounts and issues the two POST calls that read and create
 * such links. getData and getAdd each build an OkGo request, attach their arguments as form
 * parameters and parse the reply with Gson. A ret of "success" goes to the caller's onSuccess and
 * any other value to onError with the server message. A transport failure or an unparsable body
 * ends in onDropline. The fields serve both as the reply envelope (ret, message, info) and as one
 * link record.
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
 * 描述：环信好友
 */
public class HuanxinFriendsBean implements Serializable {
    private String ret;//: （success表示接口数据获取成功、failue表示接口数据获取失败或出现异常）
    private String message;//: （当前请求接口反馈的异常信息提示,如果请求成功了则返回纯success）
    private List<HuanxinFriendsBean> info;

    private String id;//id（必有）
    private String add_id;//添加者id（必有）用户id和医生id
    private String be_added_id;//被添加者id（必有）用户id和医生id
    private String add_photo;//添加者头像（必有）
    private String add_name;//添加者名字（必有）
    private String is_success;//是否成功（1：成功；0：失败）
    private String update_time;//修改时间

    /** 查询环信好友   **/
    public void  getData(final String add_id, String be_added_id, String id,  final ICallBack saveCallback){
        // tag(this) registers the request under this bean, so it can be cancelled by that tag
        // through OkGo. Both methods here use the same cache key literal.
        PostRequest request = OkGo.post(Contains.HUANXINFRIENDSS)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT);
        request.params("add_id", add_id);
        request.params("be_added_id", be_added_id);
        request.params("id", id);
        // All parameters must be added before execute, because that call sends the request.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A null parse result is routed into onError below. A malformed body therefore
                // reaches the caller as the same network-failure text as a real transport error.
                HuanxinFriendsBean bean = Utils.fromJson(new Gson(), s, HuanxinFriendsBean.class);
                if (bean == null) {
                    onError(call, response, null);
                    return;
                }
                // Comparing from the literal side makes a missing ret count as failure instead of
                // throwing. On success the raw body string is handed over, so the caller parses
                // info itself.
                if ("success".equals(bean.getRet())){
                    saveCallback.onSuccess(s);
                }else{
                    saveCallback.onError(bean.getMessage());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Runs the library's own handling first, then always reports the fixed failure
                // text. e is null when this is reached from the parse check.
                super.onError(call, response, e);
                saveCallback.onDropline("网络连接失败");
            }
        });
    }

    /**   添加环信好友   **/
    public void  getAdd(final String add_id, String be_added_id, String add_photo, String add_name, String id,  final ICallBack saveCallback){
        PostRequest request = OkGo.post(Contains.HUANXINFRIENDSA)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT);
        request.params("add_id", add_id);
        request.params("be_added_id", be_added_id);
        request.params("add_photo", add_photo);
        request.params("add_name", add_name);
        request.params("id", id);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                // Unlike getData, this path parses the reply as MessageBean and, on success,
                // passes only its message rather than the raw body.
                MessageBean bean = Utils.fromJson(gson, s, MessageBean.class);
                if (bean == null) {
                    onError(call, response, null);
                    return;
                }
                if ("success".equals(bean.getRet())){
                    saveCallback.onSuccess(bean.getMessage());
                }else{
                    saveCallback.onError(bean.getMessage());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Same fallback as in getData: a transport error or an unparsable reply both end
                // in onDropline with one fixed string.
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

    public List<HuanxinFriendsBean> getInfo() {
        return info;
    }

    public void setInfo(List<HuanxinFriendsBean> info) {
        this.info = info;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdd_id() {
        return add_id;
    }

    public void setAdd_id(String add_id) {
        this.add_id = add_id;
    }

    public String getBe_added_id() {
        return be_added_id;
    }

    public void setBe_added_id(String be_added_id) {
        this.be_added_id = be_added_id;
    }

    public String getAdd_photo() {
        return add_photo;
    }

    public void setAdd_photo(String add_photo) {
        this.add_photo = add_photo;
    }

    public String getAdd_name() {
        return add_name;
    }

    public void setAdd_name(String add_name) {
        this.add_name = add_name;
    }

    public String getIs_success() {
        return is_success;
    }

    public void setIs_success(String is_success) {
        this.is_success = is_success;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
