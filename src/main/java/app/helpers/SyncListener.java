package app.helpers;

/**
 * Asked for the status code of the current time: 3 when the daily status was due, else 1.
 */
public interface SyncListener {
    int pollStatus();
}
