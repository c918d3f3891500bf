// Stand-in for the share SDK's validation callback of a custom-template share: it turns the
// validated template into the sharing result (the share app's intent) and hands that, or the
// error, to the caller's (result, error) callback.
package z3;

import android.content.Context;

import com.kakao.sdk.share.model.SharingResult;

import java.util.Map;

import kotlin.jvm.functions.Function2;

public final class ShareCallback {
    public final Function2 callback;
    public final KakaoTalkSharer sharer;
    public final Context context;
    public final Map<String, String> serverCallbackArgs;

    public ShareCallback(Function2 callback, KakaoTalkSharer sharer, Context context, Map<String, String> serverCallbackArgs) {
        this.callback = callback;
        this.sharer = sharer;
        this.context = context;
        this.serverCallbackArgs = serverCallbackArgs;
    }

    public void onResult(ValidationCall validation, Throwable error) {
        if (error != null) {
            callback.invoke(null, error);
            return;
        }
        SharingResult result;
        try {
            result = sharer.createSharingResult(context, validation, serverCallbackArgs);
        } catch (RuntimeException e) {
            callback.invoke(null, e);
            return;
        }
        callback.invoke(result, null);
    }
}
