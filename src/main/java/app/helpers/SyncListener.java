package app.helpers;

/** Asked for the status code of the current time (SyncController.pollStatus). */
public interface SyncListener {
}
