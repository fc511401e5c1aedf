package com.milelia;

public interface ProgressListener {
    void onProgress(float progress);
}
