/*
 * Tests NetworkLiveData on a Robolectric activity. An observer first gets the current availability
 * of the default network. Callback changes made on background threads then reach it on the main
 * looper. The callback is registered with the connectivity manager while the observer is active
 * and removed when the activity stops.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;
import com.galrerix.rallyz.activity.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;

@RunWith(RobolectricTestRunner.class)
public class NetworkLiveDataTest {
    @Test
    public void currentAvailabilityFirstThenCallbackChangesWhileActive() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowConnectivityManager cm = shadowOf(activity.getSystemService(ConnectivityManager.class));
        // An inactive default network makes the first value false.
        cm.setDefaultNetworkActive(false);
        NetworkLiveData data = new NetworkLiveData(activity);
        List<Object> seen = new ArrayList<>();
        data.observe(activity, seen::add);
        // The first value arrives only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), seen);
        assertTrue(cm.getNetworkCallbacks().contains(data.networkCallback));

        Network network = ShadowNetwork.newInstance(1);
        NetworkStateCallback callback = data.networkCallback;
        // Each change runs on its own thread and is joined before the looper is idled, so values
        // post from a background thread and arrive in order.
        for (Runnable change : new Runnable[] {() -> callback.onAvailable(network),
                () -> callback.onLost(network), () -> callback.onAvailable(network), callback::onUnavailable}) {
            Thread networkThread = new Thread(change);
            networkThread.start();
            networkThread.join();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first false, then one value for each of the four changes.
        assertEquals(List.of(false, true, false, true, false), seen);

        // The stopped activity makes the observer inactive, and the live data drops its callback.
        controller.pause().stop();
        assertFalse(cm.getNetworkCallbacks().contains(callback));
    }
}
