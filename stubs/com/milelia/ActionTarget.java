package com.milelia;

/**
 * Stand-in for the locker SDK's exit target: the package the user was leaving when the locker let go.
 */
public class ActionTarget {

    public final String packageName;

    public ActionTarget(String packageName) {
        this.packageName = packageName;
    }
}
