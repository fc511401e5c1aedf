package com.valbelix.sty.event;

/** Events posted on EventHub when a scan or clean finishes. */
public class ScanResultEvent {
    /** The stored scan state changed; the home recomputes its header. */
    public static class HandleDatas {
    }

    public static class ProcessFinishedChangeBackground {
    }

    public static class UpdateHomeCardEvent {
    }
}
