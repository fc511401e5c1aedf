package com.milelia;

/** Start and end of a scan, as ScanCallback.onStatus reports them. */
public enum ScanStatus {
    START, FINISH
}
