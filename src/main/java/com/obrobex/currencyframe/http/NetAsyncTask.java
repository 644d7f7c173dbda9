/*
 * Base for background work: subclasses put the blocking call in doInBack and get its outcome in
 * onPost, which AsyncTask runs on the main thread after doInBackground returns. A failure passes
 * between the two through the exception field instead of being thrown.
 */
package com.obrobex.currencyframe.http;

import android.content.Context;
import android.os.AsyncTask;

import com.obrobex.currencyframe.utils.ViewUtils;

public abstract class NetAsyncTask extends AsyncTask<Void, Void, Void> {
    protected Context ctx;
    protected Exception exception;
    protected boolean openDialog = false;//是否打开加载框
    protected String dialog_msg = "数据加载中";

    protected NetAsyncTask(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Supplying a message turns the dialog flag on; a message that ViewUtils.isEmpty rejects keeps
     * the default text.
     */
    protected NetAsyncTask(Context ctx, String dialog_msg) {
        this.ctx = ctx;
        openDialog = true;
        if (!ViewUtils.isEmpty(dialog_msg)) {
            this.dialog_msg = dialog_msg;
        }
    }


    /**
     * @param openDialog 是否启用加载dialog
     */
    public NetAsyncTask setOpenDialog(boolean openDialog) {
        this.openDialog = openDialog;
        return this;
    }

    protected abstract void doInBack() throws Exception;

    protected abstract void onPost(Exception e);

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (openDialog) {

        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            doInBack();
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (openDialog) {
        }
        // exception stays null when doInBack finished normally, so onPost(null) means success.
        onPost(exception);
    }

}
