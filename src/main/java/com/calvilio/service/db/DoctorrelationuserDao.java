/*
 * Holds the table and column names of the doctor-relation table, which DbOpenHelper uses to build
 * it, and forwards insert, read and delete calls to the DoctorrelationuserManager singleton. Every
 * operation is an instance method, so callers go through getInstance().
 */
package com.calvilio.service.db;

import com.calvilio.service.bean.DoctorrelationuserFBean;

import java.util.List;

public class DoctorrelationuserDao {

    /**
     * Created eagerly when the class loads, so the null check in getInstance acts only if this
     * field is cleared.
     */
    private static DoctorrelationuserDao dbMgr = new DoctorrelationuserDao();
    public static final String DOCTORRELATIONUSER = "Doctorrelationuser_service";

    public static final String IDS = "ids";
    public static final String RALETIONTYPE = "raletiontype";
    public static final String DOCTORID = "doctorid";
    public static final String PHOTO = "photo";
    public static final String USERID = "userid";
    public static final String NICKNAME = "nickname";
    /**
     * The INTEGER PRIMARY KEY AUTOINCREMENT row key in the table DbOpenHelper creates, separate
     * from the TEXT column IDS.
     */
    public static final String ID = "id";

    private DoctorrelationuserDao() {
    }

    public static synchronized DoctorrelationuserDao getInstance() {
        if (dbMgr == null) {
            dbMgr = new DoctorrelationuserDao();
        }
        return dbMgr;
    }

    public void insertDoctorrelationuser(List<DoctorrelationuserFBean> list){
        DoctorrelationuserManager.getInstance().insertDoctorrelationuser(list);
    }

    public List<DoctorrelationuserFBean> getDoctorrelationuser(){
        return DoctorrelationuserManager.getInstance().getDoctorrelationuser();
    }

    public void deleteDoctorrelationuser(String ids){
        DoctorrelationuserManager.getInstance().deleteDoctorrelationuser(ids);
    }

    public void deleteAllDoctorrelationuser(){
        DoctorrelationuserManager.getInstance().deleteAllDoctorrelationuser();
    }
}
