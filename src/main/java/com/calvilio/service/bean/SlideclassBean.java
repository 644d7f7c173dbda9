/*
 * A plain Gson model with no network code: a ret and message envelope, info and list of the same
 * class, and per-item id, type and choiced fields.
 */
package com.calvilio.service.bean;

import java.io.Serializable;
import java.util.List;

public class SlideclassBean implements Serializable{
    private String ret;
    private String message;
    private SlideclassBean info;
    private List<SlideclassBean> list;
    private String id;
    private String type;
    /**
     * Stored as a string rather than a boolean; nothing in this class interprets its value.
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

    public SlideclassBean getInfo() {
        return info;
    }

    public void setInfo(SlideclassBean info) {
        this.info = info;
    }

    public List<SlideclassBean> getList() {
        return list;
    }

    public void setList(List<SlideclassBean> list) {
        this.list = list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChoiced() {
        return choiced;
    }

    public void setChoiced(String choiced) {
        this.choiced = choiced;
    }
}
