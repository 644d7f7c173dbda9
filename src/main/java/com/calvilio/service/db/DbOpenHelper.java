/*
 * Creates and migrates one SQLite database that holds the department, contact, doctor-relation,
 * user, invitation, preference and robot tables. A single static helper is shared. getInstance
 * names the file after the current user and getCurrentUserInstance after a name the caller gives,
 * and whichever runs first fixes the file for every later caller until closeDB clears it. onCreate
 * builds every table at the current schema, and onUpgrade replays numbered steps for files made at
 * older versions.
 */
package com.calvilio.service.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hyphenate.chatuidemo.DemoHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files when they next open;
     * the last numbered step covers versions below 10, so a newer version without a new step only
     * rebuilds the department table.
     */
    private static final int DATABASE_VERSION = 12;

    /**
     * Shared by both factory methods and by closeDB; while it is set, later factory arguments are
     * ignored.
     */
    private static DbOpenHelper instance;

    private static final String BIGDEPARTMENT_TABLE_CREATE = "CREATE TABLE " + BigDepartmentDao.BIGDEPARTMENT + " ( " +
            BigDepartmentDao.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            BigDepartmentDao.IDS + " TEXT, " +
            BigDepartmentDao.TYPEID + " TEXT, " +
            BigDepartmentDao.DEPARTMENT + " TEXT, " +
            BigDepartmentDao.TYPENAME + " TEXT, " +
            BigDepartmentDao.SELECTS + " TEXT " +
            "); ";


    //建表sql语句
    private static final String EASE_USER_TABLE_CREATE = "CREATE TABLE EaseUserDao_service ( " +
            "id INTEGER PRIMARY KEY AUTOINCREMENT , " +
            "ids TEXT , " +
            "professionalname TEXT , " +
            "setfriends TEXT , " +
            "photo TEXT , " +
            "doctorname TEXT " +
            ") ; ";

    //建表sql语句
    private static final String DOCTORRELATIONUSER_TABLE_CREATE = "CREATE TABLE "+ DoctorrelationuserDao.DOCTORRELATIONUSER + " ( " +
            DoctorrelationuserDao.ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
            DoctorrelationuserDao.IDS + " TEXT , " +
            DoctorrelationuserDao.RALETIONTYPE + " TEXT , " +
            DoctorrelationuserDao.DOCTORID + " TEXT , " +
            DoctorrelationuserDao.PHOTO + " TEXT , " +
            DoctorrelationuserDao.USERID + " TEXT , " +
            DoctorrelationuserDao.NICKNAME + " TEXT " +
            ") ; ";


    private static final String USERNAME_TABLE_CREATE = "CREATE TABLE uers (" +
            "nick TEXT, " +
            "avatar TEXT, " +
            "username TEXT PRIMARY KEY);";

    private static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE "
            + "new_friends_msgs ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "username TEXT, "
            + "groupid TEXT, "
            + "groupname TEXT, "
            + "reason TEXT, "
            + "photo TEXT, "
            + "type TEXT, "
            + "status INTEGER, "
            + "isInviteFromMe INTEGER, "
            + "unreadMsgCount INTEGER, "
            + "time TEXT, "
            + "groupinviter TEXT); ";

    private static final String CREATE_PREF_TABLE = "CREATE TABLE "
            + "pref ("
            + "disabled_groups TEXT, "
            + "disabled_ids TEXT);";

    private static final String ROBOT_TABLE_CREATE = "CREATE TABLE "
            + "robots ("
            + "username TEXT PRIMARY KEY, "
            + "nick TEXT, "
            + "avatar TEXT);";


    private DbOpenHelper(Context context) {
        super(context, getUserDatabaseName(), null, DATABASE_VERSION);
    }

    /**
     * Stores the application context rather than the passed one, so the static helper does not
     * hold on to the caller's context.
     */
    public static DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DbOpenHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    /**
     * Example: the department manager passes BigDepartment_service lowercased, which opens
     * bigdepartment_service.db3. The empty-name check runs only when no helper exists yet.
     */
    public static synchronized DbOpenHelper getCurrentUserInstance(Context context,String dbName) {
        if (instance == null) {
            if (dbName.isEmpty())
                throw new NullPointerException("current user is null");
            String dbFilePath = dbName+".db3";
            instance = new DbOpenHelper(context, dbFilePath);
        }
        return instance;
    }


    /**
     * 获取用户使用easemob服务的数据库
     *
     * @return
     */
    private static String getUserDatabaseName() {
        // Per-user file: user u1 gets u1_demo.db, so getInstance opens another user's file only
        // after closeDB has cleared the shared helper.
        return DemoHelper.getInstance().getCurrentUsernName() + "_demo.db";
    }


    /**
     * Runs only when the file does not exist yet and creates all seven tables at the current
     * schema, so no numbered upgrade step runs for a new file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建表
        db.execSQL(BIGDEPARTMENT_TABLE_CREATE);
        db.execSQL(EASE_USER_TABLE_CREATE);
        db.execSQL(DOCTORRELATIONUSER_TABLE_CREATE);
        db.execSQL(USERNAME_TABLE_CREATE);
        db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
        db.execSQL(CREATE_PREF_TABLE);
        db.execSQL(ROBOT_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Equal versions return before anything is dropped. On any real change, the department
        // table is dropped and created anew, empty, before the numbered steps run.
        if (oldVersion == newVersion) {
            return;
        }
        // 删除旧表
       db.execSQL("DROP TABLE IF EXISTS " + BigDepartmentDao.BIGDEPARTMENT);
       db.execSQL(BIGDEPARTMENT_TABLE_CREATE);


        // Steps are cumulative: from version 8 only the below-9 and below-10 steps run, creating
        // the contact and doctor-relation tables, while from version 6 the below-8 step also adds
        // photo and type to new_friends_msgs.
        if (oldVersion < 2) {
            String sql = "ALTER TABLE uers ADD COLUMN "
                    + "avatar TEXT ;";
            db.execSQL(sql);
        }
        if (oldVersion < 3) {
            db.execSQL(CREATE_PREF_TABLE);
        }
        if (oldVersion < 4) {
            db.execSQL(ROBOT_TABLE_CREATE);
        }
        if (oldVersion < 5) {
            String sql = "ALTER TABLE new_friends_msgs ADD COLUMN "
                    + "unreadMsgCount INTEGER ;";
            db.execSQL(sql);
        }
        if (oldVersion < 6) {
            String sql = "ALTER TABLE new_friends_msgs ADD COLUMN "
                    + "groupinviter TEXT;";
            db.execSQL(sql);
        }

        if (oldVersion < 8) {
            String sql = "ALTER TABLE new_friends_msgs ADD COLUMN "
                    + "photo TEXT ; ";
            db.execSQL(sql);

            String typeSql = "ALTER TABLE new_friends_msgs ADD COLUMN "
                    + "type TEXT; ";
            db.execSQL(typeSql);
        }

        if (oldVersion < 9) {
            db.execSQL(EASE_USER_TABLE_CREATE);
        }


        if (oldVersion < 10) {
            db.execSQL(DOCTORRELATIONUSER_TABLE_CREATE);
        }
    }



    /**
     * Closes the shared database and clears the static helper, so the next factory call builds a
     * new one, possibly under another file name; a failure while closing is printed and the helper
     * is still cleared.
     */
    public synchronized void closeDB() {
        if (instance != null) {
            try {
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = null;
        }
    }
}
