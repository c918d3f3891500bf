package l3;

import android.content.Intent;

/**
 * Told when the handling of an intent it was given has finished.
 */
public interface IntentHandledListener {
    void onIntentHandled(Intent intent);
}
