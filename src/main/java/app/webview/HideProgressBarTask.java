package app.webview;

import android.widget.ProgressBar;

import com.galrerix.rallyz.activity.MainActivity;

import p5.Unit;
import r2.CoroutineUtils;
import s5.Continuation;
import s5.KotlinIntrinsics;
import u5.ContinuationBase;
import z0.ActivityMainBinding;
import z5.SuspendCallback;

public final class HideProgressBarTask extends ContinuationBase implements SuspendCallback {
    public final MainActivity activity;

    public HideProgressBarTask(MainActivity mainActivity, Continuation continuation) {
        super(continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Continuation completion) {
        return new HideProgressBarTask(this.activity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        HideProgressBarTask task = (HideProgressBarTask) create((Continuation) continuation);
        Unit result = Unit.INSTANCE;
        task.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineUtils.throwOnFailure(result);
        MainActivity activity = this.activity;
        ActivityMainBinding binding = activity.binding;
        if (binding == null) {
            KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        if (((ProgressBar) binding.progressBar).getVisibility() == 0) {
            ActivityMainBinding binding2 = activity.binding;
            if (binding2 == null) {
                KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((ProgressBar) binding2.progressBar).setVisibility(8);
        }
        return Unit.INSTANCE;
    }
}
