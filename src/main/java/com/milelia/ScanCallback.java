package com.milelia;

import java.util.Map;

/**
 * Receives the progress and outcome of ScanManager.startFullScan on the main thread.
 */
public interface ScanCallback {
    void onStart();

    void onItemCount(int count);

    void onJunkSize(long junkSize);

    void onProgress(float progress);

    void onStatus(ScanStatus status);

    void onScanFile(String path);

    void onResult(Map<String, ScanEntry> riskMap, Map<String, ScanEntry> virusMap, long scanTime);

    void onStateChanged(SecurityLevel oldLevel, SecurityLevel newLevel);
}
