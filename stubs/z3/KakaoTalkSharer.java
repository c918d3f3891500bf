// Stand-in for the share SDK's share client for the share app (com.kakao.talk): whether that app
// is installed, the template API client, and the share intent built from a validated template.
package z3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.kakao.sdk.common.model.ApplicationContextInfo;
import com.kakao.sdk.share.model.SharingResult;

import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import sdkconfig.AvailabilityUtils;

public final class KakaoTalkSharer {
    public static final String TALK_PACKAGE = "com.kakao.talk";
    public static final Lazy instance = LazyKt.lazy(KakaoTalkSharer::new);

    public final ShareApi client = new ShareApi();

    public boolean isKakaoTalkInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(TALK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The intent that opens the share app with the template: kakaolink://send with the app key,
     * app version, link version 4.0, template id and arguments, and the client description (and
     * the server callback arguments, when given) as extras.
     */
    public SharingResult createSharingResult(Context context, ValidationCall validation, Map<String, String> serverCallbackArgs) {
        ApplicationContextInfo info = AvailabilityUtils.contextInfo;
        if (info == null) {
            throw new IllegalStateException("The share SDK was not initialized");
        }
        JsonObject extras = new JsonObject();
        extras.addProperty("KA", info.getKaHeader());
        if (serverCallbackArgs != null) {
            JsonObject callbackArgs = new JsonObject();
            for (Map.Entry<String, String> entry : serverCallbackArgs.entrySet()) {
                callbackArgs.addProperty(entry.getKey(), entry.getValue());
            }
            extras.addProperty("lcba", callbackArgs.toString());
        }
        Uri uri = new Uri.Builder().scheme("kakaolink").authority("send")
                .appendQueryParameter("linkver", "4.0")
                .appendQueryParameter("appkey", info.getAppKey())
                .appendQueryParameter("appver", info.getAppVersion())
                .appendQueryParameter("template_id", String.valueOf(validation.templateId))
                .appendQueryParameter("template_args", validation.templateArgs.toString())
                .appendQueryParameter("extras", extras.toString())
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(TALK_PACKAGE);
        return new SharingResult(intent, validation.warningMsg, validation.argumentMsg);
    }
}
