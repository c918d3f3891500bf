package action;

/** The owner of queued actions (the tracker controller). */
public interface ActionListener {}
