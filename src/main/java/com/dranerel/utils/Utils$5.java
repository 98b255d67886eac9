package com.dranerel.utils;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Called when a media scan finishes. uri is null if the scan failed, and the concatenation then
 * prints "null".
 */
public final class Utils$5 implements MediaScannerConnection.OnScanCompletedListener {

    @Override
    public void onScanCompleted(String path, Uri uri) {

        Debug.logMessage("ExternalStorage", "Scanned " + path + ":");

        Debug.logMessage("ExternalStorage", "-> uri=" + uri);

    }
}
