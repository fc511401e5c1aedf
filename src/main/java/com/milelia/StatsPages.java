package com.milelia;

/** Names of pages reported to statistics. */
public class StatsPages {
    public static class CpuCool {
        public static final String ENTER = "cpu_cool_enter";
    }
}
