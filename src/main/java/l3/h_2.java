package l3;

import android.content.Intent;

/**
 * Told when the handling of an intent it was given has finished.
 */
public interface h_2 {
    void a(Intent intent);
}
