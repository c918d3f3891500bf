package http;

/** The answer to a Request. */
public interface Response {}
