/*
 * Maps NetAsyncTask's onPost(Exception) to a parameterless onSucceed and drops the exception.
 */
package com.obrobex.currencyframe.http;

import android.content.Context;

/**
 * 后台执行doInBack，结束后在主线程调用onSucceed（出错时也调用，由子类按结果判断）
 */
public abstract class SimpleNetTask extends NetAsyncTask {

    protected SimpleNetTask(Context ctx) {
        super(ctx);
    }

    protected abstract void onSucceed();

    @Override
    protected void onPost(Exception e) {
        onSucceed();
    }
}
