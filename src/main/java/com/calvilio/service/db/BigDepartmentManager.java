/*
 * Keeps a local SQLite copy of department records, which the BigDepartmentDao facade reaches
 * through this singleton. Writes either upsert by typeid inside a transaction, rewrite rows
 * already stored, or delete by typeid or wholesale. Reads build BigDepartmentBean objects by
 * typeid, by typename or for the whole table. Every method goes through one static DbOpenHelper
 * fetched when the class is first used. The transactional writes and the full-table read close the
 * database when done, while the keyed lookups and the deletes leave it open.
 */
package com.calvilio.service.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvilio.service.base.App;
import com.calvilio.service.bean.BigDepartmentBean;
import com.calvilio.service.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 *把网络请求到的值保存到数据库中
 */

public class BigDepartmentManager {
    /**
     * Created eagerly at class load, so the constructor, and with it the helper lookup, runs on
     * first use of the class; App.ctx is read at that moment.
     */
    private static BigDepartmentManager dbMgr = new BigDepartmentManager();
    /**
     * Static and assigned by the constructor; DbOpenHelper hands back its one shared instance, so
     * the file opened depends on which of its factories was called first in the process.
     */
    private static DbOpenHelper dbHelper;

    private BigDepartmentManager() {
        dbHelper = DbOpenHelper.getCurrentUserInstance(App.ctx, BigDepartmentDao.BIGDEPARTMENT.toLowerCase());
    }

    public static synchronized BigDepartmentManager getInstance() {
        if (dbMgr == null) {
            dbMgr = new BigDepartmentManager();
        }
        return dbMgr;
    }

