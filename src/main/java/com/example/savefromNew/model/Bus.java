/*
 * Wraps one shared greenrobot EventBus in static methods, so callers can post and subscribe
 * without holding an instance. Subscribers added through any of the register methods receive what
 * post delivers. The sticky calls keep the last event of each type so that later readers can fetch
 * or remove it.
 */
package com.example.savefromNew.model;

import de.greenrobot.event.EventBus;

public final class Bus {

    public static final EventBus BUS = new EventBus();

    public static void registerSticky(Object object) {
        // Registering as sticky also hands the subscriber the matching sticky events that are
        // already stored, right away.
        BUS.registerSticky(object);
    }

    /**
     * Priority 1 here; registerPriority uses 2, so its subscribers get each event first.
     */
    public static void register(Object object) {
        BUS.register(object, 1);
    }

    public static void registerPriority(Object object) {
        BUS.register(object, 2);
    }

    public static void unregister(Object object) {
        BUS.unregister(object);
    }

    public static void post(Object event) {
        BUS.post(event);
    }

    public static void postSticky(Object event) {
        BUS.postSticky(event);
    }

    public static <T> T getStickyEvent(Class<T> eventType) {
        return BUS.getStickyEvent(eventType);
    }

    public static boolean removeStickyEvent(Object event) {
        return BUS.removeStickyEvent(event);
    }

    public static <T> T removeStickyEvent(Class<T> eventType) {
        return BUS.removeStickyEvent(eventType);
    }

    public static void removeAllStickyEvents() {
        BUS.removeAllStickyEvents();
    }

    /**
     * Private, so the class serves only as a static holder.
     */
    private Bus() {
    }
}
