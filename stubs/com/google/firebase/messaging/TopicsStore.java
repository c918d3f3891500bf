// Stand-in for the push service's topic subscription store: subscriptions are only kept in
// memory, nothing is sent to a server.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public final class TopicsStore {
    private final Set<String> topics = new LinkedHashSet<>();

    public synchronized void subscribe(String topic) {
        topics.add(topic);
    }

    public synchronized Set<String> getTopics() {
        return new LinkedHashSet<>(topics);
    }
}
