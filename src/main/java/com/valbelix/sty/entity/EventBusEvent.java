package com.valbelix.sty.entity;

/** Events posted on EventHub. */
public class EventBusEvent {
    /** A full-screen ad was closed. */
    public static class CloseScreenAd {
    }
}
