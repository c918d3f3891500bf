package app.dialog;

import android.app.Dialog;
import android.content.Context;

/** Dialog built with its own theme. */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
