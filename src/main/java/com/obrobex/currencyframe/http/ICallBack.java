package com.obrobex.currencyframe.http;

/**
 * 功能（描述）：请求回调
 */

public interface ICallBack {

    //成功
    void onSuccess(String jsonstr);


    //网络丢失
    void onDropline(String msg);


    //错误
    void onError(String msg);

}
