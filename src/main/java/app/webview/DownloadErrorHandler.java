/*
 * Coroutine body that shows a fixed short toast on the given activity. create copies it with a new
 * continuation, and invoke builds that copy and runs its body at once. run calls the body directly
 * on this instance.
 */
package app.webview;

import kotlin.ResultKt;
import android.widget.Toast;

import com.galrerix.rallyz.activity.MainActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;

public final class DownloadErrorHandler extends ContinuationImpl implements Function2 {
    public final MainActivity activity;

    public DownloadErrorHandler(MainActivity activity, Continuation continuation) {
        super(continuation);
        this.activity = activity;
    }

    // Kotlin builds it without a continuation and runs its body in its own coroutine.
    public DownloadErrorHandler(MainActivity activity) {
        this(activity, null);
    }

    /**
     * Passes a success value, so throwOnFailure lets the body go on to show the toast.
     */
    public final Object run() {
        return invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Continuation continuation) {
        return new DownloadErrorHandler(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Works on a fresh copy so this instance stays unchanged. The Unit comes back only after
        // the body has run, because the body never suspends.
        DownloadErrorHandler task = (DownloadErrorHandler) create((Continuation) continuation);
        Unit result = Unit.INSTANCE;
        task.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown here, before any toast is shown.
        ResultKt.throwOnFailure(result);
        Toast.makeText(this.activity, "\ub2e4\uc6b4\ub85c\ub4dc\uc5d0 \ubb38\uc81c\uac00 \uc0dd\uacbc\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
