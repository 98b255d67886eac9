package com.dranerel.utils;

import java.io.File;

public class FileUtils {

    /**
     * Removes the folder and all it holds. A folder already gone is left as it is.
     */
    public static void deleteDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        dir.delete();
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }
}
