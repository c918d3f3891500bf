package json;

/** A JSON container or event body as the tracker queues it (objects and arrays). */
public interface JsonElement {}
