/*
 * Carries a title, a file list and a success flag. The constructor stores the given list reference
 * and leaves success false.
 */
package com.dranerel.objects;

import java.io.File;
import java.util.List;

public class ImagesRes {

    public boolean success;
    public String title;

    public ImagesRes(String title, List<File> files) {
        this.title = title;
        this.files = files;
    }

    public List<File> files;

}
