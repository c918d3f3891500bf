/*
 * Turns a thrown exception and the thread it came from into a JSON error event, and sends it once
 * when the reporter is run. run calls buildErrorEvent, which wraps the payload from buildErrorData
 * under "data". Logs and the SDK version are included only if setLogs and sdkVersion are set
 * before run. Any failure while building or sending is dropped silently.
 */
package errorreport;

import kotlin.text.StringsKt;
import android.content.Context;
import android.net.Uri;

import logging.LogEntry;

import network.ResultHandler;
import network.RetryState;
import network.Sender;

import json.JsonArrayImpl;
import json.JsonObjectImpl;
import json.JsonValueImpl;


import java.util.ArrayList;
import java.util.List;

public final class ErrorReporter implements Runnable, ResultHandler {
    public final Context context;
    public final String appId;
    public final Uri uri;
    public final Thread thread;
    public final Throwable throwable;
    /**
     * Raw list that buildErrorData reads as LogEntry items; while it stays null, no "logs" key is
     * written.
     */
    public List logs = null;
    public String sdkVersion = null;

    public ErrorReporter(
            Context context,
            Uri uri,
            String appId,
            Thread thread,
            Throwable throwable) {
        this.context = context;
        this.uri = uri;
        this.appId = appId;
        this.thread = thread;
        this.throwable = throwable;
    }
    
    /**
     * Returns the same RetryState for every attempt, ignoring the index, the terminal flag and the
     * response body.
     */
    @Override
    public RetryState getRetryState(
            int attemptIndex,
            boolean isTerminal,
            JsonValueImpl responseBody) {
        return new RetryState(true, false, 0L);
    }

    /**
     * The details are serialized to text and stored under "message" with an "sdk.internal "
     * prefix, so the output is {"message":"sdk.internal {...}"} rather than a nested object.
     */
    public JsonObjectImpl buildErrorData() {
        JsonObjectImpl output = JsonObjectImpl.createEmpty();
        JsonObjectImpl data = JsonObjectImpl.createEmpty();

        data.putString("kochava_app_id", appId);
        data.putString("thread", thread.getName());

        final Throwable t = this.throwable;
        String exception = t.getClass().getName();
        data.putString("exception", exception);

        String message = t.getMessage();
        if (message != null) {
            data.putString("message", message);
        }

        StackTraceElement[] stackTrace = t.getStackTrace();

        // Skip the stack trace for out-of-memory errors.
        final String oom = "java.lang.OutOfMemoryError";
        // For OutOfMemoryError the "stack" key is left out entirely. Otherwise at most the first
        // three frames are kept, and an empty trace gives an empty array.
        if (!oom.equals(exception)) {
            JsonArrayImpl trace = JsonArrayImpl.createEmpty();
            for (int step = 0; step < Math.min(3, stackTrace.length); ++step) {
                trace.addString(stackTrace[step].toString());
            }
            data.putArray("stack", trace);
        }

        if (sdkVersion != null) {
            data.putString("sdk_version", sdkVersion);
        }

        if (logs != null) {
            JsonArrayImpl jsonLogs = JsonArrayImpl.createEmpty();
            for (LogEntry entry : (List<LogEntry>) logs) {
                // Each entry keeps only its first 200 characters; shorter entries stay whole.
                String shortLog = StringsKt.take(entry.toString(), 200);
                jsonLogs.addString(shortLog);
            }
            data.putArray("logs", jsonLogs);
        }

        output.putString("message", "sdk.internal ".concat(data.toString()));

        return output;
    }
    
    /**
     * Synchronized like setLogs, so the logs list cannot be swapped while the payload is being
     * built.
     */
    public synchronized JsonObjectImpl buildErrorEvent() {
        JsonObjectImpl message = JsonObjectImpl.createEmpty();

        message.putString("action", "error");
        message.putString("kochava_app_id", this.appId);
        message.putObject(buildErrorData(), "data");

        return message;
    }

    public synchronized void setLogs(ArrayList<LogEntry> logs) {
        this.logs = logs;
    }

    @Override
    public void run() {
        // Any Throwable is caught here, so a failed report never escapes from run.
        try {
            JsonObjectImpl object = buildErrorEvent();
            Sender sender = new Sender(context, uri, new JsonValueImpl(object));
            synchronized (sender) {
                // The reporter passes itself as the result handler, so the sender asks
                // getRetryState what to do after each attempt.
                sender.send(1, this);
            }
        } catch (final Throwable ignore) {}
    }
}
