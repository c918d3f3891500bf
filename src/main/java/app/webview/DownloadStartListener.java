/*
 * Handles downloads started from the main WebView. It logs the request details. For blob URLs it
 * shows a toast only while storage permission is held. For any other URL it asks the activity to
 * start a download tagged as coming from the main view.
 */
package app.webview;

import android.webkit.DownloadListener;
import android.widget.Toast;


import com.galrerix.rallyz.R;
import com.galrerix.rallyz.activity.MainActivity;

import app.helpers.CompatHelper;
import kotlin.text.StringsKt;

public final class DownloadStartListener implements DownloadListener {
    public final MainActivity activity;

    public DownloadStartListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.webkit.DownloadListener
    public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, long contentLength) {
        MainActivity activity = this.activity;
        CompatHelper.logInfo("setOnDownloadListener : " + url + "\n userAgent : " + userAgent + "\n contentDisposition : " + contentDisposition
                + "\n mimetype : " + mimetype + "\ncontentLength : " + contentLength + "\n");
        // The prefix check is case-sensitive, so a URL starting with BLOB goes to startDownload
        // instead.
        if (StringsKt.startsWith(url, "blob", false)) {
            // Blob URLs are saved through the JavaScript bridge.
            if (activity.hasStoragePermission()) {
                Toast.makeText(activity, activity.getString(R.string.msg_file_download), Toast.LENGTH_LONG).show();
            }
        } else {
            activity.startDownload(url, mimetype, userAgent, contentDisposition, true, true, DownloadFinishedLog.MAIN);
        }
    }
}
