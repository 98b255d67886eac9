/*
 * Tests the file picker's listing, opening and converting against two MockWebServer instances. One
 * acts as the HTTPS proxy and, through its tunnel, the conversion service; the other serves the
 * files linked from its pages over plain HTTP. Before each test, startService points the JVM's
 * HTTPS proxy and trust store at them and records every local "convert" broadcast. openFileList
 * seeds a file and builds the activity, choose taps a row and picks a dialog item, and waitFor
 * polls until the work ends. The mutable step1Page and dropped fields let each test steer what the
 * shared dispatcher answers.
 */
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
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChooseWordActivityTest extends DeviceSetup {

    /**
     * One certificate names both service hosts, so TLS inside the tunnel validates for either
     * step.
     */
    public static HeldCertificate serviceCertificate = new HeldCertificate.Builder()
            .addSubjectAlternativeName("s3.pdfconvertonline.com").addSubjectAlternativeName("s5.pdfconvertonline.com").build();
    /**
     * Plays the proxy and, after each CONNECT, the HTTPS service itself.
     */
    public MockWebServer server = new MockWebServer();
    /**
     * Serves the linked result files over plain HTTP and uses the same dispatcher as server.
     */
    public MockWebServer files = new MockWebServer();
    /**
     * Page returned by the first upload step; tests replace it so that step yields no usable link.
     */
    public String step1Page;
    /**
     * Request key prefix whose response is cut off mid-body; null turns dropping off.
     */
    public String dropped;
    /**
     * Actions of the convert broadcasts received, in arrival order.
     */
    public List<String> broadcasts = new ArrayList<>();

    @Before
    public void startService() throws Exception {
        // The service is reached over HTTPS through the JVM's proxy, which tunnels to it; its pages
        // link to files that a second server serves over plain HTTP.
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getMethod() + " " + (request.getTlsVersion() == null ? "" : "https://" + request.getHeader("Host")) + request.getPath();
                String body = request.getBody().readUtf8();
                if (request.getMethod().equals("CONNECT")) {
                    // Answers the CONNECT, then switches that same socket to TLS, which completes
                    // the tunnel.
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                // Checked before the normal routes, so a dropped step fails even when its request
                // would otherwise match.
                if (dropped != null && path.startsWith(dropped)) {
                    return new MockResponse().setBody(step1Page).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY);
                }
                // First step: only an upload that names report.docx gets step1Page, which links to
                // the PDF on the file server.
                if (path.startsWith("POST https://s3.pdfconvertonline.com/convert/p9.php") && body.contains("name=\"localfile\"; filename=\"report.docx\"")) {
                    return new MockResponse().setBody(step1Page);
                }
                // Second step: only a request that names report.docx.pdf and asks for jpeg gets
                // the page linking two JPEG pages.
                if (path.startsWith("POST https://s5.pdfconvertonline.com/convert/convert.php") && body.contains("filename=\"report.docx.pdf\"") && body.contains("jpeg")) {
                    return new MockResponse().setBody("<div class=\"container\"><a href=\"" + files.url("/out/report-1.jpg")
                            + "\">1</a><a href=\"" + files.url("/out/report-2.jpg") + "\">2</a></div>");
                }
                // Downloads echo their own path, so the tests can tell which page landed in which
                // file.
                if (path.startsWith("GET /out/")) {
                    return new MockResponse().setBody("jpeg " + request.getPath());
                }
                // Anything else, /missing.pdf included, gets a 404.
                return new MockResponse().setResponseCode(404);
            }

            @Override
            public MockResponse peek() {
                // Each connection to the service opens with CONNECT, and then turns to TLS.
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        };
        server.setDispatcher(dispatcher);
        // Passing true makes the server expect a CONNECT before each TLS handshake.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(serviceCertificate).build().sslSocketFactory(), true);
        // Limited to HTTP/1.1, so no HTTP/2 is negotiated inside the tunnel.
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        server.start();
        files.setDispatcher(dispatcher);
        files.start();
        // Built here because the file server's URL is known only after it starts.
        step1Page = "<div class=\"container\"><a href=\"" + files.url("/out/report.pdf") + "\">pdf</a></div>";
        // These properties cover HTTPS only, so the plain HTTP downloads go straight to the file
        // server.
        System.setProperty("https.proxyHost", server.getHostName());
        System.setProperty("https.proxyPort", "" + server.getPort());
        // A PKCS12 store holding only the test certificate, written under target and named as the
        // JVM's trust store below.
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        // load(null, null) starts an empty store.
        trusted.load(null, null);
        trusted.setCertificateEntry("service", serviceCertificate.certificate());
        File trustStore = new File(System.getProperty("basedir"), "target/service-trust.p12");
        try (FileOutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, "service".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "service");
        // Registered on the LocalBroadcastManager instance that DeviceSetup resets before each
        // test.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("convert"));
    }

    @After
    public void stopService() throws Exception {
        // Cleared so that later tests do not route HTTPS through a stopped server.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.shutdown();
        files.shutdown();
    }

    /**
     * Seeds a .docx two folders deep under storage, then idles so the listing shows.
     */
    public ChooseWordActivity openFileList() throws Exception {
        write(new File(Environment.getExternalStorageDirectory(), "Documents/old/report.docx"), "word");
        ChooseWordActivity activity = Robolectric.buildActivity(ChooseWordActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Taps the row, then picks an item in the dialog the tap opens; these tests use item 0 to open
     * the file and item 1 to convert it.
     */
    public void choose(ChooseWordActivity activity, int row, int menuItem) {
        activity.mRecyclerView.getChildAt(row).performClick();
        idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(menuItem);
        idle();
    }

    public static void waitFor(ChooseWordActivity activity) throws Exception {
        // Polls at most 200 times with 50 ms sleeps, about 10 s, and stops once the activity
        // finishes or the file list is visible again.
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
        // Sorted because the listing order is not fixed; notes.txt is left out and the nested
        // report.docx is still found.
        assertEquals("[letter.doc, report.docx]", sorted(titles(activity.mRecyclerView)).toString());

        choose(activity, 1, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/msword", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(activity.adapter.getItem(1), activity.selectedFile);
        // The URI path mirrors the file's place under external storage, so the expected value
        // depends on which file landed in row 1.
        assertEquals("content://com.wordtojpg.provider/external/" + (activity.selectedFile.getName().equals("letter.doc")
                ? "letter.doc" : "Documents/old/report.docx"), view.getData().toString());
    }

    @Test
    public void convertWritesEveryPageIntoTheDocumentsFolder() throws Exception {
        // A leftover page in the output folder, which the conversion must remove.
        File stale = write(new File(appDir(), "report/old.jpg"), "old page");
        ChooseWordActivity activity = openFileList();
        choose(activity, 0, 1);
        // The loader is already showing before the network work has finished.
        assertEquals(View.VISIBLE, activity.llLoader.getVisibility());
        waitFor(activity);

        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // Each page's content is the path it was downloaded from, which proves each link went to
        // the right file.
        assertEquals("jpeg /out/report-1.jpg", read(new File(appDir(), "report/report-1.jpg")));
        assertEquals("jpeg /out/report-2.jpg", read(new File(appDir(), "report/report-2.jpg")));
        assertFalse(stale.exists());
        // A successful conversion sends exactly one convert broadcast.
        assertEquals("[convert]", broadcasts.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageWithNoLinkOrAFailedReadOrDownloadShowsTheFileListAgain() throws Exception {
        // A first-step page whose container holds no link.
        step1Page = "<div class=\"container\">Conversion failed</div>";
        ChooseWordActivity activity = openFileList();
        choose(activity, 0, 1);
        waitFor(activity);
        assertEquals("Error occured..", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.llFile.getVisibility());
        assertEquals(View.INVISIBLE, activity.llLoader.getVisibility());

        // A link to a path that the file server answers with a 404.
        step1Page = "<a href=\"" + files.url("/missing.pdf") + "\">pdf</a>";
        choose(activity, 0, 1);
        waitFor(activity);
        // Each of the two failures so far has shown one toast.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, activity.llFile.getVisibility());
        assertEquals(View.INVISIBLE, activity.llLoader.getVisibility());

        // The connection drops while either step's page is read.
        step1Page = "<div class=\"container\"><a href=\"" + files.url("/out/report.pdf") + "\">pdf</a></div>";
        // Cuts the first step's response, then the second's, each on a fresh attempt from the file
        // list.
        for (String step : new String[]{"POST https://s3.", "POST https://s5."}) {
            dropped = step;
            choose(activity, 0, 1);
            waitFor(activity);
            assertEquals(View.VISIBLE, activity.llFile.getVisibility());
            assertEquals(View.INVISIBLE, activity.llLoader.getVisibility());
        }
        // Four failures gave four toasts, and since no conversion finished, nothing was broadcast.
        assertEquals(4, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        assertTrue(broadcasts.isEmpty());
    }

    /**
     * Decodes with the platform default charset, which is enough for the ASCII contents written
     * here.
     */
    public static String read(File file) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()));
    }
}
