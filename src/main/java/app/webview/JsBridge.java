/*
 * Methods exposed to page JavaScript through the WebView, tying the page to the activity. They
 * cover key/value storage in a private preferences file, saving base64 blobs with a
 * storage-permission request, and queued multi-file downloads run on an IO coroutine. They also
 * open the contact picker, fetch the push messaging token, open a link in another app, and send
 * analytics events. Sharing goes through the KakaoTalk app or a web sharer page. Results reach the
 * page through script calls, activity callbacks or activity state, never through return values.
 */
package app.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.galrerix.rallyz.R;
import com.galrerix.rallyz.activity.MainActivity;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.kakao.sdk.common.model.ServerHosts;

import app.helpers.CompatHelper;
import app.network.WhiteListLoader;
import sdkconfig.AvailabilityUtils;
import kotlinx.coroutines.Dispatchers;
import m.CustomTabsBuilder;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import util.AppContextHolder;
import util.CommonUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.BuildersKt;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import x4.AnalyticsEvent;
import y.FcmTokenTask;
import com.galrerix.rallyz.databinding.ActivityMainBinding;
import z3.KakaoTalkSharer;
import z3.KakaoWebSharer;
import z3.ShareCallback;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance wraps one activity; the bridge methods act through that activity's fields and
 * methods.
 */
public final class JsBridge {
    public final MainActivity activity;

