package l1;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Iterator;

import k1.DroppedEventsRecord;

/**
 * The event store: the events waiting for upload (table events, one row per event with its _id)
 * and the counts of dropped events per log source and reason (table log_event_dropped).
 */
public final class EventStore extends SQLiteOpenHelper {

    public EventStore(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, payload BLOB)");
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL,"
                + " events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema, so there is nothing to upgrade from.
    }

    /** The store's database, opened for writing. */
    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /**
     * The event ids as an SQL list, e.g. "(1,2,3)". Each id is taken as a number, so nothing but
     * digits and commas reaches the statement.
     */
    public static String toIdList(Iterable events) {
        StringBuilder ids = new StringBuilder("(");
        Iterator iterator = events.iterator();
        while (iterator.hasNext()) {
            ids.append(((Number) iterator.next()).longValue());
            if (iterator.hasNext()) {
                ids.append(',');
            }
        }
        return ids.append(')').toString();
    }

    /** Runs the work in one transaction on the database and gives its result. */
    public Object inTransaction(DroppedEventsRecord work) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            Object result = work.apply(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }
}
