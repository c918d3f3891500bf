package callback;

/** A pending call whose result is delivered later. */
public interface Call {}