    public JsBridge(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * put stores value under key, and get sends the stored value back to the page through its
     * getPref function. delete stores an empty string under key. Any other crudType does nothing.
     */
    @JavascriptInterface
    public final void doPref(String crudType, String key, String value) {
        try {
            Intrinsics.checkNotNullParameter(crudType, "crudType");
            Intrinsics.checkNotNullParameter(key, "key");
            Intrinsics.checkNotNullParameter(value, "value");
            CompatHelper.logDebug("doPref(), crudType : " + crudType + ", key : " + key + ", value: " + value);
            // The hash comparisons are a compiled string switch; each branch is confirmed with
            // equals before it acts, so a different word with a matching hash does nothing.
            int hashCode = crudType.hashCode();
            if (hashCode != -1335458389) {
                if (hashCode != 102230) {
                    if (hashCode == 111375 && crudType.equals("put")) {
                        Context baseContext = this.activity.getBaseContext();
                        // apply updates the in-memory preferences at once and writes to disk
                        // later, so a get issued right after sees the new value.
                        baseContext.getSharedPreferences("RallyzPref", Context.MODE_PRIVATE).edit().putString(key, value).apply();
                        return;
                    }
                    return;
                } else if (!crudType.equals("get")) {
                    return;
                } else {
                    JSONObject json = new JSONObject();
                    Context baseContext = this.activity.getBaseContext();
                    SharedPreferences sharedPreferences = baseContext.getSharedPreferences("RallyzPref", Context.MODE_PRIVATE);
                    // A missing key yields the empty string, which the page cannot tell apart from
                    // a deleted key.
                    String string = sharedPreferences.getString(key, "");
                    if (string == null) {
                        string = "";
                    }
                    json.put("key", key);
                    json.put("value", string);
                    // JSONObject's text quotes and escapes both fields, so the page receives an
                    // object literal of the form getPref({"key":...,"value":...}) even when value
                    // holds quotes.
                    String script = "javascript:getPref(" + json + ");";
                    CompatHelper.logInfo("script : " + script);
                    ActivityMainBinding activityMainBinding = this.activity.binding;
                    if (activityMainBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    WebView webView = activityMainBinding.webview;
                    // Bridge calls come on a WebView thread; WebView methods run on the UI thread.
                    this.activity.runOnUiThread(() -> webView.evaluateJavascript(script, null));
                    return;
                }
            } else if (!crudType.equals("delete")) {
                return;
            } else {
                Context baseContext = this.activity.getBaseContext();
                // delete keeps the key with an empty value instead of removing it; get reads it
                // back the same as a missing key.
                baseContext.getSharedPreferences("RallyzPref", Context.MODE_PRIVATE).edit().putString(key, "").apply();
                return;
            }
        } catch (Throwable thrown) {
            // Any exception, including JSONException from put, leaves unchanged through rethrow
            // without a throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Saves the base64 data at once when storage permission is held. Otherwise it either shows the
     * activity's explanation dialog, or stores blob and name on the activity and requests read and
     * write storage permission with request code 1002.
     */
    @JavascriptInterface
    public final void downloadBlob(String blob, String fileName) {
        Intrinsics.checkNotNullParameter(blob, "blob");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        CompatHelper.logDebug("fileName : " + fileName + ", downloadBlob : " + blob);
        fileName = baseName(fileName);
        if (this.activity.hasStoragePermission()) {
            this.activity.saveBase64File(blob, fileName);
            return;
        }
        // When the rationale should be shown, no permission request is made and the blob is not
        // kept, so the page has to call again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this.activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            this.activity.showPermissionDialog();
            return;
        }
        // Kept until the permission result arrives.
        this.activity.pendingBlobData = blob;
        this.activity.pendingFileName = fileName;
        MainActivity mainActivity = this.activity;
        CompatHelper.logDebug("requestStoragePermission");
        ActivityCompat.requestPermissions(mainActivity,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"}, 1002);
    }

    /**
     * Shows one toast, copies the URLs into a queue, and starts the chain with zero completed out
     * of the array length. An empty array still launches a job, with an empty queue.
     */
    @JavascriptInterface
    public final void downloadMultiple(String[] downloadList) {
        Intrinsics.checkNotNullParameter(downloadList, "downloadList");
        // The list built here is only for the log: empty, a single item, or a copy of the array.
        CompatHelper.logInfo("downloadMultiple  downloadList: " + (downloadList.length != 0 ? downloadList.length != 1 ? ArraysKt.toMutableList(downloadList) : CollectionsKt.listOf(downloadList[0]) : CollectionsKt.emptyList()));
        Toast.makeText(this.activity, this.activity.getString(R.string.msg_file_download), Toast.LENGTH_SHORT).show();
        LinkedList<String> downloadQueue = new LinkedList<>();
        downloadQueue.addAll(ArraysKt.toList(downloadList));
        enqueueDownloads(downloadQueue, 0, downloadQueue.size());
    }

    /**
     * Launches a DownloadJob on the IO dispatcher in a new scope, so this returns at once.
     * DownloadRetryAction calls this again with the same queue object and the running count until
     * the queue is empty.
     */
    public final void enqueueDownloads(Queue downloadQueue, int completedCount, int totalCount) {
        Intrinsics.checkNotNullParameter(downloadQueue, "downloadQueue");
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DownloadJob(downloadQueue, this.activity, completedCount, this, totalCount, null));
    }

    /**
     * Opens the system picker limited to phone entries. The picked contact is delivered to
     * whatever callback extraLauncher was registered with, not to this method.
     */
    @JavascriptInterface
    public final void getContactInfo() {
        CompatHelper.logInfo("mJSInterface getContactInfo()");
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        this.activity.extraLauncher.launch(intent);
    }

    /**
     * Gets the messaging instance while holding a lock on its class, then hands an FcmTokenTask
     * built from that instance and taskSource to execute. WebViewResultHandler is registered with
     * 4 as the task's completion listener. The method returns before the token is known.
     */
    @JavascriptInterface
    public final void getDeviceInfo() {
        FirebaseMessaging messaging;
        synchronized (FirebaseMessaging.class) {
            messaging = FirebaseMessaging.getInstance(AppContextHolder.getContext());
        }
        TaskCompletionSource<String> taskSource = new TaskCompletionSource<>();
        messaging.f.execute(new FcmTokenTask(8, messaging, taskSource));
        taskSource.getTask().addOnCompleteListener(new WebViewResultHandler(this.activity, 4));
    }

    /**
     * Reads a link from one field of the JSON message, keeps it in the activity's savedText, and
     * opens it with a VIEW intent. A message that is not JSON or lacks that field is only logged,
     * and nothing is opened.
     */
    @JavascriptInterface
    public final void openMeetingRoom(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        CompatHelper.logInfo("mJSInterface openMeetingRoom(), message : " + message);
        try {
            JSONObject json = new JSONObject(message);
            String string = json.getString("gooroomee");
            Intrinsics.checkNotNullExpressionValue(string, "json.getString(\"gooroomee\")");
            this.activity.savedText = string;
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(this.activity.savedText));
            this.activity.startActivity(intent);
        } catch (JSONException e) {
            CompatHelper.logError("openMeetingRoom(), JSON error : " + e);
        }
    }

    /**
     * Builds an analytics event named by event_name and copies each entry of the optional data
     * object as a string parameter, then sends it. A message without event_name sends nothing.
     */
    @JavascriptInterface
    public final void sendUserEvent(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        CompatHelper.logInfo("mJSInterface sendUserEvent(), message : " + message);
        try {
            JSONObject eventData = new JSONObject(message);
            if (eventData.has("event_name")) {
                String eventName = eventData.getString("event_name");
                AnalyticsEvent analyticsEvent = new AnalyticsEvent(CommonUtils.orDefault(eventName, ""));
                try {
                    if (eventData.has("data")) {
                        JSONObject json = eventData.getJSONObject("data");
                        Iterator<String> values = json.keys();
                        while (values.hasNext()) {
                            String key = values.next();
                            String value = json.getString(key);
                            CompatHelper.logError("key : " + key + ", value: " + value);
                            analyticsEvent.put(key, value);
                        }
                    }
                } catch (JSONException e) {
                    CompatHelper.logError("data JSON parse error: " + e);
                }
                CompatHelper.logInfo("[Kochava] event_name : " + analyticsEvent.name + ", data : " + analyticsEvent.getParams());
                analyticsEvent.send();
            }
        } catch (JSONException e) {
            CompatHelper.logError("send event JSON parse error: " + e);
        }
    }

    /**
     * Builds the share arguments, then shares the fixed template. It uses the KakaoTalk app when
     * installed; otherwise it opens the web sharer page in the default browser, falling back to a
     * custom tab.
     */
    @JavascriptInterface
    public final void shareInstInfo(String message) {
        try {
            Intrinsics.checkNotNullParameter(message, "message");
            CompatHelper.logInfo("mJSInterface shareInstInfo(), message : " + message);
            MainActivity mainActivity = this.activity;
            CompatHelper.logError("shareData : " + message);
            final HashMap<String, String> shareData2 = new HashMap<>();
            String loadingUrl = WhiteListLoader.loadingUrl;
            // A loadingUrl that is not a valid URI throws here and leaves through rethrow, so
            // nothing is shared.
            URI uri = new URI(loadingUrl);
            // webDomain is the scheme, then ://, then the host; path, port and query are dropped.
            // Message keys are added after it, so a webDomain key in the message replaces it.
            shareData2.put("webDomain", uri.getScheme() + "://" + uri.getHost());
            try {
                JSONObject shareDataJson = new JSONObject(message);
                CompatHelper.logDebug("shareData shareDataJson : " + shareDataJson);
                Iterator<String> keys = shareDataJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = shareDataJson.getString(key);
                    Intrinsics.checkNotNullExpressionValue(key, "key");
                    Intrinsics.checkNotNullExpressionValue(value, "value");
                    shareData2.put(key, value);
                    CompatHelper.logDebug("shareData key : " + key + ", value : " + value);
                }
            } catch (JSONException e) {
                CompatHelper.logError("share data JSON parse error: " + e);
            }

            KakaoTalkSharer kakaoTalkSharer = (KakaoTalkSharer) KakaoTalkSharer.instance.getValue();
            CompatHelper.logDebug("is installed kakaotalk : " + kakaoTalkSharer.isKakaoTalkInstalled(mainActivity));
            if (kakaoTalkSharer.isKakaoTalkInstalled(mainActivity)) {
                KakaoTalkSharer kakaoTalkSharer2 = (KakaoTalkSharer) KakaoTalkSharer.instance.getValue();
                KakaoShareCallback kakaoShareCallback = new KakaoShareCallback(mainActivity);
                kakaoTalkSharer2.client.shareCustom(82033L, shareData2).then(new ShareCallback(kakaoShareCallback, kakaoTalkSharer2, mainActivity, null));
            } else {
                // KakaoTalk is not installed: open the web sharer instead.
                KakaoWebSharer kakaoWebSharer = (KakaoWebSharer) KakaoWebSharer.instance.getValue();
                JsonObject jsonObject = new JsonObject();
                Long templateId = 82033L;
                jsonObject.add("template_id", templateId == null ? JsonNull.INSTANCE : new JsonPrimitive((Number) templateId));
                JsonObject copy = new JsonObject();
                for (Map.Entry<String, String> entry : shareData2.entrySet()) {
                    copy.addProperty(entry.getKey(), entry.getValue());
                }
                jsonObject.add("template_args", copy);
                jsonObject.addProperty("link_ver", "4.0");
                // The sharer URL carries the app key and ka header as query parameters, and the
                // whole template object as JSON text in validation_params. Uri.Builder
                // percent-encodes each value.
                Uri.Builder baseUri = new Uri.Builder().scheme("https");
                ServerHosts serverHosts = AvailabilityUtils.serverHosts;
                // Reading the hosts before they are set raises the Kotlin uninitialized-property
                // error.
                if (serverHosts == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("hosts");
                    throw null;
                }
                Uri.Builder builder = baseUri.authority(serverHosts.getSharer()).path("talk/friends/picker/easylink").appendQueryParameter("app_key", kakaoWebSharer.appInfo.getAppKey()).appendQueryParameter("ka", kakaoWebSharer.headerSource.getKaHeader());
                Intrinsics.checkNotNullExpressionValue(builder, "builder");
                Uri build = builder.appendQueryParameter("validation_action", "custom").appendQueryParameter("validation_params", jsonObject.toString()).build();
                Intrinsics.checkNotNullExpressionValue(build, "builder.build()");
                // A successful browser launch returns here; an UnsupportedOperationException moves
                // on to the custom tab instead.
                try {
                    CustomTabsBuilder.launchInDefaultBrowser(mainActivity, build);
                    return;
                } catch (UnsupportedOperationException ignored) {
                }
                try {
                    CustomTabsBuilder builder2 = new CustomTabsBuilder();
                    Intent intent = builder2.intent;
                    // These extras make the custom tab hide its URL bar on scroll and show the
                    // page title.
                    intent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", true);
                    intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
                    CustomTabsIntent build2 = builder2.build();
                    build2.intent.setData(build);
                    Intent intent2 = build2.intent;
                    Bundle bundle = build2.startAnimationBundle;
                    // If no activity can show the tab, the error is swallowed and nothing appears.
                    ContextCompat.startActivity(mainActivity, intent2, bundle);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Keeps only the last path segment of a file name given by the page.
    private static String baseName(String fileName) {
        // Example: "a/b\c.txt" gives cut 3 and returns "c.txt". With no separator, cut is -1 and
        // the whole name is kept. A name ending in a separator becomes empty.
        int cut = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        return fileName.substring(cut + 1);
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable leaves as it is.
        // Callers write throw rethrow(...) so the compiler sees that the branch ends, since this
        // never returns normally.
        throw (T) thrown;
    }
}
