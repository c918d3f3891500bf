package app.lifecycle;

public interface Listener {
    void onRefresh();
    /**
     * foreground is true on entering the foreground and false on leaving it.
     */
    void onStateChanged(boolean foreground);
}
