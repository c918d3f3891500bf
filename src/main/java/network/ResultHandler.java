package network;

import json.JsonValueImpl;

/** Decides, from one attempt's answer, whether a send is done or should be retried. */
public interface ResultHandler {
    RetryState getRetryState(int attemptIndex, boolean isTerminal, JsonValueImpl responseBody);
}
