/*
 * Stores EaseUser contacts in a local SQLite table, using the helper that
 * DbOpenHelper.getCurrentUserInstance returns for the name "easeuser_service", and serves
 * EaseUserDao's static calls. insertEaseUser upserts a list inside one transaction, keyed on the
 * ids column. getEaseUser rebuilds EaseUser objects from every row. deleteFriends and
 * deleteAllEaseUser remove one or all rows. The insert and read methods close the database after
 * use; the delete methods do not.
 */
package com.calvilio.service.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hyphenate.easeui.domain.EaseUser;
import com.calvilio.service.base.App;

import java.util.ArrayList;
import java.util.List;

public class EaseUserManager {
    /*实例化本类*/
    private static EaseUserManager dbMgr = new EaseUserManager();
    /**
     * Static and set by the constructor that runs when the class loads, so every method shares one
     * helper.
     */
    private static DbOpenHelper dbHelper;

    private EaseUserManager() {
        dbHelper = DbOpenHelper.getCurrentUserInstance(App.ctx, "easeuser_service");
    }

    public synchronized static EaseUserManager getInstance() {
        if (dbMgr == null) {
            dbMgr = new EaseUserManager();
        }
        return dbMgr;
    }

    public void insertEaseUser(List<EaseUser> list) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            for (int j = 0; j < list.size(); j++) {
                // A match count of exactly one updates that row. Zero, or duplicates left by
                // earlier inserts, fall through to a new insert. For example, if ids "7" is stored
                // twice, another "7" adds a third row.
                Cursor cursor = db.query("EaseUserDao_service", null, "ids =? ", new String[]{list.get(j).getId()}, null, null, null, null);
                if (cursor != null && cursor.getCount() == 1) {
                    ContentValues values = new ContentValues();
                    values.put("ids", list.get(j).getId());
                    values.put("professionalname", list.get(j).getProfessionalname());
                    values.put("setfriends", list.get(j).getSetfriends());
                    values.put("photo", list.get(j).getPhoto());
                    values.put("doctorname", list.get(j).getDoctorname());
                    // Writes all five columns of the matched row, so null bean fields replace what
                    // was stored.
                    db.update("EaseUserDao_service", values, "ids =? ", new String[]{list.get(j).getId()});
                } else {

                    EaseUser bean = list.get(j);

                    ContentValues values = new ContentValues();
                    values.put("ids", bean.getId());
                    values.put("professionalname", bean.getProfessionalname());
                    values.put("setfriends", bean.getSetfriends());
                    values.put("photo", bean.getPhoto());
                    values.put("doctorname", bean.getDoctorname());
                    db.insert("EaseUserDao_service", null, values);
                }
                cursor.close();
            }
            // Marks success only after the whole list is written. If any row throws, the catch
            // prints the error and endTransaction discards the whole batch.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            // Closes the database after the batch, so the next call reopens it through the helper.
            db.close();
        }

    }

    public List<EaseUser> getEaseUser() {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<EaseUser> list = new ArrayList<>();
        Cursor cursor = db.query("EaseUserDao_service", null, null, null, null, null, null);
        // Returns an empty list for an empty table.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                EaseUser bean = new EaseUser();
                // The "ids" column is read back into the id field, matching what insertEaseUser
                // stored.
                bean.setId(cursor.getString(cursor.getColumnIndex("ids")));
                bean.setProfessionalname(cursor.getString(cursor.getColumnIndex("professionalname")));
                bean.setSetfriends(cursor.getString(cursor.getColumnIndex("setfriends")));
                bean.setPhoto(cursor.getString(cursor.getColumnIndex("photo")));
                bean.setDoctorname(cursor.getString(cursor.getColumnIndex("doctorname")));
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

    public void deleteFriends(String ids) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Removes every row whose ids equals the argument; with no match nothing changes.
        db.delete("EaseUserDao_service", " ids =? ", new String[]{ids});
    }

    public void deleteAllEaseUser() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Empties the whole table in one statement, with no transaction.
        db.execSQL(" DELETE FROM EaseUserDao_service");

    }
}
