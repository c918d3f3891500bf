package app.worker;

import app.flush.FlushHandler;

/** Runs the handler's onFlush as a scheduled task. */
public final class WorkerCallback implements Runnable {
    public final FlushHandler handler;

    public WorkerCallback(FlushHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.onFlush();
    }
}
