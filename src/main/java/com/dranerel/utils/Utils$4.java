package com.dranerel.utils;

import android.view.View;

import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

/**
 * onPositiveActionClicked forwards to positiveListener and onNegativeActionClicked to
 * negativeListener, each after the base call and with a
 * null view. Both listeners must be set.
 */
public final class Utils$4 extends SimpleDialog.Builder {
    public View.OnClickListener negativeListener;
    public View.OnClickListener positiveListener;

    @Override
    public void onPositiveActionClicked(DialogFragment fragment) {
        super.onPositiveActionClicked(fragment);
        this.positiveListener.onClick(null);
    }

    @Override
    public void onNegativeActionClicked(DialogFragment fragment) {
        super.onNegativeActionClicked(fragment);
        this.negativeListener.onClick(null);
    }
}
