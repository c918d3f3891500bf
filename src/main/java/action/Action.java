package action;

/** An entry of the tracker controller's queues; QueuedAction is the kind that runs. */
public interface Action {}
