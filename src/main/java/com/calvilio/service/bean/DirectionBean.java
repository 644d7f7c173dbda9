/*
 * Holds one entry whose fields mostly start with gd, plus price, times and type ids, all filled by
 * Gson from JSON. The same class also serves as the reply envelope: ret and message, a single
 * entry in info, and a list of entries with pagesum. No network call lives here, so callers parse
 * a reply string into it themselves.
 */
package com.calvilio.service.bean;

import java.io.Serializable;
import java.util.List;

public class DirectionBean implements Serializable {
    /**
     * All values, including guideprice, times and gdbrowse, are Strings; callers parse them and
     * must handle null when a key is missing.
     */
    private String guideprice;
    private String times;
    private String gdbrowse;
    /**
     * gdcreateTime is the only camel-case name here; Gson matches field names exactly, so the JSON
     * key must keep that case.
     */
    private String gdcreateTime;
    private String bigtypeid;
    private String gdcontent;
    private String id;
    private String smalltypeid;
    private String smalltypename;
    private String gdtitle;
    private String reference;
    private String gdinstitution;


    private String ret;
    private String message;
    private DirectionBean info;
    /**
     * Both info and list exist, so one class parses a reply of either shape; whichever key is
     * missing stays null.
     */
    private String pagesum;
    private List<DirectionBean> list;

    public String getGuideprice() {
        return guideprice;
    }

    public void setGuideprice(String guideprice) {
        this.guideprice = guideprice;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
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

    public DirectionBean getInfo() {
        return info;
    }

    public void setInfo(DirectionBean info) {
        this.info = info;
    }

    public String getPagesum() {
        return pagesum;
    }

    public void setPagesum(String pagesum) {
        this.pagesum = pagesum;
    }

    /**
     * Returns the parsed list itself, so changes made through it show up in this object.
     */
    public List<DirectionBean> getList() {
        return list;
    }

    public void setList(List<DirectionBean> list) {
        this.list = list;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getSmalltypename() {
        return smalltypename;
    }

    public void setSmalltypename(String smalltypename) {
        this.smalltypename = smalltypename;
    }

    public String getGdtitle() {
        return gdtitle;
    }

    public void setGdtitle(String gdtitle) {
        this.gdtitle = gdtitle;
    }

    public String getSmalltypeid() {
        return smalltypeid;
    }

    public void setSmalltypeid(String smalltypeid) {
        this.smalltypeid = smalltypeid;
    }

    public String getGdcontent() {
        return gdcontent;
    }

    public void setGdcontent(String gdcontent) {
        this.gdcontent = gdcontent;
    }

    public String getBigtypeid() {
        return bigtypeid;
    }

    public void setBigtypeid(String bigtypeid) {
        this.bigtypeid = bigtypeid;
    }

    public String getGdbrowse() {
        return gdbrowse;
    }

    public void setGdbrowse(String gdbrowse) {
        this.gdbrowse = gdbrowse;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGdcreateTime() {
        return gdcreateTime;
    }

    public void setGdcreateTime(String gdcreateTime) {
        this.gdcreateTime = gdcreateTime;
    }

    public String getGdinstitution() {
        return gdinstitution;
    }

    public void setGdinstitution(String gdinstitution) {
        this.gdinstitution = gdinstitution;
    }
}
