/*
 * Drives the converted-pages screens with three real JPEG pages in one output folder:
 * MainActivity's tile opens ImagesActivity's grid, whose tap opens PhotoDetailsCommonNewActivity's
 * pager. The tests check that a delete removes the file, shrinks the viewer and the grid, and
 * sends a local delete broadcast, which a receiver collects with its pos extra. They also check
 * that a share sends content URIs for the chosen pages. openFolder and openPhoto follow the intent
 * each tap starts, so the screens stay linked as they are in the app.
 */
package com.dranerel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ImagesActivityTest extends DeviceSetup {

    /**
     * The three page files, kept so tests can check which ones remain.
     */
    public File one, two, three;
    public List<Intent> deletes = new ArrayList<>();

    @Before
    public void threePages() throws Exception {
        one = jpeg(new File(appDir(), "report/report-1.jpg"));
        two = jpeg(new File(appDir(), "report/report-2.jpg"));
        three = jpeg(new File(appDir(), "report/report-3.jpg"));
        // Collects each delete broadcast with its extras, in order.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                deletes.add(intent);
            }
        }, new IntentFilter("delete"));
    }

    /** A tap on the folder's tile in MainActivity opens it. */
    public ImagesActivity openFolder() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Only the report folder exists under the app folder, so the first tile is taken to be its
        // tile.
        main.mRecyclerView.getChildAt(0).performClick();
        ImagesActivity images = Robolectric.buildActivity(ImagesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return images;
    }

    public PhotoDetailsCommonNewActivity openPhoto(ImagesActivity images, String name) {
        // The grid order is not fixed, so the row is found by its title.
        images.mRecyclerView.getChildAt(titles(images.mRecyclerView).indexOf(name)).performClick();
        PhotoDetailsCommonNewActivity photo = Robolectric.buildActivity(PhotoDetailsCommonNewActivity.class, shadowOf(images).getNextStartedActivity()).setup().get();
        idle();
        return photo;
    }

    public static String shown(PhotoDetailsCommonNewActivity photo) {
        // Name of the file on the page the pager shows now.
        return photo.adapter.items.get(photo.mTabPager.getCurrentItem()).file.getName();
    }

    @Test
    public void folderShowsItsImagesThenSharesAndDeletesTheSelected() {
        ImagesActivity images = openFolder();
        assertEquals("report", images.getSupportActionBar().getTitle());
        assertEquals(3, ((GridLayoutManager) images.mRecyclerView.getLayoutManager()).getSpanCount());
        List<String> names = titles(images.mRecyclerView);
        // The titles are sorted in a copy, so names keeps the grid's order for the index lookups
        // below.
        assertEquals("[report-1.jpg, report-2.jpg, report-3.jpg]", sorted(new ArrayList<>(names)).toString());

        // A long press starts the selection and a tap adds a second page, so report-1 and report-3
        // end up selected.
        images.mRecyclerView.getChildAt(names.indexOf("report-1.jpg")).performLongClick();
        images.mRecyclerView.getChildAt(names.indexOf("report-3.jpg")).performClick();
        // Menu item 1 is delete and item 2 is share, as the outcomes below show.
        assertTrue(images.toolbar.getMenu().findItem(1).isVisible());
        images.toolbar.getMenu().performIdentifierAction(2, 0);
        Intent share = shadowOf(images).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // One stream URI is sent for each selected page.
        assertEquals(2, share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        images.toolbar.getMenu().performIdentifierAction(1, 0);
        idle();
        assertFalse(one.exists());
        assertTrue(two.exists());
        assertFalse(three.exists());
        assertEquals("[report-2.jpg]", titles(images.mRecyclerView).toString());
        // Deleting the two selected pages sends one broadcast.
        assertEquals(1, deletes.size());
    }

    @Test
    public void viewerDeletesAndSharesThePageShown() {
        ImagesActivity images = openFolder();
        PhotoDetailsCommonNewActivity photo = openPhoto(images, "report-2.jpg");
        assertEquals(3, photo.mTabPager.getAdapter().getCount());
        assertEquals("report-2.jpg", shown(photo));

        // The broadcast's pos is 1 for report-2.jpg, the page the pager showed; the last test gets
        // 2 for report-3.jpg.
        shadowOf(photo).clickMenuItem(1);
        idle();
        assertFalse(two.exists());
        assertEquals(2, photo.mTabPager.getAdapter().getCount());
        assertEquals(1, deletes.get(0).getIntExtra("pos", -1));
        assertFalse(titles(images.mRecyclerView).contains("report-2.jpg"));

        // After the delete the pager shows a neighbouring page, whichever it is, and the share and
        // the second delete act on that page.
        String left = shown(photo);
        shadowOf(photo).clickMenuItem(2);
        Intent share = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri sent = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI ends with the folder and the file name of the page shown.
        assertTrue(sent.toString().endsWith("/report/" + left));
        shadowOf(photo).clickMenuItem(1);
        idle();
        assertFalse(new File(one.getParentFile(), left).exists());
        assertEquals(1, photo.mTabPager.getAdapter().getCount());
        assertEquals(1, titles(images.mRecyclerView).size());
    }

    @Test
    public void deletingTheLastPageDropsThatTile() {
        ImagesActivity images = openFolder();
        PhotoDetailsCommonNewActivity photo = openPhoto(images, "report-3.jpg");
        assertEquals("report-3.jpg", shown(photo));
        shadowOf(photo).clickMenuItem(1);
        idle();
        assertFalse(three.exists());
        // Deleting the last page reports its position as 2, and that tile leaves the grid.
        assertEquals(2, deletes.get(0).getIntExtra("pos", -1));
        assertFalse(titles(images.mRecyclerView).contains("report-3.jpg"));
    }
}
