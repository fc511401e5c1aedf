/*
 * Robolectric test of EventHub delivery. Events posted from a worker thread reach only registered
 * objects with a matching onEventMainThread handler, and only once the main looper runs.
 */
package com.milelia;

import android.os.Looper;

import com.valbelix.sty.entity.EventBusEvent;
import com.valbelix.sty.event.ScanResultEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventHubTest {

    /**
     * Records each HandleDatas event it gets and the thread it ran on.
     */
    public static class Subscriber {
        final List<Object> received = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        public void onEventMainThread(ScanResultEvent.HandleDatas event) {
            received.add(event);
            threads.add(Thread.currentThread());
        }
    }

    @Test
    public void deliversOnMainThreadToMatchingRegisteredSubscribersOnly() throws Exception {
        Subscriber subscriber = new Subscriber();
        Subscriber gone = new Subscriber();
        Object noHandler = new Object();
        EventHub hub = EventHub.getInstance();
        hub.register(subscriber);
        hub.register(gone);
        // An object with no handler method can still be registered.
        hub.register(noHandler);
        hub.unregister(gone);

        final ScanResultEvent.HandleDatas event = new ScanResultEvent.HandleDatas();
        Thread poster = new Thread(new Runnable() {
            @Override
            public void run() {
                EventHub.getInstance().post(event);
                // Subscriber has no handler for CloseScreenAd, so this post adds nothing to
                // received.
                EventHub.getInstance().post(new EventBusEvent.CloseScreenAd());
            }
        });
        poster.start();
        poster.join();
        // Delivery is queued on the main looper, so nothing arrives before the looper is idled.
        assertTrue(subscriber.received.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, subscriber.received.size());
        assertEquals(event, subscriber.received.get(0));
        assertEquals(Looper.getMainLooper().getThread(), subscriber.threads.get(0));
        assertTrue(gone.received.isEmpty());
        // The hub is a shared singleton, so both objects are unregistered to keep them out of
        // later tests.
        hub.unregister(subscriber);
        hub.unregister(noHandler);
    }
}
