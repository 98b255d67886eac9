package com.dranerel.utils;

import android.view.View;

import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

/**
 * After the base onNegativeActionClicked handling, calls negativeListener with a null view. The listener must be set and
 * must not rely on the view argument.
 */
public final class Utils$3 extends SimpleDialog.Builder {
    public View.OnClickListener negativeListener;

    @Override
    public void onPositiveActionClicked(DialogFragment fragment) {
        super.onPositiveActionClicked(fragment);
    }

    @Override
    public void onNegativeActionClicked(DialogFragment fragment) {
        super.onNegativeActionClicked(fragment);
        this.negativeListener.onClick(null);
    }
}