    /**
     * 保存科室列表
     */
    public void insertBigDepartment(List<BigDepartmentBean> list) {
        // One transaction covers the whole list: an exception on any item skips
        // setTransactionSuccessful, so endTransaction rolls back every item already written, and
        // the exception is only printed. An empty list commits nothing; a null list fails inside
        // the try and is printed too.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                // Queries inside the open transaction see rows written earlier in this loop, so
                // when the list holds two beans with typeid 5, the first is inserted and the
                // second updates it, leaving the later bean's values.
                Cursor cursor = db.query(BigDepartmentDao.BIGDEPARTMENT, null, BigDepartmentDao.TYPEID + " =? ",
                        new String[]{list.get(i).getTypeid()}, null, null, null, null);
                // Only exactly one stored match counts as existing: with two rows already holding
                // a typeid, getCount is 2 and the else branch adds a third.
                if (cursor != null && cursor.getCount() == 1) {
                    ContentValues values = new ContentValues();
                    values.put(BigDepartmentDao.IDS, list.get(i).getId());
                    values.put(BigDepartmentDao.TYPEID, list.get(i).getTypeid());
                    values.put(BigDepartmentDao.DEPARTMENT, list.get(i).getDepartment());
                    values.put(BigDepartmentDao.TYPENAME, list.get(i).getTypename());
                    values.put(BigDepartmentDao.SELECTS, list.get(i).getSelects());
                    // Both the match and the update use typeid.
                    db.update(BigDepartmentDao.BIGDEPARTMENT, values, BigDepartmentDao.TYPEID + " =? ",
                            new String[]{list.get(i).getTypeid()});
                } else {
                    ContentValues values = new ContentValues();
                    values.put(BigDepartmentDao.IDS, list.get(i).getId());
                    values.put(BigDepartmentDao.TYPEID, list.get(i).getTypeid());
                    values.put(BigDepartmentDao.DEPARTMENT, list.get(i).getDepartment());
                    values.put(BigDepartmentDao.TYPENAME, list.get(i).getTypename());
                    values.put(BigDepartmentDao.SELECTS, list.get(i).getSelects());
                    db.insert(BigDepartmentDao.BIGDEPARTMENT, null, values);
                }
                cursor.close();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            // The database is closed after every call, and the next caller reopens it through the
            // helper.
            db.close();
        }
    }

    /**
     * 保存单个科室
     */
    public void insertBigDepartment(BigDepartmentBean bean) {
        // Same transaction and close pattern as the list version, for one bean; a failure is
        // printed and nothing is written.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            Cursor cursor = db.query(BigDepartmentDao.BIGDEPARTMENT, null, BigDepartmentDao.TYPEID + " =? ",
                    new String[]{bean.getTypeid()}, null, null, null, null);
            // Same exactly-one rule as the list version: both the match and the update use
            // typeid.
            if (cursor != null && cursor.getCount() == 1) {
                ContentValues values = new ContentValues();
                values.put(BigDepartmentDao.IDS, bean.getId());
                values.put(BigDepartmentDao.TYPEID, bean.getTypeid());
                values.put(BigDepartmentDao.DEPARTMENT, bean.getDepartment());
                values.put(BigDepartmentDao.TYPENAME, bean.getTypename());
                values.put(BigDepartmentDao.SELECTS, bean.getSelects());
                db.update(BigDepartmentDao.BIGDEPARTMENT, values, BigDepartmentDao.TYPEID + " =? ",
                        new String[]{bean.getTypeid()});
            } else {
                    ContentValues values = new ContentValues();
                    values.put(BigDepartmentDao.IDS, bean.getId());
                    values.put(BigDepartmentDao.TYPEID, bean.getTypeid());
                    values.put(BigDepartmentDao.DEPARTMENT, bean.getDepartment());
                    values.put(BigDepartmentDao.TYPENAME, bean.getTypename());
                    values.put(BigDepartmentDao.SELECTS, bean.getSelects());
                    db.insert(BigDepartmentDao.BIGDEPARTMENT, null, values);
            }
            cursor.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public void toUpdateBigDepartment(BigDepartmentBean bean) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Any exception ends the transaction without a commit, so no row changes, and nothing is
        // printed or rethrown.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // The argument's values are written to the rows with its typeid, when any stored row
            // with that typeid exists.
            List<BigDepartmentBean> beans = selectBigDepartmentId(bean.getTypeid());
            // The lookup returns every stored row with this typeid, and each pass rewrites all of
            // them with one update, so three stored rows give three identical updates. A typeid
            // with no stored row writes nothing and, unlike the insert methods, adds no row.
            for(int i = 0 ;i < beans.size() ; i ++){
                // Rows whose stored typeid Utils.isEmpty rejects are skipped; when all of them
                // are, nothing is written.
                if(!Utils.isEmpty(beans.get(i).getTypeid())){
                    values.put(BigDepartmentDao.IDS, bean.getId());
                    values.put(BigDepartmentDao.TYPEID, bean.getTypeid());
                    values.put(BigDepartmentDao.DEPARTMENT, bean.getDepartment());
                    values.put(BigDepartmentDao.TYPENAME, bean.getTypename());
                    values.put(BigDepartmentDao.SELECTS, bean.getSelects());
                    // Every row with this typeid ends up holding the argument's values.
                    db.update(BigDepartmentDao.BIGDEPARTMENT, values, " typeid =? ", new String[]{bean.getTypeid()});
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
            db.close();
        }
    }


    /**
     * Builds one bean per matching row, reading columns by name: the bean's id comes from the ids
     * column, and the table's integer id key is not read. The database is left open for later
     * calls.
     */
    public List<BigDepartmentBean> selectBigDepartmentId(String typeid){
        List<BigDepartmentBean> bigDepartmentBeans = new ArrayList<>();
        BigDepartmentBean bean=null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Matches on typeid and returns an empty list when nothing matches.
        Cursor cursor = db.query(BigDepartmentDao.BIGDEPARTMENT, null, " typeid =? ", new String[]{typeid}, null,
                null, null);
        while (cursor.moveToNext()) {
            bean=new BigDepartmentBean();
            bean.setId(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.IDS)));
            bean.setTypeid(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.TYPEID)));
            bean.setDepartment(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.DEPARTMENT)));
            bean.setTypename(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.TYPENAME)));
            bean.setSelects(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.SELECTS)));
            bigDepartmentBeans.add(bean);
        }
        cursor.close();
        return bigDepartmentBeans;
    }

    /**
     * Returns a new empty bean, never null, when nothing matches; with several matches each row
     * overwrites the last, so the bean holds whichever row the cursor yields last.
     */
    public BigDepartmentBean selectBigDepartmentIds(String typeid){
        BigDepartmentBean bean=new BigDepartmentBean();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(BigDepartmentDao.BIGDEPARTMENT, null, " typeid =? ", new String[]{typeid}, null,
                null, null);
        while (cursor.moveToNext()) {
            bean=new BigDepartmentBean();
            bean.setId(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.IDS)));
            bean.setTypeid(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.TYPEID)));
            bean.setDepartment(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.DEPARTMENT)));
            bean.setTypename(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.TYPENAME)));
            bean.setSelects(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.SELECTS)));
        }
        cursor.close();
        return bean;
    }


    /**
     * Same query as selectBigDepartmentId: the argument, which the Dao passes as typeName, is
     * matched against the typeid column.
     */
    public List<BigDepartmentBean> selectBigDepartmentRank(String id){
        List<BigDepartmentBean> bigDepartmentBeans = new ArrayList<>();
        BigDepartmentBean bean=null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(BigDepartmentDao.BIGDEPARTMENT, null, " typeid =? ", new String[]{id}, null,
                null, null);
        while (cursor.moveToNext()) {
            bean=new BigDepartmentBean();
            bean.setId(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.IDS)));
            bean.setTypeid(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.TYPEID)));
            bean.setDepartment(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.DEPARTMENT)));
            bean.setTypename(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.TYPENAME)));
            bean.setSelects(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.SELECTS)));
            bigDepartmentBeans.add(bean);
        }
        cursor.close();
        return bigDepartmentBeans;
    }


    /**
     * Exact, case-sensitive match on the typename column; returns an empty list when nothing
     * matches.
     */
    public List<BigDepartmentBean> selectBigDepartmentName(String typeName){
        List<BigDepartmentBean> bigDepartmentBeans = new ArrayList<>();
        BigDepartmentBean bean=null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(BigDepartmentDao.BIGDEPARTMENT, null, " typename =? ", new String[]{typeName}, null,
                null, null);
        while (cursor.moveToNext()) {
            bean=new BigDepartmentBean();
            bean.setId(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.IDS)));
            bean.setTypeid(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.TYPEID)));
            bean.setDepartment(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.DEPARTMENT)));
            bean.setTypename(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.TYPENAME)));
            bean.setSelects(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.SELECTS)));
            bigDepartmentBeans.add(bean);
        }
        cursor.close();
        return bigDepartmentBeans;
    }

    /**
     * Returns null when nothing matches, unlike selectBigDepartmentIds, which returns an empty
     * bean; with several matches the last row read wins.
     */
    public BigDepartmentBean selectBigDepartmentNames(String typeName){
        BigDepartmentBean bean=null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(BigDepartmentDao.BIGDEPARTMENT, null, " typename =? ", new String[]{typeName}, null,
                null, null);
        while (cursor.moveToNext()) {
            bean=new BigDepartmentBean();
            bean.setId(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.IDS)));
            bean.setTypeid(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.TYPEID)));
            bean.setDepartment(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.DEPARTMENT)));
            bean.setTypename(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.TYPENAME)));
            bean.setSelects(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.SELECTS)));
        }
        cursor.close();
        return bean;
    }


    /**
     * 获取数据
     *
     * @return
     */
    public List<BigDepartmentBean> getBigDepartment() {
        // Reads every row in whatever order the table yields without an ORDER BY, then closes both
        // the cursor and the database; an empty table gives an empty list.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<BigDepartmentBean> lists = new ArrayList<>();
        BigDepartmentBean bean = null;
        Cursor cursor = db.query(BigDepartmentDao.BIGDEPARTMENT, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                bean = new BigDepartmentBean();
                bean.setId(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.IDS)));
                bean.setTypeid(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.TYPEID)));
                bean.setDepartment(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.DEPARTMENT)));
                bean.setTypename(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.TYPENAME)));
                bean.setSelects(cursor.getString(cursor.getColumnIndex(BigDepartmentDao.SELECTS)));
                lists.add(bean);
            }
        }
        if (cursor != null) {
            cursor.close();
            db.close();
        } else {
            cursor.close();
            db.close();
        }
        return lists;
    }

    public void deleteBigDepartment(String typeid){
        // Removes every row with this typeid, outside any transaction; a typeid with no row
        // changes nothing.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.delete(BigDepartmentDao.BIGDEPARTMENT, " typeid =? ", new String[] {typeid});
    }

    public void deleteAllDataBigDepartment() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Empties the table; because the id key is AUTOINCREMENT, SQLite keeps its counter, so
        // later inserts continue numbering after the highest id ever used.
        db.execSQL(" DELETE FROM "+ BigDepartmentDao.BIGDEPARTMENT);
    }
}
