/*
 * Gives static access to the easeuser table: the constants repeat the table and column names that
 * EaseUserManager writes as literals, and each static method forwards to the EaseUserManager
 * singleton. No state of its own is used, so callers need no instance.
 */
package com.calvilio.service.db;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;

public class EaseUserDao  {
    public static final String EASEUSER = "EaseUserDao_service";
    public static final String IDS = "ids";
    public static final String PROFESSIONALNAME = "professionalname";
    public static final String SETFRIENDS = "setfriends";
    public static final String PHOTO = "photo";
    public static final String DOCTORNAME = "doctorname";

    /*实例化本类*/
    private static EaseUserDao dbMgr = new EaseUserDao();
    /**
     * "id" differs from the "ids" column that the manager matches and deletes on.
     */
    public static final String ID = "id";

    private EaseUserDao() {
    }

    /**
     * Every data method here is static, so this instance is not needed to reach them.
     */
    public synchronized static EaseUserDao getInstance() {
        if (dbMgr == null) {
            dbMgr = new EaseUserDao();
        }
        return dbMgr;
    }




    /*插入数据*/
    public static void insertEaseUser(List<EaseUser> list){
        EaseUserManager.getInstance().insertEaseUser(list);
    }
    /*查询*/
    public static List<EaseUser> getEaseUser(){
       return  EaseUserManager.getInstance().getEaseUser();
    }

    /*删除数据*/

    public static void deleteFriends(String id){
        EaseUserManager.getInstance().deleteFriends(id);
    }
    /*无条件删除数据*/
    public static void deleteAllEaseUser(){
        EaseUserManager.getInstance().deleteAllEaseUser();
    }

}
