/*
 * Checks the local department table behind the app's SQLite helper. A database file written at
 * version 11 with the earlier table layout can still be opened through the app's helper and
 * queried. Saving or updating a department makes the lookup by type id return the newest values.
 */
package com.calvilio.service.db;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvilio.service.base.App;
import com.calvilio.service.bean.BigDepartmentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The local department table: kept over an app update, and saving a department again or updating it stores the new values. */
@RunWith(RobolectricTestRunner.class)
public class DepartmentTableTest {
    static BigDepartmentBean dept(String id, String typeid, String department) {
        BigDepartmentBean b = new BigDepartmentBean();
        b.setId(id);
        b.setTypeid(typeid);
        b.setDepartment(department);
        return b;
    }

    @Test
    public void updateFromVersion11KeepsTheTable() {
        DbOpenHelper.getCurrentUserInstance(App.ctx, "before_update").closeDB();   // no shared helper open yet
        // Version 11 with the earlier columns; onUpgrade is empty because this helper only writes
        // the file.
        new SQLiteOpenHelper(App.ctx, "updated_service.db3", null, 11) {   // the file as the previous release left it
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE BigDepartment_service (id INTEGER PRIMARY KEY AUTOINCREMENT, ids TEXT, typeid TEXT, "
                        + "department TEXT, typename TEXT, selects TEXT)");
            }

            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase().close();
        SQLiteDatabase db = DbOpenHelper.getCurrentUserInstance(App.ctx, "updated_service").getWritableDatabase();
        // The query is the whole check: it throws, failing the test, if the table cannot be read
        // after the app's helper opens the file.
        db.query(BigDepartmentDao.BIGDEPARTMENT, null, null, null, null, null, null).close();
    }

    @Test
    public void departmentSavedAgainOrUpdatedKeepsNewValues() {
        BigDepartmentDao.deleteAllDataBigDepartment();
        BigDepartmentDao.insertBigDepartment(Collections.singletonList(dept("1", "7", "内科")));
        BigDepartmentDao.insertBigDepartment(Collections.singletonList(dept("2", "7", "外科")));   // same type, new id
        // Two rows share typeid 7 with different ids, and the lookup by type returns the later
        // one's department.
        assertEquals("外科", BigDepartmentDao.selectBigDepartmentIds("7").getDepartment());
        BigDepartmentDao.toUpdateBigDepartment(dept("2", "7", "儿科"));
        // Updating the row with id 2 changes what the type lookup returns.
        assertEquals("儿科", BigDepartmentDao.selectBigDepartmentIds("7").getDepartment());
    }
}
