/*
 * Holds the reply of a system file query: ret and message, a fileurl and two int flags, with an
 * optional nested info instance of the same class that Gson fills by field name.
 */
package com.calvilio.service.bean;

import java.io.Serializable;

public class ExSystemfileBean implements Serializable {
    private String fileurl;
    private String ret, message;
    private ExSystemfileBean info;
    /**
     * Gson leaves an int at 0 when the key is absent. A value that cannot be read as a number
     * makes parsing fail.
     */
    private int renewal;

    public int getUsestates() {
        return usestates;
    }

    public void setUsestates(int usestates) {
        this.usestates = usestates;
    }

    /**
     * Mapped like renewal and reads 0 when the key is missing.
     */
    private int usestates;

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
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

    public ExSystemfileBean getInfo() {
        return info;
    }

    public void setInfo(ExSystemfileBean info) {
        this.info = info;
    }

    public int getRenewal() {
        return renewal;
    }

    public void setRenewal(int renewal) {
        this.renewal = renewal;
    }


}
