/*
 * Keeps a map from each registered object to its public one-argument onEventMainThread methods,
 * found once by reflection when it registers, and post hands each event to those methods on the
 * main thread: inline when already there, otherwise queued on a main-looper Handler. The map is
 * guarded by the instance lock, while delivery walks a copy, so a callback may register or
 * unregister objects without breaking the loop.
 */
package com.milelia;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's event bus. A registered object receives each posted event on the main thread through
 * its public onEventMainThread(T) methods whose parameter type accepts the event.
 */
public class EventHub {
    private static final String METHOD_NAME = "onEventMainThread";
    private static EventHub instance;

    /**
     * Insertion order is kept, so subscribers receive an event in the order they registered; keys
     * match by the subscriber's equals and hashCode.
     */
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventHub getInstance() {
        if (instance == null) {
            instance = new EventHub();
        }
        return instance;
    }

    public synchronized void register(Object subscriber) {
        // A second register of the same object changes nothing, so each method still runs once per
        // event.
        if (subscribers.containsKey(subscriber)) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        // getMethods lists only public methods, inherited ones included; a private or protected
        // onEventMainThread is never found.
        for (Method method : subscriber.getClass().getMethods()) {
            if (METHOD_NAME.equals(method.getName()) && method.getParameterTypes().length == 1) {
                methods.add(method);
            }
        }
        subscribers.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.containsKey(subscriber);
    }

    public void post(final Object event) {
        // On the main thread the event is delivered before post returns, so an event posted from a
        // callback is delivered nested inside the current one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(Object event) {
        Map<Object, List<Method>> copy;
        synchronized (this) {
            // Only the copy is made under the lock; invoking callbacks while holding it is
            // avoided.
            copy = new LinkedHashMap<>(subscribers);
        }
        for (Map.Entry<Object, List<Method>> entry : copy.entrySet()) {
            for (Method method : entry.getValue()) {
                // isInstance lets a method whose parameter is a supertype, such as Object, receive
                // every matching event; the isRegistered check skips objects an earlier callback
                // in this delivery unregistered.
                if (!method.getParameterTypes()[0].isInstance(event) || !isRegistered(entry.getKey())) {
                    continue;
                }
                try {
                    method.invoke(entry.getKey(), event);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
