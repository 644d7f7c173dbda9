/*
 * get lazily creates one shared instance and makes the ACache folder under the internal cache
 * directory; later calls ignore their Context.
 */
package com.obrobex.currencyframe.utils;

import android.content.Context;

import java.io.File;

/**
 * 文件缓存：应用缓存目录下ACache文件夹
 */
public class ACache {
    private static ACache instance;

    private ACache(File dir) {
        dir.mkdirs();
    }

    public static synchronized ACache get(Context ctx) {
        if (instance == null) {
            instance = new ACache(new File(ctx.getCacheDir(), "ACache"));
        }
        return instance;
    }
}
