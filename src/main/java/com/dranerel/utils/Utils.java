/*
 * Gathers static helpers used across the app. They cover asset fonts, stored user data in the
 * default SharedPreferences, opening the photo detail screen with a JSON-encoded list, and checks
 * for storage, permissions and network. They also build a fade layout animation, set up the shared
 * image loader singleton once, and provide small dialog and media-scan callback classes. The class
 * keeps no static fields; stored data lives in the preferences and in the image loader singleton.
 * The font, key-hash, image-loader and network helpers catch exceptions and print them, returning
 * null or false instead of throwing.
 */
package com.dranerel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dranerel.PhotoDetailsCommonNewActivity;
import com.dranerel.R;
import com.dranerel.objects.GalleryItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;

public class Utils {


    /**
     * Returns null when the asset is missing or unreadable, so callers must accept a null
     * typeface. The path is relative to the assets root.
     */
    public static Typeface getBoldTypeface(Context c) {
        Typeface typeface = null;
        try {
            String path = "Montserrat-Bold.ttf";
            typeface = Typeface.createFromAsset(c.getAssets(), path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeface;
    }

    /**
     * Same lookup as getBoldTypeface with the regular font file; it also returns null on failure.
     */
    public static Typeface getRegularTypeface(Context c) {
        Typeface typeface = null;
        try {
            String path = "Montserrat-Regular.ttf";
            typeface = Typeface.createFromAsset(c.getAssets(), path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeface;
    }


    /**
     * An absent key yields the default "" and so false. Only a non-empty stored value counts.
     */
    public static boolean hasCandidateId(Context context) {
        return getCandidateId(context).length()>0;
    }

    public static String getCandidateId(Context context) {
        return getPreference(context, "candidate_id", "");
    }
    /**
     * Each removePreference call commits on its own, so this makes five synchronous disk writes on
     * the calling thread.
     */
    public static void clearUserData(Activity activity) {
        removePreference(activity, "candidate_id");
        removePreference(activity, "time_id");
        removePreference(activity, "login_info");
        removePreference(activity, "lat");
        removePreference(activity, "longi");
    }

    /**
     * A null or empty list returns without starting anything. The extra "data" carries the list as
     * a JSON string and "position" the starting index. position is not checked against the list
     * size.
     */
    public static  void startPhotoDetails(Activity activity, ArrayList<GalleryItem> files, int position){
        if (files == null || files.isEmpty()){
            return;
        }
        Intent intent = new Intent(activity, PhotoDetailsCommonNewActivity.class);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson serializes each
        // element as a GalleryItem.
        String json = new Gson().toJson(files, new TypeToken<ArrayList<GalleryItem>>() {
        }.getType());
        intent.putExtra("data", json);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    public static String getPreference(Context context, String key,
                                       String defaultString) {
        // Uses the app-wide default preferences file, the same one removePreference edits.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns defaultString when the key is absent. It throws ClassCastException if the key
        // holds a non-string value.
        String messageIdString = prefs.getString(key, defaultString);
        return messageIdString;
    }

    public static void removePreference(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        // commit writes synchronously, unlike apply. Its success result is not returned to the
        // caller.
        editor.commit();
    }

    public static void logException(Exception e) {
        e.printStackTrace();
    }

    /**
     * Maps null to "" and returns any other string unchanged.
     */
    public static String emptyIfNull(String s) {
        if (s == null) {
            return "";
        }

        return s;
    }

    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED passes. A read-only mount reports MEDIA_MOUNTED_READ_ONLY, fails the
        // first test, and yields false.
        if (state.equals(Environment.MEDIA_MOUNTED)
                && !state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            return true;
        }

        return false;
    }

    public static boolean hasPermissions(Context context, String...permissions) {
        // Below API 23, or with a null context or array, it returns true without checking, since
        // older platforms grant permissions at install. An empty list also returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                // Stops at the first denial. For example, with two permissions where only the
                // second is denied, the loop returns false on its second pass.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void printKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" selects SHA-1. A new digest per signature keeps each hash separate.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends the encoded text with a newline.
                Debug.log("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static LayoutAnimationController getFadeLayoutAnimation(Context context) {
        // The cast requires raw_fade's root element to be an alpha animation; any other type
        // throws ClassCastException.
        AlphaAnimation anim = (AlphaAnimation) AnimationUtils.loadAnimation(context, R.anim.raw_fade);
        // A delay of 0.3 starts each child 30% of the animation's duration after the one before
        // it.
        LayoutAnimationController controller = new LayoutAnimationController(anim, 0.3f);
        return controller;
    }

    /**
     * First tries a configuration with an unlimited disk cache in the app's own cache folder. On
     * any exception it logs and retries with memory caching only. It returns null if both attempts
     * fail.
     */
    public static ImageLoader initImageLoader(Context context) {
        ImageLoader result = null;


        try {
            File cacheDirRoot = StorageUtils.getOwnCacheDirectory(context, ".Word 2 Jpg/Cache");

            // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha. A 1000x1000 image
            // takes about 2 MB rather than 4 MB.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            // WeakMemoryCache holds bitmaps through weak references, so the garbage collector can
            // drop them at any time.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .defaultDisplayImageOptions(options)
                    .diskCache(new UnlimitedDiskCache(cacheDirRoot))
                    .memoryCache(new WeakMemoryCache()).build();


            result = ImageLoader.getInstance();
            result.init(config);


            // Turns off the image loader library's own logging.
            L.writeLogs(false);

        } catch (Exception e) {
            Utils.logException(e);

            // Retry without the disk cache
            try {
                // Same options as the first attempt, but without cacheOnDisk and without a
                // diskCache, so no cache directory is needed.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();

                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                        .defaultDisplayImageOptions(options)
                        .memoryCache(new WeakMemoryCache()).build();


                result = ImageLoader.getInstance();
                result.init(config);


                L.writeLogs(false);
            } catch (Exception ex) {
                Utils.logException(ex);
            }
        }

        // null only when both attempts threw.
        return result;
    }


    /**
     * Returns false for a null context or when any exception occurs, and true as soon as any
     * network reports connected.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean connected = false;

        if (context != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
                for (NetworkInfo ni : networkInfos) {
                    if (ni.isConnected()) {
                        connected = true;
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return connected;
    }

    /**
     * Ignores the click. Use it where the dialog API needs a callback but no action is wanted.
     */
    public static final class EmptyPositiveCallback implements MaterialDialog.SingleButtonCallback {

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
        }
    }

    /**
     * Same no-op as EmptyPositiveCallback, for the negative button.
     */
    public static final class EmptyNegativeCallback implements MaterialDialog.SingleButtonCallback {

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
        }
    }

    /**
     * After the base onNegativeActionClicked handling, calls negativeListener with a null view. The listener must be set and
     * must not rely on the view argument.
     */
    public static final class NegativeButtonDialogBuilder extends SimpleDialog.Builder {
        public View.OnClickListener negativeListener;

        @Override
        public void onPositiveActionClicked(DialogFragment fragment) {
            // Only delegates to the base class.
            super.onPositiveActionClicked(fragment);
        }

        @Override
        public void onNegativeActionClicked(DialogFragment fragment) {
            super.onNegativeActionClicked(fragment);
            // Throws NullPointerException if negativeListener was never set.
            this.negativeListener.onClick(null);
        }
    }

    /**
     * onPositiveActionClicked forwards to positiveListener and onNegativeActionClicked to
     * negativeListener, each after the base call and with a
     * null view. Both listeners must be set.
     */
    public static final class TwoButtonDialogBuilder extends SimpleDialog.Builder {
        public View.OnClickListener negativeListener;
        public View.OnClickListener positiveListener;

        @Override
        public void onPositiveActionClicked(DialogFragment fragment) {
            super.onPositiveActionClicked(fragment);
            // Runs after the base handling, so the dialog's own positive-button behavior has
            // already happened.
            this.positiveListener.onClick(null);
        }

        @Override
        public void onNegativeActionClicked(DialogFragment fragment) {
            super.onNegativeActionClicked(fragment);
            this.negativeListener.onClick(null);
        }
    }

    /**
     * Logs the scanned path and the resulting uri, which is null when the scan failed.
     */
    public static final class ScanCompletedLogger implements MediaScannerConnection.OnScanCompletedListener {

        @Override
        public void onScanCompleted(String path, Uri uri) {

            Debug.logMessage("ExternalStorage", "Scanned " + path + ":");

            Debug.logMessage("ExternalStorage", "-> uri=" + uri);

        }
    }
}
