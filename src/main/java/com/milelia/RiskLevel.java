package com.milelia;

/** How bad a scan finding is; stored in the finding as its code. */
public enum RiskLevel {
    RISK(1), VIRUS(2);

    private final int code;

    RiskLevel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
