package app.databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/** Views of the age dialog's layout (dialog_set_user_age_dialog). */
public final class ActivityMainBinding {
    private final ConstraintLayout rootView;
    public final Button btnNegative;
    public final Button btnPositive;
    public final ImageView ivFamily;
    public final TextView tvQuestionAge;

    public ActivityMainBinding(ConstraintLayout rootView, Button btnNegative, Button btnPositive,
            ImageView ivFamily, TextView tvQuestionAge) {
        this.rootView = rootView;
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.ivFamily = ivFamily;
        this.tvQuestionAge = tvQuestionAge;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
