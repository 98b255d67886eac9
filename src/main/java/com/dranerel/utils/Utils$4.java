package com.dranerel.utils;

import android.view.View;

import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

/**
 * a forwards to positiveListener and c to negativeListener, each after the base call and with a
 * null view. Both listeners must be set.
 */
public final class Utils$4 extends SimpleDialog.Builder {
    public View.OnClickListener negativeListener;
    public View.OnClickListener positiveListener;

    @Override
    public void a(DialogFragment fragment) {
        super.a(fragment);
        this.positiveListener.onClick(null);
    }

    @Override
    public void c(DialogFragment fragment) {
        super.c(fragment);
        this.negativeListener.onClick(null);
    }
}
