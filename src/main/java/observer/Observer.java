package observer;

/** Registered on the startup-state value registries. */
public interface Observer {}
