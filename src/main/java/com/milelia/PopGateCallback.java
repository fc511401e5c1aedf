package com.milelia;

/**
 * Hook for the notification cleaner's gate; the app hands one in at start.
 */
public interface PopGateCallback {
}
