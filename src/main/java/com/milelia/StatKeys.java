/*
 * Names of the battery page's statistics events, kept as string constants.
 */
package com.milelia;

/** Names of statistics events. */
public class StatKeys {
    public static class Event {
        public static final String PAGE_ENTER = "battery_page_enter";
        public static final String OPTIMIZE_CLICK = "battery_optimize_click";
    }
}
