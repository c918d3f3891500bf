/*
 * Tests small platform helpers. NotificationHelper creates, looks up and deletes notification
 * channels, and sets or clears builder fields. InstanceHolder keeps one PackageManagerWrapper per
 * process, and ThreadLocalRandomProvider draws from the thread's random source.
 * KakaoTypeAdapterFactory changes only how Gson writes dates and enums, and NetworkFlowCollector
 * runs its action only for results that did not fail.
 */
package app.notify;

import static org.junit.Assert.*;

import android.app.*;
import android.content.Context;
import app.json.KakaoTypeAdapterFactory;
import app.network.NetworkFlowCollector;
import app.random.ThreadLocalRandomProvider;
import com.google.android.gms.common.wrappers.PackageManagerWrapper;
import com.google.gson.*;
import com.google.gson.annotations.SerializedName;
import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;
import kotlin.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
    @Test
    public void channelAndBuilderHelpers() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Null while no availability channel exists.
        assertNull(NotificationHelper.getAvailabilityChannel(manager));
        manager.createNotificationChannel(NotificationHelper.createAvailabilityChannel("Availability"));
        manager.createNotificationChannel(NotificationHelper.createFallbackChannel("Other"));
        manager.createNotificationChannel(new NotificationChannel("default", "Default", NotificationManager.IMPORTANCE_LOW));
        // The availability channel has high importance and the fallback channel default
        // importance.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, NotificationHelper.getAvailabilityChannel(manager).getImportance());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, NotificationHelper.getFallbackChannel(manager).getImportance());
        NotificationHelper.deleteDefaultChannel(manager);
        assertNull(manager.getNotificationChannel("default"));

        // Each field starts non-default so the helper calls below visibly clear it.
        Notification.Builder builder = NotificationHelper.createBuilder(context, "fcm_fallback_notification_channel")
                .setBadgeIconType(1).setShortcutId("s").setSettingsText("t").setTimeoutAfter(5000).setGroupAlertBehavior(2);
        NotificationHelper.setGroupAlertAll(builder);
        // The helpers return the builder, so they chain.
        Notification notification = NotificationHelper.clearTimeout(NotificationHelper.clearSettingsText(
                NotificationHelper.clearShortcutId(NotificationHelper.setBadgeIconNone(builder)))).build();
        assertEquals("fcm_fallback_notification_channel", notification.getChannelId());
        // Badge none, no timeout, alert all: each is 0.
        assertEquals(0, notification.getBadgeIconType() + notification.getTimeoutAfter() + notification.getGroupAlertBehavior());
        assertNull(notification.getShortcutId());
        assertNull(notification.getSettingsText());
    }

    @Test
    public void oneHelperPerProcessAndThreadLocalRandom() {
        // Cleared so the first call creates the helper and the second must return the same one.
        InstanceHolder.shared.helper = null;
        Context context = RuntimeEnvironment.getApplication();
        PackageManagerWrapper helper = InstanceHolder.getHelper(context);
        assertSame(helper, InstanceHolder.getHelper(context));

        ThreadLocalRandomProvider random = new ThreadLocalRandomProvider();
        assertSame(ThreadLocalRandom.current(), random.getImpl());
        int value = random.nextInt(10);
        assertTrue(value >= 0 && value < 10);
    }

    /**
     * Only TALK has a serialized name; STORY keeps its constant name.
     */
    enum Channel { @SerializedName("talk") TALK, STORY }

    @Test
    public void kakaoAdaptersConvertDatesAndEnumsOnly() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new KakaoTypeAdapterFactory()).create();
        // A Date of 10000 ms is written as UTC ISO-8601 text, and reading it back gives the same
        // instant.
        assertEquals("\"1970-01-01T00:00:10Z\"", gson.toJson(new Date(10_000)));
        assertEquals(new Date(10_000), gson.fromJson("\"1970-01-01T00:00:10Z\"", Date.class));
        // Writing uses the serialized name where one exists.
        assertEquals("[\"talk\",\"STORY\"]", gson.toJson(Channel.values()));
        assertEquals(Channel.TALK, gson.fromJson("\"TALK\"", Channel.class));
        // Reading accepts the constant name, and an unknown name gives null.
        assertNull(gson.fromJson("\"none\"", Channel.class));
        // Types that are neither dates nor enums keep Gson's default form.
        assertEquals("{\"n\":1}", gson.toJson(new Holder()));
    }

    static class Holder { int n = 1; }

    @Test
    public void networkFlowCollectorRunsItsActionUnlessTheResultFailed() {
        int[] runs = {0};
        NetworkFlowCollector collector = new NetworkFlowCollector(() -> runs[0]++, null);
        // invoke runs the action once and returns Unit.
        assertSame(Unit.INSTANCE, collector.invoke(null, null));
        assertEquals(1, runs[0]);
        assertThrows(IllegalStateException.class,
                () -> collector.invokeSuspend(ResultKt.createFailure(new IllegalStateException("lost"))));
        assertEquals(1, runs[0]);
    }
}
