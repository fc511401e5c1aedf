// Stand-in for the analytics event reporter: writes each event to the log.
package com.milelia;

import android.util.Log;

import java.util.Map;

public class EventReporter {
    private static final String TAG = "EventReporter";

    public static void sendEvent(String eventId) {
        Log.d(TAG, eventId);
    }

    public static void sendEvent(String eventId, String param) {
        Log.d(TAG, eventId + " " + param);
    }

    public static void sendEvent(String eventId, String param, long duration) {
        Log.d(TAG, eventId + " " + param + " " + duration);
    }

    public static void sendEvent(String eventId, String param, Long duration, Map<String, Object> data) {
        Log.d(TAG, eventId + " " + param + " " + duration + " " + data);
    }

    public static void sendEvent(String pageId, String eventId, String extras, Long duration, Map<String, Object> data) {
        Log.d(TAG, pageId + " " + eventId + " " + extras + " " + duration + " " + data);
    }

    public static void sendLabeledEvent(String eventId, String label) {
        Log.d(TAG, eventId + " " + label);
    }

    public static void sendCountableEvent(String alias, String pageId, String eventId, long count) {
        Log.d(TAG, alias + " " + pageId + " " + eventId + " x" + count);
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    public static void onFragmentStart(android.app.Fragment fragment) {
        onPageStart(fragment.getClass().getSimpleName());
    }

    public static void onFragmentStart(android.support.v4.app.Fragment fragment) {
        onPageStart(fragment.getClass().getSimpleName());
    }

    public static void onFragmentEnd(android.app.Fragment fragment) {
        onPageEnd(fragment.getClass().getSimpleName());
    }

    public static void onFragmentEnd(android.support.v4.app.Fragment fragment) {
        onPageEnd(fragment.getClass().getSimpleName());
    }

    public static void report(String params, String key) {
        Log.d(TAG, "report " + params + " " + key);
    }
}
