package com.dranerel.utils;

import android.view.View;

import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

/**
 * After the base c handling, calls negativeListener with a null view. The listener must be set and
 * must not rely on the view argument.
 */
public final class Utils$3 extends SimpleDialog.Builder {
    public View.OnClickListener negativeListener;

    @Override
    public void a(DialogFragment fragment) {
        super.a(fragment);
    }

    @Override
    public void c(DialogFragment fragment) {
        super.c(fragment);
        this.negativeListener.onClick(null);
    }
}
