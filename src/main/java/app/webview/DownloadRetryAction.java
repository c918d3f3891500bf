package app.webview;

import com.galrerix.rallyz.R;
import com.galrerix.rallyz.activity.MainActivity;

import a6.DownloadRecord;
import a6.ArityLambda;
import p5.Unit;
import z5.ResultCallback;

import java.util.Queue;

public final class DownloadRetryAction extends ArityLambda implements ResultCallback {
    public final DownloadRecord downloadRecord;
    public final MainActivity activity;
    public final int retryCount;
    public final Queue pending;
    public final JsBridge bridge;
    public final int totalCount;

    public DownloadRetryAction(DownloadRecord downloadRecord, MainActivity mainActivity, int completedCount, Queue queue, JsBridge jsBridge, int totalCount) {
        super(1);
        this.downloadRecord = downloadRecord;
        this.activity = mainActivity;
        this.retryCount = completedCount;
        this.pending = queue;
        this.bridge = jsBridge;
        this.totalCount = totalCount;
    }

    @Override // z5.ResultCallback
    public final Object invoke(Object obj) {
        long downloadId = ((Number) obj).longValue();
        if (downloadId == this.downloadRecord.id) {
            boolean isDownloadComplete = this.activity.isDownloadComplete(downloadId);
            int i = this.retryCount;
            if (isDownloadComplete) {
                i++;
            }
            int completeCount = i;
            if (!this.pending.isEmpty()) {
                this.bridge.enqueueDownloads(this.pending, completeCount, this.totalCount);
            } else {
                this.activity.showDownloadStatusToast(this.activity.getString(R.string.msg_file_download_done) + "(" + completeCount + "/" + this.totalCount + ")", this.downloadRecord.id);
            }
        }
        return Unit.INSTANCE;
    }
}
