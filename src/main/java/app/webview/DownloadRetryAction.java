/*
 * Callback that receives each finished download id during a batch. When the id matches the tracked
 * download, it counts that download if the activity reports it complete. If downloads are still
 * queued, it hands the rest back to the bridge with the new count; if the queue is empty, it shows
 * a done toast with completed and total counts.
 */
package app.webview;

import com.galrerix.rallyz.R;
import com.galrerix.rallyz.activity.MainActivity;

import kotlin.jvm.internal.Ref.LongRef;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.Queue;

public final class DownloadRetryAction extends Lambda<Unit> implements Function1<Long, Unit> {
    public final LongRef downloadRecord;
    public final MainActivity activity;
    public final int completedCount;
    public final Queue pending;
    public final JsBridge bridge;
    public final int totalCount;

    public DownloadRetryAction(LongRef downloadRecord, MainActivity mainActivity, int completedCount, Queue queue, JsBridge jsBridge, int totalCount) {
        super(1);
        this.downloadRecord = downloadRecord;
        this.activity = mainActivity;
        this.completedCount = completedCount;
        this.pending = queue;
        this.bridge = jsBridge;
        this.totalCount = totalCount;
    }

    @Override // Function1
    public final Unit invoke(Long obj) {
        long downloadId = obj.longValue();
        // downloadRecord is a shared holder, so the id compared is whatever it holds at call time,
        // not at construction. Ids for other downloads return without doing anything.
        if (downloadId == this.downloadRecord.element) {
            boolean isDownloadComplete = this.activity.isDownloadComplete(downloadId);
            int i = this.completedCount;
            if (isDownloadComplete) {
                i++;
            }
            // Example: completedCount 2 with a complete download gives 3. With totalCount 5 and an
            // empty queue, the toast ends in (3/5); a download reported incomplete would leave it
            // at (2/5).
            int completeCount = i;
            if (!this.pending.isEmpty()) {
                this.bridge.enqueueDownloads(this.pending, completeCount, this.totalCount);
            } else {
                this.activity.showDownloadStatusToast(this.activity.getString(R.string.msg_file_download_done) + "(" + completeCount + "/" + this.totalCount + ")", this.downloadRecord.element);
            }
        }
        return Unit.INSTANCE;
    }
}
