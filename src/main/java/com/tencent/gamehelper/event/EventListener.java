/*
 * Receives an event id and the poster's parameter object, whose type depends on the event.
 */
package com.tencent.gamehelper.event;

public interface EventListener {
    void eventProc(EventId id, Object param);
}
