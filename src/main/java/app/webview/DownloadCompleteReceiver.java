/*
 * Listens for a download-complete broadcast and acts only for the single download id it was built
 * with. On a match it may show a status toast and may open the system downloads screen, each by
 * its own flag. It then passes the id to the callback and unregisters itself from the activity, so
 * later broadcasts no longer reach it.
 */
package app.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galrerix.rallyz.R;
import com.galrerix.rallyz.activity.MainActivity;

import app.helpers.CompatHelper;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

public final class DownloadCompleteReceiver extends BroadcastReceiver {
    public final long downloadId;
    public final MainActivity activity;
    public final boolean openDownloads;
    public final Function1 onComplete;
    public final boolean showToast;

    public DownloadCompleteReceiver(long downloadId, boolean showToast, MainActivity activity, boolean openDownloads, Function1 onComplete) {
        this.downloadId = downloadId;
        this.showToast = showToast;
        this.activity = activity;
        this.openDownloads = openDownloads;
        this.onComplete = onComplete;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // A broadcast without the id extra yields -1, which is ignored unless downloadId is also
        // -1.
        final long completeId = intent.getLongExtra("extra_download_id", -1L);
        if (this.downloadId == completeId) {
            if (this.showToast) {
                this.activity.showDownloadStatusToast(this.activity.getString(R.string.msg_file_download_done), this.downloadId);
            }
            if (this.openDownloads) {
                this.activity.startActivity(new Intent("android.intent.action.VIEW_DOWNLOADS"));
            }
            // The callback runs before unregistering, so it still gets the id if unregistering
            // later fails.
            this.onComplete.invoke(Long.valueOf(completeId));
            CompatHelper.logDebug("downloadManager completeId : " + completeId);
            // Unregistering throws if the receiver was never registered with this activity or was
            // already removed; that error is only printed.
            try {
                this.activity.unregisterReceiver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
