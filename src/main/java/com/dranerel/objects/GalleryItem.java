/*
 * Wraps one File; Utils.startPhotoDetails sends lists of these as JSON.
 */
package com.dranerel.objects;

import java.io.File;

public class GalleryItem {

    public File file;

    public GalleryItem(File file) {
        this.file = file;
    }
}
