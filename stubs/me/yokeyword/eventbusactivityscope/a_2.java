package me.yokeyword.eventbusactivityscope;

import android.app.Activity;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in (stubs/) for the activity-scoped event bus under its shortened name: a(Activity) is
 * that activity's bus, a(Object) registers a subscriber on it and b(Object) unregisters it.
 */
public class a_2 {
    private static final Map<Activity, a_2> BUSES = new WeakHashMap<>();

    private final Set<Object> subscribers = new LinkedHashSet<>();

    public static synchronized a_2 a(Activity activity) {
        a_2 bus = BUSES.get(activity);
        if (bus == null) {
            bus = new a_2();
            BUSES.put(activity, bus);
        }
        return bus;
    }

    public synchronized void a(Object subscriber) {
        subscribers.add(subscriber);
    }

    public synchronized void b(Object subscriber) {
        subscribers.remove(subscriber);
    }
}
