/*
 * Registers two recorders under ids 901 and 902 and posts to each, checking delivery by id, by
 * object and after unregistering.
 */
package com.teltedor.measure.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * EventBus 只把事件交给注册了该 id 的监听者, 注销后不再收到
 */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    static class Recorder implements EventBus.EventListener {
        final List<Integer> ids = new ArrayList<>();
        final List<EventBus.EventData> data = new ArrayList<>();

        @Override
        public void onEvent(int id, EventBus.EventData eventData) {
            ids.add(id);
            data.add(eventData);
        }
    }

    @Test
    public void deliversToListenersOfThatIdOnly() {
        Recorder a = new Recorder();
        Recorder b = new Recorder();
        EventBus.register(901, a);
        // Registering a twice for 901 still yields a single delivery below, so a duplicate
        // registration counts once.
        EventBus.register(901, a);
        EventBus.register(902, b);

        EventBus.HouseNoEvent event = new EventBus.HouseNoEvent();
        event.houseNo = "h1";
        EventBus.post(901, event);

        assertEquals(1, a.ids.size());
        assertEquals(901, (int) a.ids.get(0));
        // The listener receives the very object that was posted.
        assertSame(event, a.data.get(0));
        assertEquals(0, b.ids.size());

        EventBus.unregister(901, a);
        // Posting with no data: a no longer hears 901, while b gets its first event from 902.
        EventBus.post(901);
        EventBus.post(902);
        assertEquals(1, a.ids.size());
        assertEquals(1, b.ids.size());
        EventBus.unregister(902, b);
    }
}
