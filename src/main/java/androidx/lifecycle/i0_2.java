package androidx.lifecycle;

import app.helpers.CompatHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Completion callbacks of single downloads: d for a download started from a popup WebView, e for
 * one started from the main WebView. Each only logs the finished download id.
 */
public final class i0_2 extends Lambda<Unit> implements Function1<Long, Unit> {
    public static final i0_2 d = new i0_2(0);
    public static final i0_2 e = new i0_2(1);

    public final int kind;

    public i0_2(int kind) {
        super(1);
        this.kind = kind;
    }

    @Override
    public final Unit invoke(Long downloadId) {
        CompatHelper.logDebug((kind == 0 ? "popup" : "main") + " download finished, id : " + downloadId);
        return Unit.INSTANCE;
    }
}
