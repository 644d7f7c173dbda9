/*
 * Data holder with no logic for a reply envelope (ret, message) whose info is a single object of
 * the same type and whose list holds more of them. Each instance carries a doctorname,
 * doctoricard, an infourl, an informationstates value and content, all kept as plain strings.
 */
package com.calvilio.service.bean;

import java.io.Serializable;
import java.util.List;

public class DoctorinformationFBean implements Serializable{
    private String ret;
    private String message;
    /**
     * One nested object, not a list, so readers reach its fields through getInfo() and get null
     * when the key is absent.
     */
    private DoctorinformationFBean info;
    private List<DoctorinformationFBean> list;
    private String doctorname;
    private String doctoricard;
    private String infourl;
    /**
     * Stored as text; this class does no parsing or checking of its values.
     */
    private String informationstates;
    private String content;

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

    public DoctorinformationFBean getInfo() {
        return info;
    }

    public void setInfo(DoctorinformationFBean info) {
        this.info = info;
    }

    public List<DoctorinformationFBean> getList() {
        return list;
    }

    public void setList(List<DoctorinformationFBean> list) {
        this.list = list;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }

    public String getDoctoricard() {
        return doctoricard;
    }

    public void setDoctoricard(String doctoricard) {
        this.doctoricard = doctoricard;
    }

    public String getInfourl() {
        return infourl;
    }

    public void setInfourl(String infourl) {
        this.infourl = infourl;
    }

    public String getInformationstates() {
        return informationstates;
    }

    public void setInformationstates(String informationstates) {
        this.informationstates = informationstates;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
