package com.valbelix.sty.Iface;

import java.io.IOException;

/** Progress and outcome of a speed test; progress and result are TestSpeedResult objects. */
public interface TestSpeedCallback {
    void onCancel();

    void onError(IOException e);

    void onProgress(Object progress);

    void onSuccess(Object result);
}
