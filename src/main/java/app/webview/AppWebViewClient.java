/*
 * Routes a WebView's navigation, page-load and error callbacks by clientType, which is fixed at
 * construction. For type 0, links to hosts outside the whitelist go to an external app, and a
 * script then closes the window. In the request-based overload, every type sends tel:, intent: and
 * market: links to the dialer, the target app or the store page. Types other than 0 fetch a push
 * token after the first finished page and hand it to DispatchTask. Only type 1 reports SSL, HTTP
 * and load errors to the activity. Links that none of these cases claim fall back to the default
 * WebView behavior.
 */
package app.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrerix.rallyz.activity.MainActivity;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

import app.helpers.CompatHelper;
import app.network.WhiteListLoader;

import java.net.URISyntaxException;

public final class AppWebViewClient extends WebViewClient {
    /**
     * Matches case 0 in the switches below, the type that checks link hosts against the whitelist.
     */
    public static final int DEFAULT_MODE = 0;
    /**
     * Picks the branch of every switch: 0 enables the whitelist checks, 1 enables error reporting,
     * and any other value gets only the default branches.
     */
    public final int clientType;
    public final MainActivity activity;

    public AppWebViewClient(MainActivity activity, int clientType) {
        this.clientType = clientType;
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Both branches call super and log; only the log text differs by type.
        switch (clientType) {
            case 0:
                super.onPageStarted(view, url, favicon);
                CompatHelper.logInfo("popup webview's onPageStarted, url : " + url);
                break;
            default:
                super.onPageStarted(view, url, favicon);
                CompatHelper.logInfo("WebViewClient, onPageStarted, url : " + url);
                break;
        }
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        switch (clientType) {
            case 0:
                super.onPageFinished(view, url);
                CompatHelper.logInfo("popup webview's onPageFinished, url : " + url);
                break;
            default:
                super.onPageFinished(view, url);
                CompatHelper.logInfo("WebViewClient, onPageFinished, url : " + url);
                // 웹 최초 로딩 완료 시 FCM 토큰을 받아 초기 데이터를 웹에 전달함.
                if (!activity.webReady) {
                    FirebaseMessaging messaging;
                    // The messaging instance is looked up while holding the lock on the
                    // FirebaseMessaging class.
                    synchronized (FirebaseMessaging.class) {
                        messaging = FirebaseMessaging.getInstance(util.AppContextHolder.getDefaultApp());
                    }
                    // tokenSource is completed by the task queued on messaging.f. Its
                    // DispatchTask(0, ...) listener then sets webReady and injects the token and
                    // stored login values into the page. webReady stays false until that listener
                    // runs, so each page that finishes earlier starts another fetch.
                    TaskCompletionSource<String> tokenSource = new TaskCompletionSource<>();
                    y.FcmTokenTask tokenTask = new y.FcmTokenTask(8, messaging, tokenSource);
                    messaging.f.execute(tokenTask);
                    tokenSource.getTask().addOnCompleteListener(new DispatchTask(0, activity, view));
                }
                break;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (clientType) {
            case 0:
                CompatHelper.logInfo("popup webview's shouldOverrideUrlLoading, url : " + (request != null ? request.getUrl() : null));
                String hostUrl = request != null ? String.valueOf(request.getUrl()) : null;
                String url = null;
                if (hostUrl != null) {
                    okhttp3.HttpUrl httpUrl = null;
                    try {
                        okhttp3.HttpUrl.Builder builder = new okhttp3.HttpUrl.Builder();
                        builder.parse$okhttp(null, hostUrl);
                        httpUrl = builder.build();
                    } catch (IllegalArgumentException e) {
                        // HTTP URL이 아니면 호스트 없음으로 처리
                    }
                    url = httpUrl != null ? httpUrl.host() : null;
                }
                CompatHelper.logInfo("popup webview's shouldOverrideUrlLoading, host url : " + url);
                String url2 = request.getUrl().toString();
                // Taken only when a host was found and the whitelist loaded from the activity does
                // not contain it. Whitelisted hosts and host-less schemes fall through to the
                // prefix checks and finally to super.
                if (!(url == null || WhiteListLoader.loadWhiteListUrls(activity).contains(url))) {
                    CompatHelper.logInfo("popup webview's contains WhiteListUrl host url : " + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url2));
                    // The link opens in whatever app handles ACTION_VIEW. A failure to start it is
                    // only printed; the window is closed and the job launched either way.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (view != null) {
                        view.evaluateJavascript("javascript:window.close();", null);
                    }
                    // BackgroundJob runs in a new IO-dispatcher scope that is not bound to the
                    // activity. Returning true stops this WebView from loading the link itself.
                    kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new BackgroundJob(activity, null));
                    return true;
                } else if (kotlin.text.StringsKt.startsWith(url2, "tel:", false)) {
                    try {
                        // ACTION_DIAL opens the dialer with the number filled in; it does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(url2));
                        activity.startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        CompatHelper.logError("Error dialing " + url2 + ": " + e);
                    }
                } else if (kotlin.text.StringsKt.startsWith(url2, "intent:", false)) {
                    try {
                        // parseUri rebuilds the intent encoded in the link. Adding
                        // CATEGORY_BROWSABLE and clearing the component and selector leave it
                        // resolvable only by activities that accept browsable intents, not by a
                        // class named in the link.
                        Intent intent2 = Intent.parseUri(url2, Intent.URI_INTENT_SCHEME);
                        intent2.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent2.setComponent(null);
                        intent2.setSelector(null);
                        PackageManager pm = activity.getPackageManager();
                        String packageName = intent2.getPackage();
                        // getLaunchIntentForPackage returns null when the package is not installed
                        // or has no launcher activity. That case, and a link that names no
                        // package, go to openMarketPage instead.
                        Intent existPackage = packageName != null ? pm.getLaunchIntentForPackage(packageName) : null;
                        CompatHelper.logError("intent existPackage " + existPackage);
                        if (existPackage == null) {
                            MainActivity.openMarketPage(activity, intent2);
                            return true;
                        }
                        activity.startActivity(intent2);
                        return true;
                    } catch (URISyntaxException | ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (kotlin.text.StringsKt.startsWith(url2, "market:", false)) {
                    // market: links are opened with ACTION_VIEW; if no activity handles them, the
                    // error is logged and super decides.
                    Intent intent3 = new Intent(Intent.ACTION_VIEW);
                    intent3.setData(Uri.parse(url2));
                    try {
                        activity.startActivity(intent3);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        CompatHelper.logError("Error opening " + url2 + ": " + e);
                    }
                }
                return super.shouldOverrideUrlLoading(view, request);
            // Same scheme handling as type 0 but without the whitelist step; here the host is only
            // parsed and logged.
            default:
                CompatHelper.logInfo("WebViewClient, shouldOverrideUrlLoading, url : " + (request != null ? request.getUrl() : null));
                String hostUrl3 = request != null ? String.valueOf(request.getUrl()) : null;
                String url3 = null;
                if (hostUrl3 != null) {
                    okhttp3.HttpUrl httpUrl = null;
                    try {
                        okhttp3.HttpUrl.Builder builder = new okhttp3.HttpUrl.Builder();
                        builder.parse$okhttp(null, hostUrl3);
                        httpUrl = builder.build();
                    } catch (IllegalArgumentException e) {
                        // HTTP URL이 아니면 호스트 없음으로 처리
                    }
                    url3 = httpUrl != null ? httpUrl.host() : null;
                }
                CompatHelper.logInfo("WebViewClient, shouldOverrideUrlLoading, host url : " + url3);
                // String.valueOf turns a null request into the text "null", which matches no
                // prefix and goes to super.
                String url4 = String.valueOf(request != null ? request.getUrl() : null);
                if (kotlin.text.StringsKt.startsWith(url4, "tel:", false)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(url4));
                        activity.startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        CompatHelper.logError("Error dialing " + url4 + ": " + e);
                    }
                } else if (kotlin.text.StringsKt.startsWith(url4, "intent:", false)) {
                    try {
                        Intent intent = Intent.parseUri(url4, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        PackageManager pm = activity.getPackageManager();
                        String packageName = intent.getPackage();
                        Intent existPackage = packageName != null ? pm.getLaunchIntentForPackage(packageName) : null;
                        // Same decision as type 0 with the branches swapped: an installed package
                        // launches the intent, otherwise the store page opens.
                        if (existPackage != null) {
                            activity.startActivity(intent);
                            return true;
                        }
                        MainActivity.openMarketPage(activity, intent);
                        return true;
                    } catch (URISyntaxException | ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (kotlin.text.StringsKt.startsWith(url4, "market:", false)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url4));
                    try {
                        activity.startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        CompatHelper.logError("Error opening " + url4 + ": " + e);
                    }
                }
                return super.shouldOverrideUrlLoading(view, request);
        }
    }
    //-->  SSL Error 발생시
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        switch (clientType) {
            case 1:
                // The default handler cancels the load, so type 1 only adds a report. The report
                // carries the WebView's current URL, not a URL taken from the SslError.
                super.onReceivedSslError(view, handler, error);
                String url = view != null ? view.getUrl() : null;

                String errorString = String.valueOf(error);
                CompatHelper.logError("WebViewClient, onReceivedError, SSL Error received: " + errorString + ", url : " + url);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("errorReason", errorString);
                // The event name and a bundle holding url and errorReason are passed to the
                // activity's addAuthTokensToBundle.
                activity.addAuthTokensToBundle("rz_error_ssl", bundle);
                break;
            default:
                super.onReceivedSslError(view, handler, error);
                break;
        }
    }
    //--> HTTP Error 발생시
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        switch (clientType) {

            case 1:
                super.onReceivedHttpError(view, request, errorResponse);
                // Code and reason are nullable so a missing response can be detected. statusCode
                // is then stored as -1, and url stays null when the request or its URL is null.
                // For example, a 404 response stores statusCode 404.
                Integer errorCode = errorResponse != null ? errorResponse.getStatusCode() : null;
                String errorString = errorResponse != null ? errorResponse.getReasonPhrase() : null;
                String url = request != null ? request.getUrl() != null ? request.getUrl().toString() : null : null;
                CompatHelper.logError("WebViewClient, onReceivedHttpError, \"HTTP error occurred: " + errorCode + ", " + errorString + ", " + url + "\"");

                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("errorReason", errorString);
                bundle.putInt("statusCode", errorCode != null ? errorCode : -1);
                activity.addAuthTokensToBundle("rz_error_http", bundle);
                break;
            default:
                super.onReceivedHttpError(view, request, errorResponse);
                break;
        }
    }
    //-->  알수없는 서버, 콘텐츠 에러
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        switch (clientType) {

            case 1:
                super.onReceivedError(view, request, error);
                // Unlike the HTTP handler, url and errorReason go through String.valueOf. A null
                // request or error is therefore stored as the text "null", while statusCode falls
                // back to -1.
                String url = String.valueOf(request != null ? request.getUrl() : null);
                Integer errorCode = error != null ? error.getErrorCode() : null;
                String errorString = String.valueOf(error != null ? error.getDescription() : null);
                CompatHelper.logError("WebViewClient, onReceivedError, url : " + url + ", error : " + errorCode + ", errorReason " + errorString);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("errorReason", errorString);
                bundle.putInt("statusCode", errorCode != null ? errorCode : -1);
                activity.addAuthTokensToBundle("rz_error", bundle);
                break;
            default:
                super.onReceivedError(view, request, error);
                break;
        }
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intent;
        switch (clientType) {
            case 0:
                CompatHelper.logInfo("shouldInterceptRequest 6.0 url :  " + url);
                // Only type 0 below API 24 (N) handles links in this overload. From N on, the
                // WebView calls the WebResourceRequest overload above, which already does this
                // work.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    String finalUrl = null;
                    if (url != null) {
                        okhttp3.HttpUrl httpUrl = null;
                        try {
                            okhttp3.HttpUrl.Builder builder = new okhttp3.HttpUrl.Builder();
                            builder.parse$okhttp(null, url);
                            httpUrl = builder.build();
                        } catch (IllegalArgumentException e) {
                            // HTTP URL이 아니면 호스트 없음으로 처리
                        }
                        finalUrl = httpUrl != null ? httpUrl.host() : null;
                    }
                    // The whitelist test from the request overload, written the other way round:
                    // no host, or a whitelisted host, goes to the prefix checks. Any other host
                    // opens externally in the else branch.
                    if (finalUrl == null || WhiteListLoader.loadWhiteListUrls(activity).contains(finalUrl)) {
                        if (url != null && kotlin.text.StringsKt.startsWith(url, "tel:", false)) {
                            try {
                                intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse(url));
                                activity.startActivity(intent);
                                return true;
                            } catch (ActivityNotFoundException e) {
                                CompatHelper.logError("shouldInterceptRequest Error dialing " + url + ": " + e);
                                // Returning false here lets the WebView load the link itself.
                                return false;
                            }
                        } else if (url != null && kotlin.text.StringsKt.startsWith(url, "intent:", false)) {
                            try {
                                Intent intent3 = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                intent3.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent3.setComponent(null);
                                intent3.setSelector(null);
                                PackageManager pm = activity.getPackageManager();
                                String packageName = intent3.getPackage();
                                Intent existPackage = packageName != null ? pm.getLaunchIntentForPackage(packageName) : null;
                                CompatHelper.logError("shouldInterceptRequest intent existPackage " + existPackage);
                                if (existPackage != null) {
                                    activity.startActivity(intent3);
                                    return true;
                                }
                                MainActivity.openMarketPage(activity, intent3);
                                return true;
                            } catch (URISyntaxException | ActivityNotFoundException e) {
                                e.printStackTrace();
                                return false;
                            }
                        } else if (url != null && kotlin.text.StringsKt.startsWith(url, "market:", false)) {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            try {
                                activity.startActivity(intent);
                                return true;
                            } catch (ActivityNotFoundException e) {
                                CompatHelper.logError("shouldInterceptRequest Error opening " + url + ": " + e);
                                return false;
                            }
                        }
                        return super.shouldOverrideUrlLoading(view, url);
                    } else {
                        // Same external handoff as the request overload, except that it launches
                        // StartupJob instead of BackgroundJob.
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        intent2.setData(Uri.parse(url));
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent2);
                        if (view != null) {
                            view.evaluateJavascript("javascript:window.close();", null);
                        }
                        kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new StartupJob(activity, null));
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            default:
                return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
