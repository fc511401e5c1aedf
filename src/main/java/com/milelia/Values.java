package com.milelia;

/**
 * Plain values posted on the event bus.
 */
public class Values {

    /** Posted when a privacy screen opens from the sidebar. */
    public static class Empty {
    }
}
