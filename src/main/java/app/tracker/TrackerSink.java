package app.tracker;

/** The startup state's device callbacks. */
public interface TrackerSink {}
