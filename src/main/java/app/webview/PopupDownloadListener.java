/*
 * Handles downloads started inside a popup WebView. For blob URLs it shows a toast only while
 * storage permission is held. Other URLs go to the activity's download with a popup tag, and then
 * the popup page is asked to close itself.
 */
package app.webview;

import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.Toast;


import com.galrerix.rallyz.R;
import com.galrerix.rallyz.activity.MainActivity;

import kotlin.text.StringsKt;

public final class PopupDownloadListener implements DownloadListener {
    public final MainActivity activity;
    public final WebView newWebView;

    public PopupDownloadListener(MainActivity activity, WebView webView) {
        this.activity = activity;
        this.newWebView = webView;
    }

    @Override // android.webkit.DownloadListener
    public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, long contentLength) {
        MainActivity activity = this.activity;
        WebView newWebView = this.newWebView;
        if (StringsKt.startsWith(url, "blob", false)) {
            if (activity.hasStoragePermission()) {
                Toast.makeText(activity, activity.getString(R.string.msg_file_download), Toast.LENGTH_LONG).show();
            }
        } else {
            // startDownload gets an empty string instead of a null content disposition.
            String disposition = contentDisposition == null ? "" : contentDisposition;
            // window.close is evaluated only after startDownload returns and only for non-blob
            // URLs, so a popup that started a blob download stays open.
            activity.startDownload(url, mimetype, userAgent, disposition, true, true, DownloadFinishedLog.POPUP);
            // The popup only existed to start the download.
            newWebView.evaluateJavascript("javascript:window.close();", null);
        }
    }
}
