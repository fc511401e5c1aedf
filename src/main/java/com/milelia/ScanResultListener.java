package com.milelia;

import java.util.List;

/**
 * Receives the events of a ThreatManager scan on the main thread.
 */
public interface ScanResultListener {
    void onStart(long checkTime);

    void onFileFound(String threat, String filePath, String checkResult);

    void onProgress(float progress, long checkTime);

    void onResult(List<ScanEntry> riskList, List<ScanEntry> virusList, long scanTime, boolean deepResult);
}
