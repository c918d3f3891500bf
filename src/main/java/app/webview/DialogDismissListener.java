package app.webview;

import android.content.DialogInterface;

/** Button listener that closes its dialog. */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
