package com.milelia;

import android.support.v7.widget.DefaultItemAnimator;

/** Item animator of the process list: removed rows fade out quickly so the next one moves up. */
public class ProcessItemAnimator extends DefaultItemAnimator {
    public ProcessItemAnimator() {
        setRemoveDuration(250);
        setMoveDuration(250);
    }
}
