package ui.age;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.callback.ResultCallback;
import app.databinding.DialogSetUserAgeDialogBinding;
import app.dialog.BaseDialog;
import app.handler.DialogResultHandler;
import kotlin.jvm.internal.Intrinsics;
import util.CommonUtils;

import com.galrerix.rallyz.R;

/**
 * Full-screen translucent dialog with two buttons. It reports the choice to the listener and then
 * closes itself.
 */
public final class SetUserAgeDialog extends BaseDialog implements View.OnClickListener {
    public DialogSetUserAgeDialogBinding binding;
    public final ResultCallback listener;

    @Override
    public final void onClick(View view) {
        DialogSetUserAgeDialogBinding ageBinding = this.binding;
        if (ageBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        boolean isNegative = Intrinsics.areEqual(view, ageBinding.btnNegative);
        ResultCallback resultCallback = this.listener;
        if (isNegative) {
            if (resultCallback != null) {
                // The listener may be null. The dialog still dismisses, so a press is never lost
                // in a dialog that stays open.
                resultCallback.invoke(Boolean.FALSE);
            }
        } else {
            DialogSetUserAgeDialogBinding ageBinding2 = this.binding;
            if (ageBinding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // A click from any view other than the two buttons returns here and leaves the dialog
            // open.
            if (!Intrinsics.areEqual(view, ageBinding2.btnPositive)) {
                return;
            }
            if (resultCallback != null) {
                resultCallback.invoke(Boolean.TRUE);
            }
        }
        dismiss();
    }

    public SetUserAgeDialog(Context context, DialogResultHandler resultCallback) {
        super(requireContext(context), R.style.Theme_AppCompat_Translucent);
        Window window = getWindow();
        // getWindow() must be non-null here, or construction throws before the listener is stored.
        Intrinsics.checkNotNull(window);
        window.getAttributes().windowAnimations = R.style.SlideAnimation;
        this.listener = resultCallback;
    }

    // Null-checks the context before it is handed to the base constructor.
    private static Context requireContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // It has to be requested before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        Window window = getWindow();
        Intrinsics.checkNotNull(window);
        // Only the inflated layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View root = getLayoutInflater().inflate(R.layout.dialog_set_user_age_dialog, null, false);
        // missingId always holds the id being looked up, so the exception below names the first
        // view absent from the layout.
        int missingId = R.id.btnNegative;
        Button btnNegative = (Button) CommonUtils.findChildViewById(root, R.id.btnNegative);
        if (btnNegative != null) {
            missingId = R.id.btnPositive;
            Button btnPositive = (Button) CommonUtils.findChildViewById(root, R.id.btnPositive);
            if (btnPositive != null) {
                missingId = R.id.iv_Family;
                ImageView ivFamily = (ImageView) CommonUtils.findChildViewById(root, R.id.iv_Family);
                if (ivFamily != null) {
                    missingId = R.id.tv_question_age;
                    TextView tvQuestionAge = (TextView) CommonUtils.findChildViewById(root, R.id.tv_question_age);
                    if (tvQuestionAge != null) {
                        setContentView((this.binding = new DialogSetUserAgeDialogBinding((ConstraintLayout) root, btnNegative, btnPositive, ivFamily, tvQuestionAge)).getRoot());
                        // Back presses and outside touches cannot close it, so only the two
                        // buttons end the dialog.
                        setCancelable(false);
                        DialogSetUserAgeDialogBinding ageBinding2 = this.binding;
                        if (ageBinding2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        ageBinding2.btnNegative.setOnClickListener(this);
                        DialogSetUserAgeDialogBinding ageBinding3 = this.binding;
                        if (ageBinding3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        ageBinding3.btnPositive.setOnClickListener(this);
                        return;
                    }
                }
            }
        }
        // This is reached only when a required child is missing. The root itself must be a
        // ConstraintLayout, or the cast above throws.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
