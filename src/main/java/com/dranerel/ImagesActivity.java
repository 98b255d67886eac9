/*
 * Shows image files from an ImagesRes JSON passed in the "data" extra as a three-column grid, with
 * a long-press selection mode that reveals Delete and Share actions. onCreate registers a local
 * "delete" receiver, then parseIntentData must run before setupViews, which reads the title and
 * file list. A normal tap opens a photo detail view over all items, while a tap during selection
 * marks the item. Delete removes the selected files from disk and the adapter, and Share sends
 * their FileProvider URIs in a single intent.
 */
package com.dranerel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranerel.adapter.ImagesAdapter;
import com.dranerel.objects.GalleryItem;
import com.dranerel.objects.ImageDetailRes;
import com.dranerel.objects.ImagesRes;
import com.dranerel.utils.FileUtils;
import com.dranerel.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ImagesActivity extends BaseActivity {
    @BindView(R.id.recyclerSearchResult)
    public RecyclerView mRecyclerView;
    @BindView(R.id.llPlaceHolder)
    public View llPlaceHolder;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    public MyEventServiceReciever receiver;
    public ArrayList<Uri> selectedUris = new ArrayList<>();
    public ImagesRes imagesResponse;
    public RecyclerView.LayoutManager layoutManager;
    public ImagesAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("delete");
        receiver = new MyEventServiceReciever();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        setupActivity();

        parseIntentData();
        setupViews();
    }

    @Override
    public void onDestroy() {
        try {
            // LocalBroadcastManager.getInstance returns one process-wide manager, so the
            // application context reaches the same one the receiver was registered with. Failures
            // here are only printed so super.onDestroy still runs.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both actions start hidden, and the rest of the class toggles them by menu position 0 and
        // 1, so they must stay the first two items added.
        menu.add(Menu.NONE, 1, Menu.NONE, "Delete")
                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_delete_24dp))
                .setVisible(false)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, 2, Menu.NONE, "Share")
                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_share_black_24dp_))
                .setVisible(false)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Compares every adapter item's file with each selected file, deleting the file from
            // disk and removing the adapter entry at that index on a match. It then hides both
            // actions and broadcasts "delete" without extras.
            case 1: {
                List<ImageDetailRes> totalImages = adapter.getItems();
                List<ImageDetailRes> selectedImages = adapter.getSelectedItems();
                for (int i = 0; i < totalImages.size(); i++) {
                    for (int j = 0; j < selectedImages.size(); j++) {
                        if (totalImages.get(i).file.equals(selectedImages.get(j).file)) {
                            FileUtils.deleteFile(totalImages.get(i).file);
                            adapter.removeItem(i);
                        }
                    }
                }
                toolbar.getMenu().getItem(0).setVisible(false);
                toolbar.getMenu().getItem(1).setVisible(false);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("delete"));
                break;
            }
            case 2:
                selectedUris.clear();
                ArrayList<ImageDetailRes> selectedImages = adapter.getSelectedItems();
                for (int i = 0; i < selectedImages.size(); i++) {
                    selectedUris.add(FileProvider.getUriForFile(getActivity(), "com.wordtojpg.provider", selectedImages.get(i).file));
                }
                shareImages(selectedUris);
                break;
        }

        // Returning true consumes every menu selection, including ids this switch does not handle.
        return true;
    }

    public void shareImages(ArrayList<Uri> imgUris) {
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
        share.setType("image/jpeg");
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imgUris);
        // A single ACTION_SEND_MULTIPLE carries all URIs at once, using request code 1.
        startActivityForResult(share, 1);
    }

    public final void setupViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        setScreenTitle(imagesResponse.title);

        // Three columns per row.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setLayoutAnimation(Utils.getFadeLayoutAnimation(getActivity()));

        adapter = new ImagesAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);

        adapter.setListener(new ImagesAdapter.EventListener() {
            @Override
            public void onItemClick(int position) {
                // While any item is selected, a tap passes the position with true to setSelected
                // instead of opening the viewer. Otherwise it builds a gallery list over all items
                // so the viewer opens at the tapped index.
                if (ImagesActivity.getAdapter(ImagesActivity.this).hasSelectedItems()) {
                    ImagesActivity.getAdapter(ImagesActivity.this).setSelected(position, true);
                } else {
                    ArrayList<GalleryItem> galleryItems = new ArrayList<>();
                    List<ImageDetailRes> imageDetailResList = ImagesActivity.getAdapter(ImagesActivity.this).getItems();
                    for (int i = 0; i < imageDetailResList.size(); i++) {
                        GalleryItem galleryItem = new GalleryItem(imageDetailResList.get(i).file);
                        galleryItems.add(galleryItem);
                    }
                    Utils.startPhotoDetails(getActivity(), galleryItems, position);
                }

                // Hides both actions once the tap leaves nothing selected.
                if (!ImagesActivity.getAdapter(ImagesActivity.this).hasSelectedItems()) {
                    toolbar.getMenu().getItem(0).setVisible(false);
                    toolbar.getMenu().getItem(1).setVisible(false);
                }
            }

            @Override
            public void onItemLongClick(int position) {
                // Actions are shown first, then hidden again if the adapter still reports no
                // selection after this item is marked.
                toolbar.getMenu().getItem(0).setVisible(true);
                toolbar.getMenu().getItem(1).setVisible(true);

                ImagesActivity.getAdapter(ImagesActivity.this).setSelected(position, true);
                if (!ImagesActivity.getAdapter(ImagesActivity.this).hasSelectedItems()) {
                    toolbar.getMenu().getItem(0).setVisible(false);
                    toolbar.getMenu().getItem(1).setVisible(false);
                }
            }
        });

        List<ImageDetailRes> images = new ArrayList<>();
        // Each path from the JSON file list becomes one grid item, keeping its order.
        for (int i = 0; i < imagesResponse.files.size(); i++) {
            images.add(new ImageDetailRes(imagesResponse.files.get(i)));
        }
        adapter.replaceItems(images);

    }

    public final void parseIntentData() {
        try {
            // If the extra is missing or the JSON fails to parse, imagesResponse keeps its
            // previous value; the exception is only printed.
            if ((getIntent().getExtras() != null) && getIntent().getExtras().containsKey("data")) {
                String data = getIntent().getStringExtra("data");
                imagesResponse = new Gson().fromJson(data, new TypeToken<ImagesRes>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ImagesAdapter getAdapter(ImagesActivity activity) {
        return activity.adapter;
    }

    /**
     * Removes the adapter item at the "pos" extra, default 0, only for "delete" intents that carry
     * extras. The broadcast this activity sends after deleting has no extras, so it is ignored
     * here.
     */
    class MyEventServiceReciever extends BroadcastReceiver {
        public MyEventServiceReciever() {
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equalsIgnoreCase("delete")) {
                    if (intent.getExtras() != null) {
                        adapter.removeItem(intent.getIntExtra("pos", 0));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
