/*
 * Handles the result-and-error pair from a share request. An error is logged; otherwise the intent
 * carried in the result is started, and its warning and argument messages are built for logging.
 * Returns Unit, as a Kotlin Function2 callback must.
 */
package app.webview;

import android.util.Log;

import com.galrerix.rallyz.activity.MainActivity;
import com.kakao.sdk.share.model.SharingResult;

import app.helpers.CompatHelper;

public final class KakaoShareCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public final MainActivity activity;

    public KakaoShareCallback(MainActivity activity) {
        super(2);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object result, Object error) {
        // A null result with a null error does nothing.
        SharingResult sharingResult = (SharingResult) result;
        if (error != null) {
            CompatHelper.logError("카카오톡 공유 실패: " + error);
        } else if (sharingResult != null) {
            CompatHelper.logError("카카오톡 공유 성공: " + sharingResult.getIntent());
            // The result's intent is started from the stored activity, so this runs in that
            // activity's context.
            activity.startActivity(sharingResult.getIntent());
            String message = "Warning Msg: " + sharingResult.getWarningMsg();
            if (kotlin.text.StringsKt.contains("googlePlayProduction", "googlePlayStage", false)) {
                Log.w(CompatHelper.callerTag(), message);
            }
            String message2 = "Argument Msg: " + sharingResult.getArgumentMsg();
            if (kotlin.text.StringsKt.contains("googlePlayProduction", "googlePlayStage", false)) {
                Log.w(CompatHelper.callerTag(), message2);
            }
        }
        return kotlin.Unit.INSTANCE;
    }


}
