/*
 * Coroutine body that hides the activity's progress bar when it is showing. create copies it with
 * a new continuation, and invoke builds that copy and runs its body straight away. invoke returns
 * Unit without suspending.
 */
package app.webview;

import kotlin.ResultKt;
import android.view.View;

import com.galrerix.rallyz.activity.MainActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import com.galrerix.rallyz.databinding.ActivityMainBinding;
import kotlin.jvm.functions.Function2;

public final class HideProgressBarJob extends ContinuationImpl implements Function2 {
    public final MainActivity activity;

    public HideProgressBarJob(MainActivity mainActivity, Continuation continuation) {
        super(continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Continuation completion) {
        return new HideProgressBarJob(this.activity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        HideProgressBarJob job = (HideProgressBarJob) create((Continuation) continuation);
        Unit result = Unit.INSTANCE;
        job.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown before any view is touched.
        ResultKt.throwOnFailure(result);
        MainActivity activity = this.activity;
        ActivityMainBinding binding = activity.binding;
        // Reading binding before the activity has set it raises the Kotlin uninitialized-property
        // error; the throw null after it is never reached.
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Only a visible bar is changed; a bar that is already gone or invisible is left as it is.
        if (binding.progressBar.getVisibility() == View.VISIBLE) {
            // binding is read and checked again instead of reusing the earlier local.
            ActivityMainBinding binding2 = activity.binding;
            if (binding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // Views may only be changed on the thread that created them, so this body must be run
            // on the main thread.
            binding2.progressBar.setVisibility(View.GONE);
        }
        return Unit.INSTANCE;
    }
}
