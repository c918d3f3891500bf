/*
 * Exercises the kind-switched dispatch objects DispatchTask and DialogCallback, where the integer
 * given first picks which behavior their entry point runs, and StartupJob launched as a coroutine.
 * The first test drives four DispatchTask kinds against two SQLite stores, a request map and a
 * listener. The second runs five DialogCallback kinds on strings, regex groups and ranges. The
 * third waits on the main looper until the startup job hides the progress bar.
 */
package app.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import com.galrerix.rallyz.activity.MainActivity;
import com.google.android.gms.tasks.Tasks;
import java.util.*;
import kotlin.ranges.IntRange;
import kotlin.text.*;
import kotlinx.coroutines.Dispatchers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.BuildersKt;

@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {
    @Test
    public void eventStoreKindsDeleteUploadedEventsCountDroppedOnesAndRemoveAPendingKey() {
        // Two separate database files let the test check deletions only in the events table and
        // drop counts only in the second store's log_event_dropped table.
        l1.EventStore events = new l1.EventStore(RuntimeEnvironment.getApplication(), "events.db");
        l1.EventStore dropped = new l1.EventStore(RuntimeEnvironment.getApplication(), "dropped.db");
        // Three inserts into a fresh table get ids 1, 2 and 3, so deleting ids 1 and 3 must leave
        // exactly "2".
        for (int i = 0; i < 3; i++) {
            events.getDatabase().execSQL("INSERT INTO events (payload) VALUES (x'00')");
        }
        k1.Uploader uploader = new k1.Uploader(events, dropped);
        new DispatchTask(1, uploader, List.of(1L, 3L)).execute();
        // An empty id list must delete nothing; otherwise the group_concat below would no longer
        // be "2".
        new DispatchTask(1, uploader, List.of()).execute();
        assertEquals("2", DatabaseUtils.stringForQuery(events.getDatabase(), "SELECT group_concat(_id) FROM events", null));

        // Kind 2 adds counts per log source: app gets 2 and then 3 for a total of 5, and sdk stays
        // at 1. The expected string, read as source:reason:count, shows both rows carry reason 5.
        new DispatchTask(2, uploader, Map.of("app", 2, "sdk", 1)).execute();
        new DispatchTask(2, uploader, Map.of("app", 3)).execute();
        // Ordering by log_source in the subquery fixes the group_concat order, so the result does
        // not depend on insertion order.
        assertEquals("app:5:5,sdk:5:1", DatabaseUtils.stringForQuery(dropped.getDatabase(), "SELECT group_concat(log_source || ':' || reason"
                + " || ':' || events_dropped_count) FROM (SELECT * FROM log_event_dropped ORDER BY log_source)", null));

        l3.RequestDeduplicator requests = new l3.RequestDeduplicator();
        // Kind 3 must remove only the key it was built with and leave every other pending key in
        // place.
        requests.requests.put("done", 1);
        requests.requests.put("other", 2);
        com.google.android.gms.tasks.Task<String> task = Tasks.forResult("x");
        // The continuation returns the very task it was given, so the result passes through
        // unchanged while the key is cleared.
        assertSame(task, new DispatchTask(3, requests, "done").then(task));
        assertEquals(List.of("other"), new ArrayList<>(requests.requests.keySet()));

        Intent intent = new Intent("finished");
        Intent[] told = new Intent[1];
        // Even with a null argument, kind 4 forwards its stored intent to the listener. The
        // one-slot array lets the lambda record what it received.
        new DispatchTask(4, (l3.IntentHandledListener) i -> told[0] = i, intent).onComplete(null);
        assertSame(intent, told[0]);
    }

    @Test
    public void dialogCallbackKindsFormatElementsGroupsPrefixesAndRanges() {
        // Handing the groups collection its own reference gives "(this Collection)", as Kotlin's
        // AbstractCollection does for self-references. Any other element is shown by its string
        // form.
        Object groups = new Regex("(a)(b)").find("ab", 0).getGroups(); // a Kotlin AbstractCollection
        assertEquals("(this Collection)", new DialogCallback(2, groups).invoke(groups));
        assertEquals("7", new DialogCallback(2, groups).invoke(7));
        // In kind 3, group 0 is the whole match, so index 2 is the second capture, "b".
        assertEquals("b", ((MatchGroup) new DialogCallback(3, groups).invoke(2)).getValue());
        assertEquals("> x", new DialogCallback(4, "> ").invoke("x"));
        // IntRange(1, 2) includes both ends, so the slice of "abcd" covers indices 1 and 2, giving
        // "bc".
        assertEquals("bc", new DialogCallback(5, "abcd").invoke(new IntRange(1, 2)));
    }

    @Test
    public void startupJobHidesTheProgressBarOnMain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View bar = activity.binding.progressBar;
        bar.setVisibility(View.VISIBLE);
        // As the popup client's URL overload starts it: on IO, hiding on Main.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartupJob(activity, null));
        // The job posts its hiding step to Main, and Robolectric's paused main looper runs that
        // post only when idled. So the loop sleeps and idles for up to ten seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (bar.getVisibility() != View.GONE && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, bar.getVisibility());
    }
}
