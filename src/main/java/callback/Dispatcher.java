package callback;

import result.Result;

/** A call that takes its result when it is delivered. */
public interface Dispatcher extends Call {
    void deliver(Result result);
}
