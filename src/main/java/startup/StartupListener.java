package startup;

/** The host's listener for the tracker's start, kept by the module registry. */
public interface StartupListener {}
