package com.dranerel.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Button callback with an empty body.
 */
public final class Utils$2 implements MaterialDialog.SingleButtonCallback {

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
    }
}
