/*
 * A process-wide publish/subscribe hub keyed by EventId. Registrations go through EventRegistry,
 * because register and unregister are package-private. Delivery is synchronous, so postEvent
 * returns only after every listener has run.
 */
package com.tencent.gamehelper.event;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers posted events to the registered listeners, at once and on the posting thread.
 */
public class EventCenter {
    private static final EventCenter instance = new EventCenter();
    private final Map<EventId, List<EventListener>> listeners = new EnumMap<EventId, List<EventListener>>(EventId.class);

    public static EventCenter getInstance() {
        return instance;
    }

    /**
     * Adding a listener that is already registered for the id changes nothing, so it is called
     * once per post.
     */
    synchronized void register(EventId id, EventListener listener) {
        List<EventListener> list = listeners.get(id);
        if (list == null) {
            list = new ArrayList<EventListener>();
            listeners.put(id, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    synchronized void unregister(EventId id, EventListener listener) {
        List<EventListener> list = listeners.get(id);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void postEvent(EventId id, Object param) {
        List<EventListener> list;
        synchronized (this) {
            list = listeners.get(id);
            // The list is copied under the lock and iterated outside it. Listeners may therefore
            // register or unregister during delivery without disturbing this loop, and a slow
            // listener does not block other threads' registrations.
            list = list == null ? null : new ArrayList<EventListener>(list);
        }
        if (list != null) {
            for (EventListener listener : list) {
                // Listeners run in registration order. An exception from one stops delivery to the
                // ones after it.
                listener.eventProc(id, param);
            }
        }
    }
}
