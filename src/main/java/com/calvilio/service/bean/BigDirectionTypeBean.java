/*
 * Data holder with no request logic: the envelope fields ret and message sit alongside info, a
 * list of the same type whose entries carry id, bigtypename and choiced.
 */
package com.calvilio.service.bean;

import java.io.Serializable;
import java.util.List;

public class BigDirectionTypeBean implements Serializable{
    private String ret;
    private String message;
    /**
     * Each entry reuses this class, so an entry's own ret, message and info are null unless the
     * data supplies them.
     */
    private List<BigDirectionTypeBean> info;
    private String id;
    private String bigtypename;
    /**
     * Kept as a String, not a boolean, so its values are whatever text the source supplies.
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

    public List<BigDirectionTypeBean> getInfo() {
        return info;
    }

    public void setInfo(List<BigDirectionTypeBean> info) {
        this.info = info;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBigtypename() {
        return bigtypename;
    }

    public void setBigtypename(String bigtypename) {
        this.bigtypename = bigtypename;
    }

    public String getChoiced() {
        return choiced;
    }

    public void setChoiced(String choiced) {
        this.choiced = choiced;
    }
}
