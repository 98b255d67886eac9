/*
 * Lists every .doc and .docx file found by recursively walking external storage and, when one is
 * picked, runs a two-stage remote conversion into JPEG images. Tapping a row records selectedFile
 * and opens a context menu, and "Convert" posts that file to a first endpoint. WordUploadHandler
 * hands the HTML reply to parseSingleLinkHtml, which downloads the linked PDF, and uploadPdfFile
 * then posts that PDF to a second endpoint. PdfUploadHandler hands that reply to
 * parseLinkListHtml, which fills linkUrls for convertFileFromUrl to download one by one.
 * selectedFile is shared state read by every stage, and llFile and llLoader swap between the list
 * and a loading view, with failure callbacks restoring the list.
 */
package com.dranerel;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranerel.adapter.FileAdapter;
import com.dranerel.utils.FileUtils;
import com.dranerel.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ChooseWordActivity extends BaseActivity {
    @BindView(R.id.recyclerSearchResult)
    public RecyclerView mRecyclerView;
    public RecyclerView.LayoutManager layoutManager;
    @BindView(R.id.llFile)
    public View llFile;
    @BindView(R.id.llLoader)
    public View llLoader;
    public FileAdapter adapter;
    /**
     * Assigned by the row click listener; the open, convert and output-path code all read it, so
     * it must be set before either menu action runs.
     */
    public File selectedFile;
    /**
     * Queue of image URLs from the second conversion reply; index 0 is always the URL currently
     * being downloaded, and it is removed only after that download succeeds.
     */
    public List<String> linkUrls = new ArrayList<>();

    /**
     * These static forwarders let the anonymous listeners and inner callback classes reach this
     * activity's adapter and parsing steps; each one just delegates to the instance.
     */
    public static FileAdapter getAdapter(ChooseWordActivity activity) {
        return activity.adapter;
    }

    public static void downloadSingleLink(ChooseWordActivity activity, String html) {
        activity.parseSingleLinkHtml(html);
    }

    public static void downloadLinkList(ChooseWordActivity activity, String html) {
        activity.parseLinkListHtml(html);
    }

    public static void convertDownloadedFile(ChooseWordActivity activity, String url) {
        activity.convertFileFromUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_word);
        // Binding must happen before initViews, which uses mRecyclerView immediately.
        ButterKnife.bind(this);
        setupActivity();

        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 112 is the request code passed in requestStoragePermission, so only that request reaches
        // the scan.
        if (requestCode == 112) {
            // An empty grantResults array means the request was interrupted and is treated like a
            // denial; only the first permission's result is checked.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scanDocFiles(Environment.getExternalStorageDirectory());
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("convert"));
            } else {
                Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Item ids 1 and 2 are the cases handled in onContextItemSelected.
        menu.add(0, 1, 0, "Open");
        menu.add(0, 2, 0, "Convert");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                try {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(FileProvider.getUriForFile(getActivity(), "com.wordtojpg.provider", selectedFile), "application/msword");
                    startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(FileProvider.getUriForFile(getActivity(), "com.wordtojpg.provider", selectedFile), "application/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
                break;
            case 2:
                // The output folder name strips ".docx" before ".doc": "report.docx" becomes
                // "report", while the opposite order would give "reportx". Any existing folder is
                // deleted first, so images from an earlier conversion of the same document are
                // removed before new ones are downloaded.
                try {
                    File outputFile;
                    if (Utils.isExternalStorageAvailable()) {
                        outputFile = new File(Environment
                                .getExternalStorageDirectory().getAbsolutePath()
                                + File.separator + "Word 2 Jpg" + File.separator
                                + selectedFile.getName().replace(".docx", "").replace(".doc", ""));
                    } else {
                        outputFile = new File(Environment.getRootDirectory()
                                .getAbsolutePath()
                                + File.separator + "Word 2 Jpg" + File.separator
                                + selectedFile.getName().replace(".docx", "").replace(".doc", ""));
                    }
                    if (outputFile.exists()) {
                        FileUtils.deleteDirectory(outputFile);
                    }
                    uploadFileForConversion();
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
        }
        return super.onContextItemSelected(item);
    }

    public File getOutputFile(String fileName) {
        try {
            File path;
            if (isExternalStorageMounted()) {
                path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Word 2 Jpg");
            } else {
                path = new File(Environment.getRootDirectory().getAbsolutePath() + File.separator + "Word 2 Jpg");
            }
            if (!path.exists()) {
                if (!path.mkdirs()) {
                    return null;
                }
            }
            File outputFile = new File(path.getPath() + File.separator + selectedFile.getName().replace(".docx", "").replace(".doc", "") + File.separator + fileName);

            return outputFile;
        } catch (Exception e) {
            return null;
        }
    }

    public final void initViews() {
        setScreenTitle("Choose Word File");

        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new FileAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);

        // The context menu opens before selectedFile is assigned, but the menu handlers run only
        // after the user picks an item, by which time the field holds this row's file.
        adapter.setListener(new FileAdapter.EventListener() {
            @Override
            public void onItemClick(View view, int position) {
                registerForContextMenu(view);
                openContextMenu(view);
                selectedFile = ChooseWordActivity.getAdapter(ChooseWordActivity.this).getItem(position);
            }
        });

        // Permission handling also starts the storage scan, so the list fills either here or in
        // onRequestPermissionsResult.
        requestStoragePermission();
    }

    public final void requestStoragePermission() {
        // Runtime permission requests exist only from API 23; older versions get the scan straight
        // away, and on newer ones it runs here only if both permissions are already held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS = {
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
            };

            if (!Utils.hasPermissions(getActivity(), PERMISSIONS)) {
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 112);
            } else {
                scanDocFiles(Environment.getExternalStorageDirectory());
            }
        } else {
            scanDocFiles(Environment.getExternalStorageDirectory());
        }
    }

    /**
     * Depth-first walk that adds matching files to the adapter as it goes. listFiles returns null
     * for unreadable paths, which are then skipped. The suffix test is case-sensitive, so "A.DOCX"
     * is not listed.
     */
    public void scanDocFiles(File dir) {
        File listFile[] = dir.listFiles();

        if (listFile != null) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    scanDocFiles(listFile[i]);
                } else {
                    if (listFile[i].getName().endsWith(".doc") || listFile[i].getName().endsWith(".docx")) {
                        adapter.addFile(listFile[i]);
                    }
                }
            }
        }
    }

    /**
     * Shows the loader, then sends a multipart form with the single part "localfile". Its MIME
     * type comes from the file's FileProvider URI. Connect, write and read each allow 300 seconds.
     * The call is enqueued, so WordUploadHandler runs on an OkHttp background thread.
     */
    public void uploadFileForConversion() {
        try {
            llFile.setVisibility(View.INVISIBLE);
            llLoader.setVisibility(View.VISIBLE);

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("localfile", selectedFile.getName(), RequestBody.create(MediaType.parse(getMimeType(FileProvider.getUriForFile(getActivity(), "com.wordtojpg.provider", selectedFile))), selectedFile));
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(300, TimeUnit.SECONDS)
                    .writeTimeout(300, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .build();

            Request request = new Request.Builder()
                    .url("https://s3.pdfconvertonline.com/convert/p9.php?ref=app")
                    .post(builder.build())
                    .build();

            client.newCall(request).enqueue(new WordUploadHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second stage, with the same multipart shape plus fixed form fields, including output type
     * jpeg and save extension zip, sent exactly as written. The loader is not toggled here because
     * the first stage already shows it.
     */
    public void uploadPdfFile(File file) {
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("localfile", file.getName(), RequestBody.create(MediaType.parse(getMimeType(FileProvider.getUriForFile(getActivity(), "com.wordtojpg.provider", file))), file));
            builder.addFormDataPart("filetype", "PDF");
            builder.addFormDataPart("source", "WEENYSOFT");
            builder.addFormDataPart("code", "10000");
            builder.addFormDataPart("filelocation", "local");
            builder.addFormDataPart("saveext", "zip");
            builder.addFormDataPart("subformat", "2");
            builder.addFormDataPart("outputtype", "jpeg");
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(300, TimeUnit.SECONDS)
                    .writeTimeout(300, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .build();

            Request request = new Request.Builder()
                    .url("https://s5.pdfconvertonline.com/convert/convert.php?ref=app")
                    .post(builder.build())
                    .build();

            client.newCall(request).enqueue(new PdfUploadHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FileProvider URIs built in this class use the content scheme, so they take the
     * ContentResolver branch. Other URIs are looked up by the extension in their string form, and
     * either path can yield null for an unknown type.
     */
    public String getMimeType(Uri uri) {
        String mimeType;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }

    /**
     * Bridges the first upload's background callback to the UI thread, where parsing and view
     * changes must happen.
     */
    private class WordUploadHandler implements Callback {
        @Override
        public void onFailure(Call call, final IOException e) {
            Log.e("onResponse", e.getLocalizedMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "Error occured..", Toast.LENGTH_SHORT).show();
                    llFile.setVisibility(View.VISIBLE);
                    llLoader.setVisibility(View.INVISIBLE);
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) {
            try {

                StringBuilder result = new StringBuilder();
                // The body is read line by line and joined without separators, since only the
                // anchors in the HTML matter afterwards.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().source().inputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                reader.close();

                final String html = result.toString();
                Log.e("onResponse", result.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadSingleLink(ChooseWordActivity.this, html);
                    }
                });
            } catch (Exception e) {
                response.close();
                onFailure(call, new IOException(e));
            }
        }
    }

    /**
     * Elements.attr returns the href of the first matched anchor, or an empty string when there is
     * none, which is the error branch. Otherwise the PDF downloads to "<Word 2 Jpg>/<full document
     * name>.pdf", for example "report.docx.pdf", and the downloaded file is then passed to
     * uploadPdfFile.
     */
    public final void parseSingleLinkHtml(String html) {
        Element doc = Jsoup.parse(html).body();
        doc.getElementsByClass("container");
        final Elements elements = doc.select("a[href]");

        Log.e("title", elements.attr("href"));

        if (!TextUtils.isEmpty(elements.attr("href"))) {
            final File outputFile = getPdfOutputFile(selectedFile.getName());

            if (outputFile != null) {
                AsyncHttpClient client = new AsyncHttpClient();
                client.get(elements.attr("href"), new FileAsyncHttpResponseHandler(outputFile) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final File file) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadPdfFile(file);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                        Toast.makeText(getActivity(), "Error occured..", Toast.LENGTH_SHORT).show();
                        llFile.setVisibility(View.VISIBLE);
                        llLoader.setVisibility(View.INVISIBLE);
                    }
                });
            }
        } else {
            Toast.makeText(ChooseWordActivity.this, "Error occured..", Toast.LENGTH_SHORT).show();
            llFile.setVisibility(View.VISIBLE);
            llLoader.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same storage choice and folder creation as getOutputFile, but the file sits directly in
     * "Word 2 Jpg" with ".pdf" appended to the full name. It returns null when the folder can't be
     * made or anything throws.
     */
    public static File getPdfOutputFile(String fileName) {
        try {
            File folder;
            if (isExternalStorageMounted()) {
                folder = new File(Environment
                        .getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + "Word 2 Jpg");
            } else {
                folder = new File(Environment.getRootDirectory()
                        .getAbsolutePath()
                        + File.separator + "Word 2 Jpg");
            }
            if (!folder.exists()) {
                if (!folder.mkdirs()) {
                    return null;
                }
            }
            File outputFile = new File(folder.getPath() + File.separator + fileName + ".pdf");
            return outputFile;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True only when the state string equals MEDIA_MOUNTED, which is the read-write mounted state.
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED) && !state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
    }

    /**
     * Same flow as WordUploadHandler, but the reply goes to parseLinkListHtml.
     */
    private class PdfUploadHandler implements Callback {
        @Override
        public void onFailure(Call call, final IOException e) {
            Log.e("onResponse", e.getLocalizedMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "Error occured..", Toast.LENGTH_SHORT).show();
                    llFile.setVisibility(View.VISIBLE);
                    llLoader.setVisibility(View.INVISIBLE);
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) {
            try {

                StringBuilder result = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().source().inputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                reader.close();

                final String html = result.toString();
                Log.e("onResponse", result.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadLinkList(ChooseWordActivity.this, html);
                    }
                });
            } catch (Exception e) {
                response.close();
                onFailure(call, new IOException(e));
            }
        }
    }

    /**
     * Replaces linkUrls with every anchor href in the reply, in document order. With no links it
     * shows an error and restores the list. Otherwise it starts the sequential download chain at
     * the first URL.
     */
    public final void parseLinkListHtml(String html) {
        Element doc = Jsoup.parse(html).body();
        doc.getElementsByClass("container");
        Elements elements = doc.select("a[href]");
        linkUrls.clear();
        linkUrls.addAll(elements.eachAttr("href"));

        Log.e("title", elements.eachAttr("href").toString());

        if ((elements.eachAttr("href") == null) || elements.eachAttr("href").isEmpty()) {
            Toast.makeText(getActivity(), "Error occured..", Toast.LENGTH_SHORT).show();
            llFile.setVisibility(View.VISIBLE);
            llLoader.setVisibility(View.INVISIBLE);
        } else {
            convertFileFromUrl(linkUrls.get(0));
        }
    }

    /**
     * Downloads one image into the document's folder, named by extractFileName. On success it
     * drops the queue head and either downloads the new head or, when the queue is empty, shows
     * "Success", broadcasts "convert" and finishes. Downloads are therefore strictly one at a
     * time. A failure stops the chain, leaving the remaining URLs in linkUrls.
     */
    public final void convertFileFromUrl(String url) {
        Log.e("count:", url);

        final File outputFile = getOutputFile(extractFileName(url));
        if (outputFile != null) {
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(url, new FileAsyncHttpResponseHandler(outputFile) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {

                    if ((linkUrls != null) && !linkUrls.isEmpty()) {
                        linkUrls.remove(0);

                        if (linkUrls.isEmpty()) {
                            Toast.makeText(getActivity(), "Success", Toast.LENGTH_SHORT).show();
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("convert"));
                            finish();
                        } else
                            convertDownloadedFile(ChooseWordActivity.this, linkUrls.get(0));
                    } else {
                        Toast.makeText(getActivity(), "Success", Toast.LENGTH_SHORT).show();
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("convert"));
                        finish();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    Toast.makeText(getActivity(), "Error occured..", Toast.LENGTH_SHORT).show();
                    llFile.setVisibility(View.VISIBLE);
                    llLoader.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Takes everything after the last '/', and only when the URL contains a dot anywhere.
     * "a/b/page1.jpg" gives "page1.jpg", and a query string stays attached: "a/p.jpg?x=1" gives
     * "p.jpg?x=1". With a dot but no '/', lastIndexOf returns -1, so the whole string is used.
     * Without any dot the result is "".
     */
    public String extractFileName(String url) {
        String filename = "";
        if (url.contains(".")) {
            filename = url.substring(url.lastIndexOf("/") + 1);
        }
        return filename;
    }
}
