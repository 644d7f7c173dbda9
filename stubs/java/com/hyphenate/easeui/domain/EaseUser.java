// Stand-in for the app's fork of the EaseUI user (com.hyphenate.easeui.domain.EaseUser): a doctor contact row.
package com.hyphenate.easeui.domain;

public class EaseUser {
    private String id;
    private String professionalname;
    private String setfriends;
    private String photo;
    private String doctorname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProfessionalname() {
        return professionalname;
    }

    public void setProfessionalname(String professionalname) {
        this.professionalname = professionalname;
    }

    public String getSetfriends() {
        return setfriends;
    }

    public void setSetfriends(String setfriends) {
        this.setfriends = setfriends;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }

    /** Section letter: the first character of the name, upper-cased, or "#" without a name. */
    public String getInitialLetter() {
        if (doctorname == null || doctorname.trim().isEmpty()) {
            return "#";
        }
        return doctorname.trim().substring(0, 1).toUpperCase();
    }
}
