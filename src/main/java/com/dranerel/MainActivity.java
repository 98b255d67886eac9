/*
 * Lists the image folders found under a "Word 2 Jpg" directory in a two-column grid, and lets the
 * user open, select, delete or share them. onCreate binds the views, registers a local broadcast
 * receiver and calls setupViews, which builds the adapter and then calls checkPermissions. Loading
 * runs at once or after the storage permission is granted. Every reload goes through loadImages:
 * after a delete, when an activity started with request code 1 returns RESULT_OK, and when a
 * "convert" or "delete" broadcast arrives. A long-press shows the three toolbar actions, and they
 * are hidden again whenever the adapter reports no selection.
 */
package com.dranerel;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.dranerel.adapter.ImageAdapter;
import com.dranerel.objects.ImagesRes;
import com.dranerel.utils.ExitStrategy;
import com.dranerel.utils.FileUtils;
import com.dranerel.utils.Utils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends BaseActivity {

    public RecyclerView mRecyclerView;
    public View llPlaceHolder;
    public RecyclerView.LayoutManager layoutManager;
    public Toolbar toolbar;
    public FloatingActionButton fabChooseWord;
    public ImageAdapter adapter;
    public MyEventServiceReciever receiver;
    /**
     * Reused buffer of content URIs for the share action; it is cleared before each fill.
     */
    public ArrayList<Uri> selectedUris = new ArrayList<>();
    /**
     * Folders found by the last loadImages; it is cleared at the start of that method and handed
     * to the adapter.
     */
    public List<ImagesRes> imageFolders = new ArrayList<>();

    /**
     * Static accessor that the anonymous listener uses to reach the given activity's adapter
     * field.
     */
    public static ImageAdapter getAdapter(MainActivity mainActivity) {
        return mainActivity.adapter;
    }

    /**
     * Static entry the broadcast receiver uses to rerun loadImages on the given activity.
     */
    public static void reload(MainActivity mainActivity) {
        mainActivity.loadImages();
    }

    /**
     * Sends every URI in one ACTION_SEND_MULTIPLE intent typed image/jpeg. Request code 1 means a
     * RESULT_OK return triggers loadImages in onActivityResult.
     */
    public void shareImages(ArrayList<Uri> selectedUris) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/jpeg");
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, selectedUris);
        startActivityForResult(shareIntent, 1);
    }

    /**
     * On API 23 and up, if Utils.hasPermissions reports the two storage permissions not held, it
     * asks for them and returns without loading; onRequestPermissionsResult loads on grant.
     * Otherwise it loads straight away.
     */
    public final void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Check if marshmallow & above then ask for perms
            String[] perms;
            perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            // Must match the code checked in onRequestPermissionsResult.
            int permsRequestCode = 112;
            if (!Utils.hasPermissions(getActivity(), perms)) {
                ActivityCompat.requestPermissions(getActivity(), perms, permsRequestCode);
                return;
            }
        }
        loadImages();
    }

    /**
     * Rebuilds imageFolders from the direct subfolders of the root directory. Each subfolder with
     * at least one entry becomes an ImagesRes named after the folder and holding all its entries;
     * empty folders and plain files at the root are skipped. For example, a root holding folder A
     * with 3 files, an empty folder B and a file x.jpg yields one item: A with 3 files.
     */
    public final void loadImages() {
        imageFolders.clear();
        File rootDir;
        // Uses external storage when Utils reports it available, otherwise a folder under the
        // system root directory.
        if (Utils.isExternalStorageAvailable()) {
            rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Word 2 Jpg");
        } else
            rootDir = new File(Environment.getRootDirectory().getAbsolutePath() + File.separator + "Word 2 Jpg");

        // Creates the root if it is missing; a fresh root lists no entries, so the grid stays
        // empty.
        if (!rootDir.exists()) rootDir.mkdirs();

        File[] allFiles = rootDir.listFiles();
        // listFiles returns null when the directory cannot be read. The adapter then keeps its old
        // items, but the placeholder is still refreshed.
        if (allFiles != null) {
            for (int i = 0; i < allFiles.length; i++) {
                if (allFiles[i].isDirectory()) {
                    List<File> imageFiles = new ArrayList<>();
                    if (allFiles[i].listFiles() != null && allFiles[i].listFiles().length != 0)
                        imageFiles.addAll(Arrays.asList(allFiles[i].listFiles()));
                    if (!imageFiles.isEmpty()) {
                        imageFolders.add(new ImagesRes(allFiles[i].getName(), imageFiles));
                    }
                }
            }
            adapter.replaceItems(imageFolders);
        }
        // Runs after replaceItems so the placeholder reflects the new item count.
        updatePlaceHolder();
    }

    /**
     * Must run after ButterKnife.bind because it uses the bound views. It also creates the adapter
     * before checkPermissions can reach loadImages, which needs the adapter.
     */
    public final void setupViews() {
        layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setLayoutAnimation(Utils.getFadeLayoutAnimation(getActivity()));
        adapter = new ImageAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);
        // A tap opens a folder unless a selection exists, in which case the position goes to
        // setSelected. A long-press shows the toolbar actions and selects the item.
        adapter.setListener(new ImageAdapter.EventListener() {
            @Override
            public void onItemClick(int position) {
                // While any item is selected, a tap changes the selection instead of opening the
                // folder.
                if (MainActivity.getAdapter(MainActivity.this).hasSelectedItems()) {
                    MainActivity.getAdapter(MainActivity.this).setSelected(position, true);
                } else {
                    ImagesRes fileAtPosition = getAdapter(MainActivity.this).getItem(position);
                    Intent intent = new Intent(getActivity(), ImagesActivity.class);
                    // The folder is passed to ImagesActivity as a JSON string under the key
                    // "data".
                    intent.putExtra("data", new Gson().toJson(fileAtPosition));
                    startActivity(intent);
                }

                // Menu items 0 to 2 are Select All, Delete and Share, in the order
                // onCreateOptionsMenu adds them. They are hidden once the adapter reports no
                // selection.
                if (!MainActivity.getAdapter(MainActivity.this).hasSelectedItems()) {
                    toolbar.getMenu().getItem(0).setVisible(false);
                    toolbar.getMenu().getItem(1).setVisible(false);
                    toolbar.getMenu().getItem(2).setVisible(false);
                }

            }

            @Override
            public void onItemLongClick(int position) {
                // The actions are shown first and hidden again below if the setSelected call
                // leaves nothing selected.
                toolbar.getMenu().getItem(0).setVisible(true);
                toolbar.getMenu().getItem(1).setVisible(true);
                toolbar.getMenu().getItem(2).setVisible(true);
                MainActivity.getAdapter(MainActivity.this).setSelected(position, true);
                if (!MainActivity.getAdapter(MainActivity.this).hasSelectedItems()) {
                    toolbar.getMenu().getItem(0).setVisible(false);
                    toolbar.getMenu().getItem(1).setVisible(false);
                    toolbar.getMenu().getItem(2).setVisible(false);
                }
            }
        });

        fabChooseWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started with request code 1, the same code onActivityResult reloads on.
                Intent homeIntent = new Intent(getActivity(), ChooseWordActivity.class);
                startActivityForResult(homeIntent, 1);
            }
        });

        checkPermissions();
    }

    /**
     * Shows the placeholder only when the adapter has no items; it needs the adapter attached by
     * setupViews.
     */
    public void updatePlaceHolder() {
        llPlaceHolder.setVisibility(mRecyclerView.getAdapter().getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 covers both the word chooser and the share sheet; only RESULT_OK triggers a
        // reload.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadImages();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Two-press exit: the first press starts a 2000 ms ExitStrategy timer and shows a
            // toast. A press while ExitStrategy reports exiting falls through to the default back
            // handling.
            if (ExitStrategy.isExiting()) {
                super.onBackPressed();
            } else {
                ExitStrategy.startExitTimer(2000L);
                Toast.makeText(getActivity(), getString(R.string.exit_msg), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Binding must come before setupViews, which uses the bound fields.
        ButterKnife.bind(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("convert");
        filter.addAction("delete");
        // The action bar is the view with the same id as the bound toolbar field, so
        // toolbar.getMenu() later reaches the items added in onCreateOptionsMenu.
        setSupportActionBar(findViewById(R.id.toolbar));
        receiver = new MyEventServiceReciever();
        // Registered with the local broadcast manager, so only in-app broadcasts reach it, such as
        // the "delete" sent by PhotoDetailsCommonNewActivity. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The items start hidden and appear only in selection mode. Ids 1 to 3 are the cases
        // handled in onOptionsItemSelected.
        menu.add(0, 1, 0, "Select All").setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_select_all_black_24dp)).setVisible(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 2, 0, "Delete").setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_delete_24dp)).setVisible(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 3, 0, "Share").setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_share_black_24dp_)).setVisible(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public void onDestroy() {
        try {
            // Unregisters before super.onDestroy so broadcasts no longer reload a destroyed
            // activity.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                adapter.selectAll(true);
                break;
            case 2:
                // Deletes the parent directory of each file in every selected folder. loadImages
                // builds each item from one folder's entries, so this removes that whole folder.
                // The actions are then hidden and the list is reloaded from disk.
                List<ImagesRes> imagesToRemove = adapter.getSelectedItems();
                for (int j = 0; j < imagesToRemove.size(); j++) {
                    for (int i = 0; i < imagesToRemove.get(j).files.size(); i++) {
                        if (imagesToRemove.get(j).files.get(i).getParentFile() != null) {
                            FileUtils.deleteDirectory(imagesToRemove.get(j).files.get(i).getParentFile());
                        }

                    }
                }

                toolbar.getMenu().getItem(0).setVisible(false);
                toolbar.getMenu().getItem(1).setVisible(false);
                toolbar.getMenu().getItem(2).setVisible(false);
                loadImages();
                break;
            case 3:
                // Cleared first so URIs from an earlier share are not sent again.
                selectedUris.clear();
                List<ImagesRes> imagesToShare = adapter.getSelectedItems();
                for (int j = 0; j < imagesToShare.size(); j++) {
                    for (int i = 0; i < imagesToShare.get(j).files.size(); i++) {
                        // Each file gets a content URI from the FileProvider registered under this
                        // authority, rather than a raw file path.
                        selectedUris.add(FileProvider.getUriForFile(
                                getActivity(),
                                "com.wordtojpg.provider",
                                imagesToShare.get(j).files.get(i)));
                    }
                }
                shareImages(selectedUris);
                break;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result decides whether images load; that is the write permission, as
        // ordered in checkPermissions.
        if (requestCode == 112) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Receiver for the "convert" and "delete" actions added to the filter in onCreate; both lead
     * to a reload.
     */
    class MyEventServiceReciever extends BroadcastReceiver {
        public MyEventServiceReciever() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A null action would throw here and be caught below.
                if (intent.getAction().equalsIgnoreCase("convert")) {
                    reload(MainActivity.this);
                }
                if (intent.getAction().equalsIgnoreCase("delete")) {
                    reload(MainActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
