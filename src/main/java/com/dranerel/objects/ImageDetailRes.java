/*
 * Pairs a File with a success flag the constructor leaves false.
 */
package com.dranerel.objects;

import java.io.File;

public class ImageDetailRes {

    public ImageDetailRes(File file) {
        this.file = file;
    }

    public boolean success;
    public File file;

}
