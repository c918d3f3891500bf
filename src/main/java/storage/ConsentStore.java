/*
 * Persists consent under the "consent" preference entry: the status as its enum name, read back as
 * NOT_ANSWERED while unset, and a time kept in a field that is filled on load and on each setTime.
 */
package storage;

import consent.ConsentStatus;

/** The persisted consent status and the time it was given. */
public final class ConsentStore extends PersistedStore {
    public long time;

    ConsentStore() {
        super("consent");
    }

    @Override
    void onLoad() {
        Long stored = data.getLong("time");
        // 0 stands for no time stored yet.
        time = stored == null ? 0L : stored;
    }

    public synchronized ConsentStatus getStatus() {
        String status = data.getString("status", null);
        // valueOf throws if the stored name matches no ConsentStatus constant.
        return status == null ? ConsentStatus.NOT_ANSWERED : ConsentStatus.valueOf(status);
    }

    public void setStatus(ConsentStatus status) {
        save("status", status.name());
    }

    public synchronized void setTime(long time) {
        this.time = time;
        save("time", time);
    }
}
