package app.helpers;

import com.google.android.gms.tasks.Task;

/**
 * A source of the stored status entries: fetchIfEnabled gives them as text, refreshIfNeeded adds
 * today's entry.
 */
public interface ConfigSource {
    Task fetchIfEnabled();

    void refreshIfNeeded();
}
