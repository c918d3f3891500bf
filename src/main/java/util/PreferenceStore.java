package util;

import android.content.Context;

import app.helpers.StatusRecord;

import status.StatusStore;

/**
 * The store of one status record, kept in the preferences file of the given name. The record is
 * made on the first get and the same one is given afterwards.
 */
public final class PreferenceStore implements StatusStore {
    private final Context context;
    private final String name;
    private StatusRecord record;

    public PreferenceStore(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    @Override
    public synchronized Object get() {
        if (record == null) {
            record = new StatusRecord(context, name);
        }
        return record;
    }
}
