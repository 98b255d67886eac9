/*
 * Robolectric tests that build MainActivity over folders of JPEGs made under appDir() through the
 * DeviceSetup helpers, then check the tile grid, the empty placeholder, the permission-denied
 * toast, multi-select share and delete, the adapter's selection rules and the double-back exit.
 * Files are created before startMain, and files added later show up only after a "convert"
 * broadcast.
 */
package com.dranerel;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dranerel.adapter.ImageAdapter;
import com.dranerel.objects.ImagesRes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends DeviceSetup {

    /**
     * setup() runs the activity through its lifecycle up to resumed, and idle() is called before
     * returning so each test reads the views after that work.
     */
    public MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    @Test
    public void showsEachNonEmptyFolderAsATileAndReloadsOnConvert() throws Exception {
        // Only folders holding a JPEG become tiles, titled by folder name plus ".jpg" (alpha/
        // gives "alpha.jpg"); the root-level file and the empty folder add none, and titles are
        // sorted because the grid's order is not asserted.
        jpeg(new File(appDir(), "alpha/alpha-1.jpg"));
        jpeg(new File(appDir(), "beta/beta-1.jpg"));
        write(new File(appDir(), "beta.docx.pdf"), "root file");
        new File(appDir(), "empty").mkdirs();
        MainActivity main = startMain();

        assertEquals("[alpha.jpg, beta.jpg]", sorted(titles(main.mRecyclerView)).toString());
        assertEquals(View.GONE, main.llPlaceHolder.getVisibility());
        // The grid is expected to lay tiles out in two columns.
        assertEquals(2, ((android.support.v7.widget.GridLayoutManager) main.mRecyclerView.getLayoutManager()).getSpanCount());

        // gamma is written after start, so it appears only once the local "convert" broadcast
        // makes the activity reload its folders.
        jpeg(new File(appDir(), "gamma/gamma-1.jpg"));
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("convert"));
        idle();
        assertEquals("[alpha.jpg, beta.jpg, gamma.jpg]", sorted(titles(main.mRecyclerView)).toString());
    }

    @Test
    public void placeholderShowsWithNoFoldersAndDeniedPermissionToasts() {
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.llPlaceHolder.getVisibility());

        // With both storage permissions denied, a fresh activity must request them with code 112,
        // and feeding back two denials must give the toast.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity denied = startMain();
        assertEquals(112, shadowOf(denied).getLastRequestedPermission().requestCode);
        denied.onRequestPermissionsResult(112, shadowOf(denied).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectedFoldersAreSharedThenDeleted() throws Exception {
        File alpha = jpeg(new File(appDir(), "alpha/alpha-1.jpg")).getParentFile();
        jpeg(new File(appDir(), "alpha/alpha-2.jpg"));
        File beta = jpeg(new File(appDir(), "beta/beta-1.jpg")).getParentFile();
        File gamma = jpeg(new File(appDir(), "gamma/gamma-1.jpg")).getParentFile();
        MainActivity main = startMain();
        // Menu item 2, used below as delete, stays hidden until a long click starts selection.
        assertFalse(main.toolbar.getMenu().findItem(2).isVisible());

        // Child indexes come from this one list of titles, so the view order must match it for the
        // clicks to hit the right tiles.
        List<String> shown = titles(main.mRecyclerView);
        // The long click selects alpha; later clicks toggle beta on and gamma on then off, leaving
        // alpha and beta selected.
        main.mRecyclerView.getChildAt(shown.indexOf("alpha.jpg")).performLongClick();
        assertTrue(main.toolbar.getMenu().findItem(2).isVisible());
        main.mRecyclerView.getChildAt(shown.indexOf("beta.jpg")).performClick();
        main.mRecyclerView.getChildAt(shown.indexOf("gamma.jpg")).performClick();
        main.mRecyclerView.getChildAt(shown.indexOf("gamma.jpg")).performClick();

        // Item 3 shares: one stream URI per image in each selected folder, so alpha's two plus
        // beta's one gives three, and gamma gives none.
        main.toolbar.getMenu().performIdentifierAction(3, 0);
        Intent share = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("image/jpeg", share.getType());
        List<String> uris = new ArrayList<>();
        for (Uri uri : share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            uris.add(uri.toString());
        }
        String root = "content://com.wordtojpg.provider/external/Word%202%20Jpg/";
        assertEquals("[" + root + "alpha/alpha-1.jpg, " + root + "alpha/alpha-2.jpg, " + root + "beta/beta-1.jpg]", sorted(uris).toString());

        // Delete removes the selected folders from disk, reloads the grid to the one left and
        // hides the delete item again.
        main.toolbar.getMenu().performIdentifierAction(2, 0);
        idle();
        assertFalse(alpha.exists());
        assertFalse(beta.exists());
        assertTrue(gamma.exists());
        assertEquals("[gamma.jpg]", titles(main.mRecyclerView).toString());
        assertFalse(main.toolbar.getMenu().findItem(2).isVisible());
    }

    @Test
    public void outsideActionModeOnlyOneTileStaysSelected() {
        ImageAdapter adapter = new ImageAdapter(app);
        adapter.replaceItems(Arrays.asList(new ImagesRes("a", null), new ImagesRes("b", null), new ImagesRes("c", null)));
        // Traced here: selecting 0 and 2 keeps both; setSelected(1, false) clears them and keeps
        // only b; calling it again on the sole selected b leaves nothing selected.
        adapter.setSelected(0, true);
        adapter.setSelected(2, true);
        assertEquals(2, adapter.getSelectedItems().size());
        adapter.setSelected(1, false);
        assertEquals("b", adapter.getSelectedItems().get(0).title);
        assertEquals(1, adapter.getSelectedItems().size());
        adapter.setSelected(1, false);
        assertFalse(adapter.hasSelectedItems());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = startMain();
        // The first press only shows the exit toast; after 2100 ms the window has lapsed, so the
        // next press re-arms it and only a second press within the window finishes.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
