package com.dranerel.utils;

public class AsyncProgressDialog$2 implements Runnable {
    public AsyncProgressDialog this$0;

    @Override
    public void run() {
        // Dismisses only when a dialog exists and is showing, so running this more than once has
        // no further effect.
        if (this.this$0.progressDialog != null && this.this$0.progressDialog.isShowing()) {
            this.this$0.progressDialog.dismiss();
        }
    }
}
