// Stand-in for the IM demo's DemoDBManager: closes the app's per-user database (DbOpenHelper) on logout.
package com.hyphenate.chatuidemo.db;

import com.calvilio.service.base.App;
import com.calvilio.service.db.DbOpenHelper;

public class DemoDBManager {
    private static final DemoDBManager INSTANCE = new DemoDBManager();

    public static DemoDBManager getInstance() {
        return INSTANCE;
    }

    public synchronized void closeDB() {
        if (App.ctx != null) {
            DbOpenHelper.getInstance(App.ctx).closeDB();
        }
    }
}
