package app.databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of the age dialog's layout (dialog_set_user_age_dialog). The image and the question text
 * are checked by the dialog when it binds, and not kept: nothing reads them afterwards.
 */
public final class DialogSetUserAgeDialogBinding {
    private final ConstraintLayout rootView;
    public final Button btnNegative;
    public final Button btnPositive;

    public DialogSetUserAgeDialogBinding(ConstraintLayout rootView, Button btnNegative, Button btnPositive,
            ImageView ivFamily, TextView tvQuestionAge) {
        this.rootView = rootView;
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
