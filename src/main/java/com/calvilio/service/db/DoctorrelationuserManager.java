/*
 * Keeps a local SQLite table of doctor–user relation rows, reached through the helper that
 * DbOpenHelper.getCurrentUserInstance returns for the name "doctorrelationuser_service".
 * insertDoctorrelationuser writes a whole list in one transaction, updating or adding each row by
 * its ids value. getDoctorrelationuser reads every row back into beans. The two delete methods
 * remove one row or all rows. The insert and read methods close the database after use, but the
 * delete methods leave it open.
 */
package com.calvilio.service.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvilio.service.base.App;
import com.calvilio.service.bean.DoctorrelationuserFBean;

import java.util.ArrayList;
import java.util.List;

public class DoctorrelationuserManager {
    /**
     * Created when the class loads, so the constructor has already set the shared dbHelper before
     * getInstance is first called.
     */
    private static DoctorrelationuserManager dbMgr = new DoctorrelationuserManager();
    private static DbOpenHelper dbHelper;

    private DoctorrelationuserManager() {
        dbHelper = DbOpenHelper.getCurrentUserInstance(App.ctx, "doctorrelationuser_service");
    }

    public synchronized static DoctorrelationuserManager getInstance() {
        if (dbMgr == null) {
            dbMgr = new DoctorrelationuserManager();
        }
        return dbMgr;
    }

    public void insertDoctorrelationuser(List<DoctorrelationuserFBean> list) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            for (int j = 0; j < list.size(); j++) {
                // Looks up the row whose ids matches the bean. Only an exact count of one takes
                // the update branch; zero or several matches insert a new row. For example, with
                // stored ids "a" and an incoming list "a","b", row "a" is updated and "b" is
                // added.
                Cursor cursor = db.query("Doctorrelationuser_service", null, "ids =? ", new String[]{list.get(j).getId()}, null, null, null, null);
                if (cursor != null && cursor.getCount() == 1) {
                    ContentValues values = new ContentValues();
                    values.put("ids", list.get(j).getId());
                    values.put("raletiontype", list.get(j).getRaletiontype());
                    values.put("doctorid", list.get(j).getDoctorid());
                    values.put("photo", list.get(j).getPhoto());
                    values.put("nickname", list.get(j).getNickname());
                    values.put("userid", list.get(j).getUserid());
                    // Rewrites all six columns of the matched row, so a null field in the bean
                    // overwrites the stored value.
                    db.update("Doctorrelationuser_service", values, "ids =? ", new String[]{list.get(j).getId()});
                } else {

                    DoctorrelationuserFBean bean = list.get(j);

                    ContentValues values = new ContentValues();
                    values.put("ids", bean.getId());
                    values.put("raletiontype", bean.getRaletiontype());
                    values.put("doctorid", bean.getDoctorid());
                    values.put("photo", bean.getPhoto());
                    values.put("nickname", bean.getNickname());
                    values.put("userid", bean.getUserid());
                    db.insert("Doctorrelationuser_service", null, values);
                }
                cursor.close();
            }
            // Reached only when every row was written. An exception in any row is caught below,
            // and endTransaction then rolls back every row of this call.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }

    }

    public List<DoctorrelationuserFBean> getDoctorrelationuser() {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<DoctorrelationuserFBean> list = new ArrayList<>();
        Cursor cursor = db.query("Doctorrelationuser_service", null, null, null, null, null, null);
        // An empty table skips the loop and returns an empty list, never null.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                DoctorrelationuserFBean bean = new DoctorrelationuserFBean();
                // The table column "ids" fills the bean's id; the other columns map to setters of
                // the same name.
                bean.setId(cursor.getString(cursor.getColumnIndex("ids")));
                bean.setRaletiontype(cursor.getString(cursor.getColumnIndex("raletiontype")));
                bean.setDoctorid(cursor.getString(cursor.getColumnIndex("doctorid")));
                bean.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
                bean.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
                bean.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
                list.add(bean);
            }
        }
        if (cursor != null) {
            cursor.close();
            db.close();
        } else {
            cursor.close();
            db.close();
        }
        return list;
    }

    public void deleteDoctorrelationuser(String ids) {

        // Runs the delete directly on the helper's database, with no transaction and no close.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.delete("Doctorrelationuser_service", " ids =? ", new String[]{ids});
    }

    public void deleteAllDoctorrelationuser() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Clears every row but keeps the table.
        db.execSQL(" DELETE FROM Doctorrelationuser_service");

    }




}
