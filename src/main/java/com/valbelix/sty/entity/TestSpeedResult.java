package com.valbelix.sty.entity;

/** Progress of a speed test: when it started, the time now and the bytes downloaded so far. */
public class TestSpeedResult {
    public long startTime;
    public long curTime;
    public long downloadedSize;
}
