/*
 * Decides whether a tip shows, gives its text, and records each display.
 */
package com.milelia;

public interface TipPolicy {
    int getShownCount();

    boolean isEnabled();

    String getText();

    int getMaxCount();

    void recordShown();
}
