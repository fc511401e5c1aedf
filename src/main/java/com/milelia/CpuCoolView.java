package com.milelia;

import android.content.Intent;

/** What CpuCoolPresenter asks of the CPU cooler screen. */
public interface CpuCoolView {
    void showScanResult();

    void startActivity(Intent intent);

    void finish();
}
