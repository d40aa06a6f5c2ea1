// Stand-in for SmartAndroid's bundled EventBus (com.tandong.sa.eventbus.EventBus). It hands on to
// greenrobot EventBus 2.4, which finds a subscriber's public onEventMainThread(T) methods by name and
// delivers every posted event assignable to T on the main thread. Unregistering an object that was
// never registered only logs a warning.
package com.tandong.sa.eventbus;

public class EventBus {
    private static final EventBus defaultInstance = new EventBus();

    public static EventBus getDefault() {
        return defaultInstance;
    }

    public void register(Object subscriber) {
        de.greenrobot.event.EventBus.getDefault().register(subscriber);
    }

    public void unregister(Object subscriber) {
        de.greenrobot.event.EventBus.getDefault().unregister(subscriber);
    }

    public void post(Object event) {
        de.greenrobot.event.EventBus.getDefault().post(event);
    }
}
