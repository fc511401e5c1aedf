package com.milelia;

/**
 * Security level of the last scan, shared by ScanManager and the home screen. It is stored and
 * compared as text (its name).
 */
public enum SecurityLevel {
    SECURE, OPTIMIZABLE, RISKY, DANGER
}
