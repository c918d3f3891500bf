/*
 * Tests the shared active count that ObserverWrapper keeps on ActivityLiveData, and the onActive
 * and onInactive hooks it drives, first by calling activeStateChanged directly and then through a
 * Robolectric activity lifecycle. Counting records each hook call, and Wrapper always reports that
 * it should be active, so only the explicit calls and lifecycle steps decide state.
 */
package androidx.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galrerix.rallyz.activity.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The bundled LiveData pieces: ObserverWrapper's active count and transitions, MutableActivityLiveData's value. */
@RunWith(RobolectricTestRunner.class)
public class LiveDataWrapperTest {
    static final class Counting extends MutableActivityLiveData {
        int active, inactive;
        /**
         * Replaced by the first test with a hook that deactivates an observer from inside
         * onActive.
         */
        Runnable onActive = () -> { };

        @Override
        protected void onActive() {
            active++;
            onActive.run();
        }

        @Override
        protected void onInactive() {
            inactive++;
        }
    }

    static final class Wrapper extends ObserverWrapper {
        Wrapper(ActivityLiveData liveData) {
            super(liveData, value -> { });
        }

        @Override
        public boolean shouldBeActive() {
            return true;
        }
    }

    @Test
    public void activeCountRunsOnActiveAndOnInactiveOnlyOnZeroTransitionsAlsoWhenReentered() {
        Counting data = new Counting();
        Wrapper a = new Wrapper(data), b = new Wrapper(data);
        // A repeated true from the same wrapper is not counted again; b raises the count to 2, but
        // onActive runs only on the 0 to 1 step.
        a.activeStateChanged(true);
        a.activeStateChanged(true);
        b.activeStateChanged(true);
        assertEquals(2, data.activeCount);
        assertEquals(1, data.active);
        a.activeStateChanged(false);
        b.activeStateChanged(false);
        // b is already inactive, so this call must not push the count below zero or run onInactive
        // again.
        b.activeStateChanged(false);
        assertEquals(0, data.activeCount);
        assertEquals(1, data.inactive);

        data.onActive = () -> a.activeStateChanged(false);
        // While onActive runs, a goes inactive again; the test expects onInactive still to run,
        // the count to return to 0 and changingActiveState to be cleared.
        a.activeStateChanged(true);
        assertEquals(2, data.active);
        assertEquals(2, data.inactive);
        assertEquals(0, data.activeCount);
        assertFalse(data.changingActiveState);
    }

    @Test
    public void valuesReachAnObserverWhileItsActivityIsStartedAndStopAfterDestroy() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Counting data = new Counting();
        List<Object> seen = new ArrayList<>();
        data.observe(controller.get(), seen::add);
        data.setValue("a");
        controller.pause().stop();
        // The stopped activity makes the observer inactive, so "b" is held and delivered only when
        // the activity starts again.
        data.setValue("b");
        assertEquals(List.of("a"), seen);
        controller.start();
        assertEquals(List.of("a", "b"), seen);
        controller.pause().stop().destroy();
        // After destroy the observer is removed, so "c" never arrives; two start and stop cycles
        // give two calls to each hook.
        data.setValue("c");
        assertEquals(List.of("a", "b"), seen);
        assertEquals(2, data.active);
        assertEquals(2, data.inactive);
    }
}
