package com.dranerel;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChooseWordActivityTest extends DeviceSetup {

    public MockWebServer server = new MockWebServer();
    public String step1Page;
    public List<String> broadcasts = new ArrayList<>();

    @Before
    public void startService() throws Exception {
        // The service is reached as the JVM's HTTP proxy; its pages link to files it serves itself.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestLine();
                String body = request.getBody().readUtf8();
                if (path.startsWith("POST http://s3.pdfconvertonline.com/convert/p9.php") && body.contains("name=\"localfile\"; filename=\"report.docx\"")) {
                    return new MockResponse().setBody(step1Page);
                }
                if (path.startsWith("POST http://s5.pdfconvertonline.com/convert/convert.php") && body.contains("filename=\"report.docx.pdf\"") && body.contains("jpeg")) {
                    return new MockResponse().setBody("<div class=\"container\"><a href=\"" + server.url("/out/report-1.jpg")
                            + "\">1</a><a href=\"" + server.url("/out/report-2.jpg") + "\">2</a></div>");
                }
                if (path.startsWith("GET /out/")) {
                    return new MockResponse().setBody("jpeg " + request.getPath());
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        step1Page = "<div class=\"container\"><a href=\"" + server.url("/out/report.pdf") + "\">pdf</a></div>";
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", "" + server.getPort());
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("convert"));
    }

    @After
    public void stopService() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    public ChooseWordActivity openFileList() throws Exception {
        write(new File(Environment.getExternalStorageDirectory(), "Documents/old/report.docx"), "word");
        ChooseWordActivity activity = Robolectric.buildActivity(ChooseWordActivity.class).setup().get();
        idle();
        return activity;
    }

    public void choose(ChooseWordActivity activity, int row, int menuItem) {
        activity.mRecyclerView.getChildAt(row).performClick();
        idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(menuItem);
        idle();
    }

    public static void waitFor(ChooseWordActivity activity) throws Exception {
        for (int i = 0; i < 200 && !activity.isFinishing() && activity.llFile.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void listsWordFilesAtAllDepthsAndOpensOne() throws Exception {
        write(new File(Environment.getExternalStorageDirectory(), "letter.doc"), "word");
        write(new File(Environment.getExternalStorageDirectory(), "notes.txt"), "text");
        ChooseWordActivity activity = openFileList();

        assertEquals("Choose Word File", activity.getSupportActionBar().getTitle());
        assertEquals("[letter.doc, report.docx]", sorted(titles(activity.mRecyclerView)).toString());

        choose(activity, 1, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/msword", view.getType());
        assertEquals(activity.adapter.getItem(1), activity.selectedFile);
        assertEquals("content://com.wordtojpg.provider/external/" + (activity.selectedFile.getName().equals("letter.doc")
                ? "letter.doc" : "Documents/old/report.docx"), view.getData().toString());
    }

    @Test
    public void convertWritesEveryPageIntoTheDocumentsFolder() throws Exception {
        File stale = write(new File(appDir(), "report/old.jpg"), "old page");
        ChooseWordActivity activity = openFileList();
        choose(activity, 0, 1);
        assertEquals(View.VISIBLE, activity.llLoader.getVisibility());
        waitFor(activity);

        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals("jpeg /out/report-1.jpg", read(new File(appDir(), "report/report-1.jpg")));
        assertEquals("jpeg /out/report-2.jpg", read(new File(appDir(), "report/report-2.jpg")));
        assertFalse(stale.exists());
        assertEquals("[convert]", broadcasts.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageWithNoLinkOrAFailedDownloadShowsTheFileListAgain() throws Exception {
        step1Page = "<div class=\"container\">Conversion failed</div>";
        ChooseWordActivity activity = openFileList();
        choose(activity, 0, 1);
        waitFor(activity);
        assertEquals("Error occured..", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.llFile.getVisibility());
        assertEquals(View.INVISIBLE, activity.llLoader.getVisibility());

        step1Page = "<a href=\"" + server.url("/missing.pdf") + "\">pdf</a>";
        choose(activity, 0, 1);
        waitFor(activity);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, activity.llFile.getVisibility());
        assertEquals(View.INVISIBLE, activity.llLoader.getVisibility());
        assertFalse(activity.isFinishing());
        assertTrue(broadcasts.isEmpty());
    }

    public static String read(File file) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()));
    }
}
