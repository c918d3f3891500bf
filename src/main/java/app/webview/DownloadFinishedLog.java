package app.webview;

import app.helpers.CompatHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Completion callbacks of single downloads: POPUP for a download started from a popup WebView, MAIN
 * for one started from the main WebView. Each only logs the finished download id.
 */
public final class DownloadFinishedLog extends Lambda<Unit> implements Function1<Long, Unit> {
    public static final DownloadFinishedLog POPUP = new DownloadFinishedLog(0);
    public static final DownloadFinishedLog MAIN = new DownloadFinishedLog(1);

    public final int kind;

    public DownloadFinishedLog(int kind) {
        super(1);
        this.kind = kind;
    }

    @Override
    public final Unit invoke(Long downloadId) {
        CompatHelper.logDebug((kind == 0 ? "popup" : "main") + " download finished, id : " + downloadId);
        return Unit.INSTANCE;
    }
}
