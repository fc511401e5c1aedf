package com.milelia;

/**
 * Describes a finding: the threat's name, its level (RiskLevel code) and what it was found in.
 */
public class ThreatDetail {
    private final String threatName;
    private final int riskLevel;
    private final String target;

    public ThreatDetail(ScanEntry entry) {
        this.threatName = entry.getThreatName();
        this.riskLevel = entry.getRiskLevel();
        this.target = entry.getPackageName() != null ? entry.getPackageName() : entry.getPath();
    }

    public String getThreatName() {
        return threatName;
    }

    public boolean isVirus() {
        return riskLevel == RiskLevel.VIRUS.getCode();
    }

    public String getTarget() {
        return target;
    }
}
