package app.webview;

import android.widget.Toast;

import com.galrerix.rallyz.activity.MainActivity;

import p5.Unit;
import r2.CoroutineUtils;
import s5.Continuation;
import u5.ContinuationBase;
import z5.SuspendCallback;

public final class DownloadErrorHandler extends ContinuationBase implements SuspendCallback {
    public final MainActivity activity;

    public DownloadErrorHandler(MainActivity activity, Continuation continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        return new DownloadErrorHandler(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        DownloadErrorHandler task = (DownloadErrorHandler) create((Continuation) continuation);
        Unit result = Unit.INSTANCE;
        task.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineUtils.throwOnFailure(result);
        Toast.makeText(this.activity, "\ub2e4\uc6b4\ub85c\ub4dc\uc5d0 \ubb38\uc81c\uac00 \uc0dd\uacbc\uc2b5\ub2c8\ub2e4.", 0).show();
        return Unit.INSTANCE;
    }
}
