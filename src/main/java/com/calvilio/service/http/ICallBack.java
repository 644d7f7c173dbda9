/*
 * Receives one of three outcomes of an asynchronous request as a string.
 */
package com.calvilio.service.http;

public interface ICallBack {
    void onDropline(String drop);

    void onError(String error);

    void onSuccess(String response);
}
