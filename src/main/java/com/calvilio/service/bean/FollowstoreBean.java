/*
 * Holds a reply envelope of three strings, ret, message and info, with info kept as text rather
 * than as a nested object or list; the class has no logic.
 */
package com.calvilio.service.bean;

import java.io.Serializable;

public class FollowstoreBean implements Serializable{
    private String ret;
    private String message;
    private String info;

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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
