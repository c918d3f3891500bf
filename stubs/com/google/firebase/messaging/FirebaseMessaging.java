// Stand-in for the push service's client (the messaging entry point): the registration token is
// made here and kept for the process, topic subscriptions are kept in a local store, and nothing
// goes over the network.
package com.google.firebase.messaging;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Set;
import java.util.concurrent.Executor;

import callbacks.CallbackGroup;

import tasks.Task;
import tasks.ExecutorProvider;

import util.AppContextHolder;

public final class FirebaseMessaging {
    /**
     * Read by the app before it asks for the client. The stand-in has no shared callback to hand
     * out, so it stays null.
     */
    public static CallbackGroup l;

    private static FirebaseMessaging instance;

    /** Completes with the topic store; continuations added to it subscribe or unsubscribe. */
    public final Task h = new Task();

    /** Runs the token work (y.FcmTokenTask) off the caller's thread. */
    public final Executor f = ExecutorProvider.defaultExecutor;

    private final TopicsStore topicsStore = new TopicsStore();
    private String token;
    private IOException tokenError;

    private FirebaseMessaging() {
        h.setResult(topicsStore);
    }

    /**
     * The default app is the only one, so every call gets the same client.
     */
    public static synchronized FirebaseMessaging getInstance(AppContextHolder app) {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * Returns the registration token, making it on the first call. It is kept for the life of the
     * process. Throws the error set by setTokenError, as the service would when it cannot be
     * reached.
     */
    public synchronized String token() throws IOException {
        if (tokenError != null) {
            throw tokenError;
        }
        if (token == null) {
            byte[] bytes = new byte[24];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder("local-");
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            token = sb.toString();
        }
        return token;
    }

    /**
     * Makes later token requests fail with the given error (null makes them succeed again). The
     * local service never fails on its own, so only a test's call sets this.
     */
    public synchronized void setTokenError(IOException error) {
        tokenError = error;
    }

    /** The topics subscribed so far, in subscription order. */
    public Set<String> getSubscribedTopics() {
        return topicsStore.getTopics();
    }
}
