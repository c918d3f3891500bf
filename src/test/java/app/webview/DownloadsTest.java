/*
 * Checks the activity's download paths under Robolectric. The WebView download listener and
 * startDownload queue DownloadManager requests, and a completion receiver shows a toast and opens
 * the downloads view. bridge.downloadMultiple names its files by sending HEAD requests to a local
 * HTTP server and queues one download at a time. bridge.downloadBlob writes a data URL through the
 * content resolver. Each test starts a fresh MainActivity in start, and complete sends the
 * completion broadcast the system would send.
 */
package app.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.galrerix.rallyz.R;
import com.galrerix.rallyz.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** Downloads from the page: single, popup, multiple (HEAD to a local server) and blobs. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private MainActivity activity;
    private JsBridge bridge;
    private ShadowDownloadManager downloads;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bridge is read back from the WebView shadow under the name the page uses, so tests
        // call the same object the WebView exposes.
        bridge = (JsBridge) shadowOf(activity.binding.webview).getJavascriptInterface("bridge");
        downloads = shadowOf((DownloadManager) activity.getSystemService(DownloadManager.class));
    }

    /**
     * Expected success toast: the localized done message plus a suffix, empty for one file and a
     * count such as "(2/3)" for a batch.
     */
    private String done(String suffix) {
        return activity.getString(R.string.msg_file_download_done) + suffix;
    }

    /**
     * Only when ok is true is the request marked successful; with false its status is left as it
     * was. Idling the main looper afterwards runs the receiver for the broadcast.
     */
    private void complete(long id, boolean ok) {
        if (ok) shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void singleDownloadsAreRequestedAndReportedOnce() {
        String url = "https://files.example/get?id=7";
        // The cookie stored for this URL must be copied into the request, as the "cookie" header
        // pair check shows.
        CookieManager.getInstance().setCookie(url, "sid=1");
        DownloadListener listener = shadowOf(activity.binding.webview).getDownloadListener();
        // The filename* parameter is percent-encoded UTF-8, and the title and destination must use
        // its decoded name, not the URL path.
        listener.onDownloadStart(url, "UA/1", "attachment; filename*=UTF-8''%EB%B3%B4%EA%B3%A0.pdf", "application/pdf", 10);
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals("보고.pdf application/pdf", shadowOf(request).getTitle() + " " + shadowOf(request).getMimeType());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/보고.pdf"));
        assertTrue(shadowOf(request).getRequestHeaders().contains(new Pair<>("cookie", "sid=1")));
        assertTrue(shadowOf(request).getRequestHeaders().contains(new Pair<>("User-Agent", "UA/1")));
        complete(0, true);
        assertEquals(done(""), ShadowToast.getTextOfLatestToast());
        // A successful single download is followed by starting the system's downloads view.
        assertEquals("android.intent.action.VIEW_DOWNLOADS", shadowOf(activity).getNextStartedActivity().getAction());

        // A blob URL is not given to DownloadManager: only the msg_file_download toast appears. So
        // the popup's request below becomes request 1.
        listener.onDownloadStart("blob:https://files.example/1", "UA/1", "", "", 1);
        assertEquals(activity.getString(R.string.msg_file_download), ShadowToast.getTextOfLatestToast());
        WebView popup = new WebView(activity);
        // With no content disposition, the name falls back to the URL's last path segment. After
        // queuing, the popup closes itself through window.close().
        new PopupDownloadListener(activity, popup).onDownloadStart("https://files.example/doc/plan.hwp", "", null, "", 1);
        assertEquals("plan.hwp", shadowOf(downloads.getRequest(1)).getTitle());
        assertEquals("javascript:window.close();", shadowOf(popup).getLastEvaluatedJavascript());

        List<Long> calls = new ArrayList<>();
        // The callback receives a download id. Completing another request (id 1) and then this id
        // twice shows that the callback runs once, only for its own id.
        long id = activity.startDownload(url, "", "", "attachment; filename=\"a.txt\"", false, false, d -> { calls.add(d); return Unit.INSTANCE; });
        assertEquals("a.txt", shadowOf(downloads.getRequest(id)).getTitle());
        complete(1, true);
        complete(id, false);
        complete(id, false);
        assertEquals(List.of(id), calls);
        // Once the last pending download has completed, no ACTION_DOWNLOAD_COMPLETE receiver stays
        // registered.
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));

        // The encoded name contains "../" segments, yet the destination must still sit directly
        // under Download, so those segments are stripped.
        long up = activity.startDownload(url, "", "", "attachment; filename*=UTF-8''..%2F..%2Fup.txt", false, false, d -> Unit.INSTANCE);
        assertTrue(shadowOf(downloads.getRequest(up)).getDestination().getPath().endsWith("/Download/up.txt"));
    }

    @Test
    public void multipleDownloadsRunOneAfterAnotherWithHeadNames() throws Exception {
        // A blank URL cannot be fetched, so the batch ends in the failure toast. The work runs off
        // the main thread, so the loop polls the main looper for up to 20 rounds.
        bridge.downloadMultiple(new String[]{" "});
        String failed = "다운로드에 문제가 생겼습니다.";
        for (int t = 0; t < 20 && !failed.equals(ShadowToast.getTextOfLatestToast()); t++) JsBridgeTest.awaitMain();
        assertEquals(failed, ShadowToast.getTextOfLatestToast());

        List<String> methods = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler records every method and answers 404 with no body. Only /a/report also
        // carries Content-Disposition and Content-Type, so that name comes from the headers even
        // on an error status.
        server.createContext("/", exchange -> {
            methods.add(exchange.getRequestMethod());
            if (exchange.getRequestURI().getPath().equals("/a/report")) {
                exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename*=UTF-8''%ED%8C%8C%EC%9D%BC.hwp");
                exchange.getResponseHeaders().add("Content-Type", "application/x-hwp");
            }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            bridge.downloadMultiple(new String[]{base + "/a/report", base + "/b/get?fileSaveNm=notes.txt", base + "/c/photo.png"});
            // Each expected value is title, space, MIME type. The first comes from the HEAD
            // headers. The second comes from the fileSaveNm query parameter and has no MIME type.
            // The third is the path's last segment with a type taken from its png extension.
            String[] expected = {"파일.hwp application/x-hwp", "notes.txt ", "photo.png image/png"};
            for (int i = 0; i < 3; i++) {
                // Downloads are queued strictly one after another, so request i+1 appears only
                // once request i has completed. Each wait polls for up to five seconds.
                for (int t = 0; t < 500 && downloads.getRequestCount() == i; t++) Thread.sleep(10);
                assertEquals(i + 1, downloads.getRequestCount());
                DownloadManager.Request request = downloads.getRequest(i);
                assertEquals(expected[i], shadowOf(request).getTitle() + " " + shadowOf(request).getMimeType());
                // Queued from a background thread, a download registers its receiver just after its request.
                Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                for (int t = 0; t < 500 && shadowOf(activity.getApplication()).getReceiversForIntent(done).isEmpty(); t++) Thread.sleep(10);
                // The second download (i == 1) completes as failed, so the final toast reports two
                // of three.
                complete(i, i != 1);
            }
            // Every URL gets exactly one HEAD and never a GET; the file body is left to
            // DownloadManager.
            assertEquals(List.of("HEAD", "HEAD", "HEAD"), methods);
            assertEquals(done("(2/3)"), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void downloadBlobSavesUnderAFreeBaseName() throws Exception {
        // A file named hello.txt already exists, so the blob must be saved under the next free
        // base name, "hello (1).txt".
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        assertTrue(new File(dir, "hello.txt").createNewFile());
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Registering an output stream for the URI the resolver will hand out lets the written
        // bytes be read back.
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/file/1"), written);
        // The directory part of the given name is dropped. The blank and "." names below lead to
        // no insert, as the single insert statement proves.
        bridge.downloadBlob("data:text/plain;base64,aGk=", "dir/hello.txt");
        bridge.downloadBlob("data:text/plain;base64,aGk=", "");
        bridge.downloadBlob("data:text/plain;base64,aGk=", ".");
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        ContentValues values = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("hello (1).txt text/plain Download/", values.getAsString("_display_name") + " "
                + values.getAsString("mime_type") + " " + values.getAsString("relative_path"));
        // The bytes written are the decoded base64 payload of the data URL.
        assertEquals("hi", written.toString("UTF-8"));
        assertEquals(done(""), ShadowToast.getTextOfLatestToast());
        // After saving, the activity opens the inserted content URI.
        assertEquals(Uri.parse("content://media/external/file/1"), shadowOf(activity.getApplication()).getNextStartedActivity().getData());
    }
}
