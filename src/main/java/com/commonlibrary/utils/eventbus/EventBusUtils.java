package com.commonlibrary.utils.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's use of the default EventBus.
 */
public class EventBusUtils {

    private EventBusUtils() {
    }

    /**
     * Registers the subscriber (a class with {@code @Subscribe} methods). Registering one already
     * registered does nothing, so a page may call it again without EventBus throwing.
     */
    public static void register(Object subscriber) {
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    /** Unregisters the subscriber; one not registered is left alone. */
    public static void unregister(Object subscriber) {
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber);
        }
    }

    /** Posts the event to every registered subscriber of EventBusEvent. */
    public static void sendEvent(EventBusEvent event) {
        EventBus.getDefault().post(event);
    }
}
