package com.milelia;

/**
 * Describes a finding: the threat's name.
 */
public class ThreatDetail {
    private final String threatName;

    public ThreatDetail(ScanEntry entry) {
        this.threatName = entry.getThreatName();
    }

    public String getThreatName() {
        return threatName;
    }
}
