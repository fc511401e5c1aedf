package com.milelia;

import java.util.List;

public interface ScanListener {
    void onScanFinished(List<ScannedApp> list);
}
