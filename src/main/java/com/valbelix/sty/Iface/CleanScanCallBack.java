package com.valbelix.sty.Iface;

/** Progress of a junk scan. */
public interface CleanScanCallBack {
    void onScanStart();

    void onScanFileChange(String filePath);

    void onRefresh();

    void onAllFinish();
}
