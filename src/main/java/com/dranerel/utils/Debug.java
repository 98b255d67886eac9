/*
 * Provides two logging methods whose bodies are empty, so calls to them produce no output.
 */
package com.dranerel.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Debug {


    private interface LogCB {
    }

    public static void log(@NonNull String heading, @Nullable String message) {
    }

    public static void logMessage(String tag, String message) {
    }


}
