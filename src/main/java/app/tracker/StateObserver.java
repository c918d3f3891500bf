package app.tracker;

/** Takes limit-ad-tracking changes from the startup state (DispatchTask type 1). */
public interface StateObserver {}
