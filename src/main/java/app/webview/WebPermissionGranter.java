/*
 * A coroutine body that answers a WebView permission request by the page's origin: it grants every
 * requested resource or denies the whole request. create and invoke follow the coroutine contract.
 * invoke builds a fresh instance for the given completion and runs invokeSuspend on it at once.
 * invoke ignores the scope argument.
 */
package app.webview;

import kotlin.ResultKt;
import android.net.Uri;
import android.webkit.PermissionRequest;

import app.network.WhiteListLoader;

public final class WebPermissionGranter extends kotlin.coroutines.jvm.internal.ContinuationImpl implements kotlin.jvm.functions.Function2 {
    public final PermissionRequest permissionRequest;

    public WebPermissionGranter(final PermissionRequest permissionRequest, final kotlin.coroutines.Continuation completion) {
        super(completion);
        this.permissionRequest = permissionRequest;
    }

    @Override
    public final kotlin.coroutines.Continuation create(kotlin.coroutines.Continuation completion) {
        return new WebPermissionGranter(this.permissionRequest, completion);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object completion) {
        WebPermissionGranter granter = (WebPermissionGranter) create((kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        granter.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        // Rethrows if the value this was resumed with is a failure.
        ResultKt.throwOnFailure(result);
        final PermissionRequest permissionRequest = this.permissionRequest;
        // A null request is left unanswered, and Unit is returned.
        if (permissionRequest != null) {
            // Only pages of the app's own web service (the loading URL's scheme and host) are granted.
            Uri origin = permissionRequest.getOrigin();
            Uri own = Uri.parse(WhiteListLoader.loadingUrl);
            if (own.getScheme().equals(origin.getScheme()) && own.getHost().equals(origin.getHost())) {
                permissionRequest.grant(permissionRequest.getResources());
            } else {
                permissionRequest.deny();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
