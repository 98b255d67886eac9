package com.dranerel;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dranerel.objects.ImagesRes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: SplashActivity launched under Robolectric as on a device with storage mounted, the
 * storage permissions granted and a network connected; it follows the activity that the splash
 * starts and prints what MainActivity shows. With -Dword=FILE that Word file is saved on the
 * device first and converted as a user would: the + button, a tap on the file, Convert.
 */
public class StartApp extends DeviceSetup {

    @Test
    public void start() throws Exception {
        String word = System.getProperty("word");
        if (word != null) {
            File source = new File(word);
            Files.copy(source.toPath(), write(new File(Environment.getExternalStorageDirectory(), "Documents/" + source.getName()), "").toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        idle();
        print(main);
        if (word != null) {
            main.fabChooseWord.performClick();
            ChooseWordActivity choose = Robolectric.buildActivity(ChooseWordActivity.class,
                    shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
            idle();
            choose.mRecyclerView.getChildAt(0).performClick();
            idle();
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
            for (int i = 0; i < 1200 && !choose.isFinishing() && choose.llFile.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(100);
                idle();
            }
            System.out.println(choose.isFinishing() ? "Converted " + word : "Conversion failed: " + ShadowToast.getTextOfLatestToast());
            idle();
            print(main);
            for (ImagesRes folder : main.imageFolders) {
                System.out.println("  " + folder.title + ": " + folder.files);
            }
        }
    }

    public static void print(MainActivity main) {
        if (main.llPlaceHolder.getVisibility() == View.VISIBLE) {
            System.out.println("MainActivity shows the placeholder: " + ((TextView) main.llPlaceHolder).getText());
        } else {
            System.out.println("MainActivity shows " + titles(main.mRecyclerView).size() + " tile(s): " + titles(main.mRecyclerView));
        }
    }
}
