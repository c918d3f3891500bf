/*
 * Records dropped events in the log_event_dropped table. apply first checks whether a row exists
 * for the log source and reason. If one does, the count is added to it; if not, a row is inserted
 * with this count. The check and the write are only atomic when EventStore.inTransaction runs
 * them.
 */
package k1;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import i1.DropReason;

/**
 * Adds count dropped events of one log source and reason to the store's tally, starting the
 * tally when there is none yet.
 */
public final class DroppedEventsRecord {
    public final long count;
    public final String logSource;
    public final DropReason reason;

    public DroppedEventsRecord(long count, String logSource, DropReason reason) {
        this.count = count;
        this.logSource = logSource;
        this.reason = reason;
    }

    public Object apply(SQLiteDatabase db) {
        // rawQuery binds only strings, so the reason number is passed as its decimal text.
        String[] key = {logSource, Integer.toString(reason.number)};
        boolean exists;
        try (Cursor cursor = db.rawQuery(
                "SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", key)) {
            exists = cursor.moveToFirst();
        }
        if (exists) {
            // Adds to the existing tally. For example, a stored 4 plus a count of 3 gives 7.
            db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ?"
                    + " WHERE log_source = ? AND reason = ?", new Object[] {count, logSource, reason.number});
        } else {
            ContentValues values = new ContentValues();
            values.put("log_source", logSource);
            values.put("reason", reason.number);
            values.put("events_dropped_count", count);
            db.insert("log_event_dropped", null, values);
        }
        return null;
    }
}
