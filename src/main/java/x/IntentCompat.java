package x;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

/** Starts an activity with its options bundle (AndroidX ContextCompat). */
public final class IntentCompat {
    private IntentCompat() {
    }

    public static void startActivity(Context context, Intent intent, Bundle options) {
        ContextCompat.startActivity(context, intent, options);
    }
}
