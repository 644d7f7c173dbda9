/*
 * Stores the app's versionCode in private preferences on each markOpenApp call and compares it
 * with the installed code in getLaunchMode. getThis hands out a single instance, created lazily.
 */
package com.calvilio.service.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.calvilio.service.base.App;

/**
 * Tells whether this start is the first after an install (1), the first after an update (2)
 * or a normal start (3), by the versionCode last stored by markOpenApp.
 */
public class StoredData {
    private static final int FIRST_INSTALL = 1;
    private static final int FIRST_AFTER_UPDATE = 2;
    private static final int NORMAL = 3;
    private static final String PREFS = "stored_data";
    private static final String KEY_VERSION = "open_version_code";
    private static StoredData instance;

    public static synchronized StoredData getThis() {
        if (instance == null) {
            instance = new StoredData();
        }
        return instance;
    }

    public void markOpenApp(Context ctx) {
        // commit writes synchronously, so a getLaunchMode call made right afterwards already sees
        // the new value.
        prefs(ctx).edit().putLong(KEY_VERSION, versionCode(ctx)).commit();
    }

    public int getLaunchMode() {
        SharedPreferences p = prefs(App.ctx);
        if (!p.contains(KEY_VERSION)) {
            return FIRST_INSTALL;
        }
        // For example, a stored 5 with an installed 6 gives FIRST_AFTER_UPDATE; a stored code that
        // is equal or higher gives NORMAL.
        return p.getLong(KEY_VERSION, 0) < versionCode(App.ctx) ? FIRST_AFTER_UPDATE : NORMAL;
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("deprecation")
    private static long versionCode(Context ctx) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            // A failed lookup yields 0, so getLaunchMode then reports NORMAL whenever any code has
            // been stored.
            return 0;
        }
    }
}
