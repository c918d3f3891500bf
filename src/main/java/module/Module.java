package module;

/** A part of the tracker known to the module registry and the event queue. */
public interface Module {}
