package result;

/** The outcome a Dispatcher is handed. */
public interface Result {}
