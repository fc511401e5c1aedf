package com.valbelix.sty.entity;

/** A process with its CPU share, as the CPU pop lists it. */
public class ProcessInfoBean {
    private final String pName;
    private final String appName;
    private final float pecentCPU;

    public ProcessInfoBean(String pName, String appName, float pecentCPU) {
        this.pName = pName;
        this.appName = appName;
        this.pecentCPU = pecentCPU;
    }

    public String getpName() {
        return pName;
    }

    public String getAppName() {
        return appName;
    }

    public float getPecentCPU() {
        return pecentCPU;
    }
}
