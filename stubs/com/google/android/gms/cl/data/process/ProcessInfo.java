package com.google.android.gms.cl.data.process;

/** Stand-in for the clean engine's running-process record. */
public class ProcessInfo {
    private final int pid;
    private final String processName;
    private final String packageName;
    private float cpuPercent;
    private long memory;

    public ProcessInfo(int pid, String processName, String packageName) {
        this.pid = pid;
        this.processName = processName;
        this.packageName = packageName;
    }

    public int getPid() {
        return pid;
    }

    public String getProcessName() {
        return processName;
    }

    public String getProcess_PackgeName() {
        return packageName;
    }

    public float getCpuPercent() {
        return cpuPercent;
    }

    public void setCpuPercent(float cpuPercent) {
        this.cpuPercent = cpuPercent;
    }

    /** Memory in bytes. */
    public long getMemory() {
        return memory;
    }

    public void setMemory(long memory) {
        this.memory = memory;
    }
}
