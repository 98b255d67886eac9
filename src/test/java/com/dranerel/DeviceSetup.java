package com.dranerel;

import android.Manifest;
import android.app.Application;
import android.content.pm.Signature;
import android.graphics.ImageDecoder;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dranerel.utils.FileUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: a device with storage mounted, the storage permissions granted. The storage
 * keeps one path, emptied before each test, since FileProvider keeps the roots it first read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSetup.FdImageDecoder.class)
public abstract class DeviceSetup {

    /**
     * Robolectric's ImageDecoder lacks SDK 35's file-descriptor form, which ImageView.setImageURI
     * takes for a FileProvider URI: the host decodes the same bytes as a stream.
     */
    @Implements(ImageDecoder.class)
    public static class FdImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
            return nCreate(new FileInputStream(fd), new byte[4096], preferAnimation, src);
        }
    }

    public Application app;

    @Before
    public void mountStorage() {
        app = RuntimeEnvironment.getApplication();
        // Receivers of the activities of earlier tests go with the old LocalBroadcastManager.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        File storage = new File(System.getProperty("basedir"), "target/device");
        FileUtils.deleteDirectory(storage);
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // An installed app is signed.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("00")};
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static File appDir() {
        return new File(Environment.getExternalStorageDirectory(), "Word 2 Jpg");
    }

    public static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
        return file;
    }

    /** A small real JPEG, as the conversion writes: ImageView decodes what it is shown. */
    public static File jpeg(File file) throws IOException {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** The titles that a grid shows, in its order. */
    public static List<String> titles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    public static List<String> sorted(List<String> list) {
        list.sort(null);
        return list;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
