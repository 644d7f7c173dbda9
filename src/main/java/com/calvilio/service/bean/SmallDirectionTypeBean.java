/*
 * A plain Gson model with no network code: a ret and message envelope whose info is a list of
 * entries, each with an id, a smalltypename and a choiced flag.
 */
package com.calvilio.service.bean;

import java.io.Serializable;
import java.util.List;

public class SmallDirectionTypeBean implements Serializable{
    private String ret;
    private String message;
    /**
     * Unlike the sibling beans, info here is a list rather than a single object, so the reply's
     * info must be a JSON array for Gson to map it.
     */
    private List<SmallDirectionTypeBean> info;
    private String id;
    private String smalltypename;
    /**
     * Stored as a string; nothing in this class interprets or sets it apart from its setter.
     */
    private String choiced;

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

    public List<SmallDirectionTypeBean> getInfo() {
        return info;
    }

    public void setInfo(List<SmallDirectionTypeBean> info) {
        this.info = info;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSmalltypename() {
        return smalltypename;
    }

    public void setSmalltypename(String smalltypename) {
        this.smalltypename = smalltypename;
    }

    public String getChoiced() {
        return choiced;
    }

    public void setChoiced(String choiced) {
        this.choiced = choiced;
    }
}
