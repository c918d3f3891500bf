package app.tracker;

/** The startup state's session callbacks. */
public interface TrackerCallback extends StateObserver {}
