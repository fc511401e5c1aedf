/*
 * Builds the pop checker for its key only when run.
 */
package com.milelia;

import com.valbelix.sty.pop.checker.BasePopChecker;

/**
 * Runs the checker of one pop type with the given callback.
 */
public class CheckerRunner implements Runnable {
    private final BasePopChecker.CheckCallback callback;
    private final String key;

    public CheckerRunner(BasePopChecker.CheckCallback callback, String key) {
        this.callback = callback;
        this.key = key;
    }

    @Override
    public void run() {
        // A null checker, for a key the factory does not handle, means nothing runs and this code
        // never calls the callback.
        BasePopChecker checker = new PopCheckerFactory().createChecker(key, callback);
        if (checker != null) {
            checker.run();
        }
    }
}
