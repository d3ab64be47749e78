package fr.cyrarel.bus;

import com.google.common.eventbus.AsyncEventBus;

import fr.cyrarel.tools.Logger;

import java.util.concurrent.Executor;

/**
 * Process-wide holder for one Guava AsyncEventBus, reached through static methods once
 * createInstance has run.
 */
public class EventBusManager {
    private static EventBusManager mInstance = null;
    private static final String TAG = EventBusManager.class.getSimpleName();
    private com.google.common.eventbus.AsyncEventBus eventBus;

    /**
     * You should call this method before any subscription/publication.
     */
    public static EventBusManager createInstance(Executor executor) {
        if (mInstance == null) {
            mInstance = new EventBusManager(executor);
        }
        return mInstance;
    }

    /**
     * Public, so a second bus can be built, but the static methods only ever use the one from
     * createInstance.
     */
    public EventBusManager(Executor executor) {
        // Async mode: subscriber methods run on the given executor
        eventBus = new AsyncEventBus(executor);
    }

    /**
     * Register a new subscriber
     *
     * @param subscriber Subscriber to register
     */
    public static void register(Object subscriber) {
        if (mInstance != null) {
            mInstance.eventBus.register(subscriber);
        } else {
            Logger.info(TAG, "register: there is no eventbus!");
        }
    }

    /**
     * Unregister a subscriber
     *
     * @param subscriber Subscriber to unregister
     */
    public static void unregister(Object subscriber) {
        if (mInstance != null) {
            mInstance.eventBus.unregister(subscriber);
        } else {
            Logger.info(TAG, "unregister: there is no eventbus!");
        }
    }

    /**
     * Post a new event to the bus.
     *
     * @param event The event to publish.
     */
    public static void postEvent(Object event) {
        if (mInstance != null) {
            mInstance.eventBus.post(event);
        } else {
            Logger.info(TAG, "postEvent: there is no eventbus!");
        }
    }

}
