/*
 * Keeps each id and listener pair it passes to EventCenter, so its owner can remove all its
 * registrations in one call. It is not synchronized, so one owner should use it from one thread.
 */
package com.tencent.gamehelper.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the registrations of one owner, so that it can drop them all at once.
 */
public class EventRegistry {
    private final List<Object[]> registered = new ArrayList<Object[]>();

    public void register(EventId id, EventListener listener) {
        EventCenter.getInstance().register(id, listener);
        registered.add(new Object[]{id, listener});
    }

    /**
     * Clears the record afterwards, so a second call does nothing and the registry can be filled
     * again.
     */
    public void unregisterAll() {
        for (Object[] entry : registered) {
            EventCenter.getInstance().unregister((EventId) entry[0], (EventListener) entry[1]);
        }
        registered.clear();
    }
}
