/*
 * Names the department table and its columns, and exposes each department operation as a call that
 * forwards to the BigDepartmentManager singleton, which does the database work. The constants are
 * shared: DbOpenHelper builds the table from them and the manager queries with them, so renaming
 * one changes the schema and every query at once. All operations except the single-bean insert are
 * static and need no instance.
 */
package com.calvilio.service.db;

import com.calvilio.service.bean.BigDepartmentBean;

import java.util.List;

public class BigDepartmentDao {

    private static BigDepartmentDao dbMgr = new BigDepartmentDao();
    /**
     * Table name; the manager also lowercases it to name the database file, giving
     * bigdepartment_service.db3.
     */
    public static final String BIGDEPARTMENT="BigDepartment_service";

    /**
     * Column that stores the bean's id; the row key is the separate ID column, an autoincrement
     * integer that is never read back into beans.
     */
    public static final String IDS="ids";
    public static final String TYPEID="typeid";
    public static final String DEPARTMENT="department";
    public static final String TYPENAME="typename";
    public static final String SELECTS="selects";
    public static final String ID="id";

    private BigDepartmentDao() {
    }

    public static synchronized BigDepartmentDao getInstance() {
        if (dbMgr == null) {
            dbMgr = new BigDepartmentDao();
        }
        return dbMgr;
    }

    public static void insertBigDepartment(List<BigDepartmentBean> list){
        BigDepartmentManager.getInstance().insertBigDepartment(list);
    }

    /**
     * The only non-static operation, so callers reach it through getInstance().
     */
    public void insertBigDepartment(BigDepartmentBean bean){
        BigDepartmentManager.getInstance().insertBigDepartment(bean);
    }

    public static void toUpdateBigDepartment(BigDepartmentBean bean){
        BigDepartmentManager.getInstance().toUpdateBigDepartment(bean);
    }


    public static List<BigDepartmentBean> selectBigDepartmentId(String typeid){
        return BigDepartmentManager.getInstance().selectBigDepartmentId(typeid);
    }

    public static BigDepartmentBean selectBigDepartmentIds(String typeid){
        return BigDepartmentManager.getInstance().selectBigDepartmentIds(typeid);
    }

    /**
     * The manager matches this typeName argument against the typeid column, not typename.
     */
    public static List<BigDepartmentBean> selectBigDepartmentRank(String typeName){
        return BigDepartmentManager.getInstance().selectBigDepartmentRank(typeName);
    }

    public static List<BigDepartmentBean> selectBigDepartmentName(String typeName){
        return BigDepartmentManager.getInstance().selectBigDepartmentName(typeName);
    }

    public static BigDepartmentBean selectBigDepartmentNames(String typeName){
        return BigDepartmentManager.getInstance().selectBigDepartmentNames(typeName);
    }


    public static List<BigDepartmentBean> getBigDepartment(){
        return BigDepartmentManager.getInstance().getBigDepartment();
    }

    public static void deleteBigDepartment(String typeid){
        BigDepartmentManager.getInstance().deleteBigDepartment(typeid);
    }

    public static void deleteAllDataBigDepartment(){
        BigDepartmentManager.getInstance().deleteAllDataBigDepartment();
    }

}
