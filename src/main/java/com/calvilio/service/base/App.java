/*
 * Application subclass that stores itself in both static Context fields for app-wide access, and
 * initialises OkGo when the process starts, before any request is made.
 */
package com.calvilio.service.base;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.OkGo;

public class App extends Application {
    public static Context ctx;
    public static Context context;
    public static String currentUserNick = "";

    @Override
    public void onCreate() {
        super.onCreate();
        ctx = context = this;
        OkGo.init(this);
    }
}
