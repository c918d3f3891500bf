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

/** The bundled LiveData pieces: v_2's active count and transitions, y_2's value through w_2. */
@RunWith(RobolectricTestRunner.class)
public class LiveDataWrapperTest {
    static final class Counting extends y_2 {
        int active, inactive;
        Runnable onActive = () -> { };

        @Override
        protected void f() {
            active++;
            onActive.run();
        }

        @Override
        protected void g() {
            inactive++;
        }
    }

    static final class Wrapper extends v_2 {
        Wrapper(w_2 liveData) {
            super(liveData, value -> { });
        }

        @Override
        public boolean f() {
            return true;
        }
    }

    @Test
    public void activeCountRunsOnActiveAndOnInactiveOnlyOnZeroTransitionsAlsoWhenReentered() {
        Counting data = new Counting();
        Wrapper a = new Wrapper(data), b = new Wrapper(data);
        a.c(true);
        a.c(true);
        b.c(true);
        assertEquals(2, data.c);
        assertEquals(1, data.active);
        a.c(false);
        b.c(false);
        b.c(false);
        assertEquals(0, data.c);
        assertEquals(1, data.inactive);

        data.onActive = () -> a.c(false);
        a.c(true);
        assertEquals(2, data.active);
        assertEquals(2, data.inactive);
        assertEquals(0, data.c);
        assertFalse(data.d);
    }

    @Test
    public void valuesReachAnObserverWhileItsActivityIsStartedAndStopAfterDestroy() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Counting data = new Counting();
        List<Object> seen = new ArrayList<>();
        data.launch(controller.get(), seen::add);
        data.i("a");
        controller.pause().stop();
        data.i("b");
        assertEquals(List.of("a"), seen);
        controller.start();
        assertEquals(List.of("a", "b"), seen);
        controller.pause().stop().destroy();
        data.i("c");
        assertEquals(List.of("a", "b"), seen);
        assertEquals(2, data.active);
        assertEquals(2, data.inactive);
    }
}
