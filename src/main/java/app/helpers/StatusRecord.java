package app.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The daily status and the entries waiting to be fetched, kept in one preferences file. Days are
 * UTC dates (yyyy-MM-dd); one entry is kept per day.
 */
public final class StatusRecord {
    private static final String LAST_REFRESH = "last_refresh";
    private static final String ENTRY_PREFIX = "entry:";

    private final SharedPreferences prefs;

    public StatusRecord(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String day(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** Due when the status was never refreshed, or last refreshed on another day than millis. */
    public synchronized boolean isDue(long millis) {
        return !day(millis).equals(prefs.getString(LAST_REFRESH, null));
    }

    /** Marks the status refreshed today, so it is not due again before the next day. */
    public synchronized void refresh() {
        prefs.edit().putString(LAST_REFRESH, day(System.currentTimeMillis())).commit();
    }

    /** Keeps value as the entry of the day of millis; a later one on the same day replaces it. */
    public synchronized void store(long millis, String value) {
        prefs.edit().putString(ENTRY_PREFIX + day(millis), value).commit();
    }

    /**
     * Gives the kept entries as a JSON array of {"date", "value"} in date order and removes them;
     * "" when there are none.
     */
    public synchronized String takeAll() {
        TreeMap<String, String> entries = new TreeMap<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(ENTRY_PREFIX)) {
                entries.put(entry.getKey().substring(ENTRY_PREFIX.length()), String.valueOf(entry.getValue()));
            }
        }
        if (entries.isEmpty()) {
            return "";
        }
        JSONArray array = new JSONArray();
        SharedPreferences.Editor editor = prefs.edit();
        try {
            for (Map.Entry<String, String> entry : entries.entrySet()) {
                JSONObject item = new JSONObject();
                item.put("date", entry.getKey());
                item.put("value", entry.getValue());
                array.put(item);
                editor.remove(ENTRY_PREFIX + entry.getKey());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        editor.commit();
        return array.toString();
    }
}
