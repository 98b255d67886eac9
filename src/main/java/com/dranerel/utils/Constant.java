/*
 * Builds the app's folder path under primary external storage once, at class load.
 */
package com.dranerel.utils;

import android.os.Environment;

import java.io.File;

public class Constant {


    public static final String appDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Word 2 Jpg";

}
