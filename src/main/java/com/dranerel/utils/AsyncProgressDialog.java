package com.dranerel.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

/**
 * Thread that asks the activity's UI thread to show progressDialog. activity and progressDialog
 * must be set before start().
 */
public class AsyncProgressDialog extends Thread {

    public Activity activity;
    public Dialog progressDialog;


    @Override
    public void run() {
        try {
            // prepare gives this thread its own Looper. loop() then blocks until that Looper
            // quits, which it does once the dialog is shown, and the thread ends.
            Looper.prepare();
            final Looper looper = Looper.myLooper();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                    looper.quit();
                }
            });
            Looper.loop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class DismissTask implements Runnable {
        public AsyncProgressDialog asyncProgressDialog;

        @Override
        public void run() {
            // Dismisses only when a dialog exists and is showing, so running this more than once has
            // no further effect.
            if (this.asyncProgressDialog.progressDialog != null && this.asyncProgressDialog.progressDialog.isShowing()) {
                this.asyncProgressDialog.progressDialog.dismiss();
            }
        }
    }

    /**
     * Running it does nothing.
     */
    public static class NoOpTask implements Runnable {

        @Override
        public void run() {
        }
    }
}
