/*
 * Shows a swipeable pager of gallery images passed in as JSON, and lets the user delete or share
 * the page on screen. onCreate reads the "data" and "position" extras before setupPager, which
 * fills the adapter with galleryItems and opens at initialPosition. galleryItems and the adapter
 * are kept in step: a delete removes the same index from both. The delete then broadcasts "delete"
 * so MainActivity's receiver reloads its folder grid.
 */
package com.dranerel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.common.view.CustomViewPager;
import com.dranerel.adapter.HomeSlidingImageAdapter;
import com.dranerel.objects.GalleryItem;
import com.dranerel.utils.FileUtils;
import com.dranerel.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class PhotoDetailsCommonNewActivity extends BaseActivity {

    public CustomViewPager mTabPager;
    public Toolbar toolbar;
    public HomeSlidingImageAdapter adapter;
    /**
     * Parsed from the "data" extra; it stays null if the extra is absent or fails to parse.
     */
    public ArrayList<GalleryItem> galleryItems;
    public ImageLoader imageLoader;
    /**
     * Page to open first, taken from the "position" extra; defaults to 0.
     */
    public int initialPosition = 0;

    /**
     * Shares one file as a content URI through the same FileProvider authority that MainActivity
     * uses.
     */
    public void shareFile(File file) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        Uri shareFile = FileProvider.getUriForFile(
                getActivity(),
                "com.wordtojpg.provider",
                file);
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareFile);
        startActivityForResult(shareIntent, 1);
    }

    public final void setupPager() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        adapter = new HomeSlidingImageAdapter(getActivity());
        mTabPager.setAdapter(adapter);
        mTabPager.setPagingEnabled(true);
        adapter.setItems(galleryItems);
        // Set after setItems so the index refers to pages that are already loaded.
        mTabPager.setCurrentItem(initialPosition);
    }

    public final void readIntentExtras() {
        try {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("data")) {
                    String intentData = getIntent().getStringExtra("data");
                    // The TypeToken keeps the generic element type, so Gson builds GalleryItem
                    // objects rather than untyped maps.
                    galleryItems = new Gson().fromJson(intentData, new TypeToken<ArrayList<GalleryItem>>() {
                    }.getType());
                }
                if (getIntent().getExtras().containsKey("position")) {
                    initialPosition = getIntent().getIntExtra("position", 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_detail_common);
        ButterKnife.bind(this);
        imageLoader = Utils.initImageLoader(getActivity());
        // Must come before setupPager, which reads galleryItems and initialPosition.
        readIntentExtras();
        initActivity();
        setupPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 1 and 2 match the cases in onOptionsItemSelected.
        menu.add(0, 1, 0, "Delete").setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_delete_24dp)).setVisible(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 2, 0, "Share").setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_share_black_24dp_)).setVisible(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                try {
                    // Order: delete the file of the page shown, drop it from galleryItems and the
                    // adapter (the pager then shows the pages left), then broadcast "delete" so
                    // MainActivity reloads. "pos" carries the index of the deleted page.
                    int position = mTabPager.getCurrentItem();
                    // remove returns the removed item, so its file is deleted after it leaves the
                    // list. An out-of-range index throws before anything is deleted, and the
                    // exception is caught below.
                    FileUtils.deleteFile(galleryItems.remove(position).file);
                    adapter.removeItem(position);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("delete").putExtra("pos", position));
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    // Shares the file of the page shown. An empty or null list throws here, and
                    // the exception is caught.
                    shareFile(galleryItems.get(mTabPager.getCurrentItem()).file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return true;
    }
}
