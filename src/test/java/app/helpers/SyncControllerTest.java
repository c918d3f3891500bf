/*
 * Tests SyncController with an executor that counts its jobs and runs them inline, and with a set
 * of pending keys. It checks the poll results, that fetched data comes only after a refresh and
 * only once, and that a refresh does nothing when no key is pending or the user is locked.
 */
package app.helpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.UserManager;
import java.util.*;
import java.util.concurrent.Executor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SyncControllerTest {
    @Test
    public void pollsOnceADayFetchesAndRefreshesThroughItsExecutorAndWaitsWhileLocked() {
        Context context = RuntimeEnvironment.getApplication();
        int[] jobs = {0};
        // Runs each job at once, so results are ready when the call returns.
        Executor executor = command -> { jobs[0]++; command.run(); };
        Set<String> pending = new HashSet<>(Set.of("status"));
        SyncController controller = new SyncController(context, "sync_test", pending, () -> "ok", executor);

        // The first poll gives 3 and a repeated poll gives 1.
        assertEquals(3, controller.pollStatus());
        assertEquals(1, controller.pollStatus());

        // Before a refresh the fetch is empty; after one it holds a single dated entry with the
        // supplier's value, and the next fetch is empty again.
        assertEquals("", controller.fetchIfEnabled().getResult());
        controller.refreshIfNeeded();
        assertTrue(((String) controller.fetchIfEnabled().getResult())
                .matches("\\[\\{\"date\":\"\\d{4}-\\d\\d-\\d\\d\",\"value\":\"ok\"}]"));
        assertEquals("", controller.fetchIfEnabled().getResult());
        // Four executor jobs in all for the fetches and the refresh.
        assertEquals(4, jobs[0]);

        pending.clear();
        // Nothing is pending, so no refresh runs.
        controller.refreshIfNeeded();
        pending.add("status");
        // A locked user also blocks the refresh; no job reaches the executor and the fetch stays
        // empty.
        shadowOf(context.getSystemService(UserManager.class)).setUserUnlocked(false);
        controller.refreshIfNeeded();
        assertEquals("", controller.fetchIfEnabled().getResult());
        assertEquals(4, jobs[0]);
    }
}
