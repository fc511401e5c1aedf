/*
 * Runs one download test at a time. start replaces any running TestRun and launches it on a new
 * thread. That thread fetches the server's speed-test address again and again, counting bytes into
 * a single TestSpeedResult, until TEST_DURATION has passed or stop sets its flag. All callbacks
 * run on that worker thread, and each run ends with one of onSuccess, onError or onCancel.
 */
package com.milelia;

import android.content.Context;

import com.valbelix.sty.Iface.TestSpeedCallback;
import com.valbelix.sty.entity.TestSpeedResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Measures the download speed: fetches the speed-test address again and again on a worker thread
 * for TEST_DURATION ms, reporting the bytes received once per second and at the end.
 */
public class SpeedTester
{
    static final long TEST_DURATION = 3000;

    private static final long PROGRESS_INTERVAL = 1000;

    private static final String SPEED_TEST_PATH = "/speedtest";

    private final Context context;

    private TestRun currentRun;

    public SpeedTester(Context context)
    {
        this.context = context.getApplicationContext();
    }

    public synchronized void start(TestSpeedCallback callback)
    {
        // Ending the previous run first leaves a single current TestRun; that run sees its flag
        // after its current read and reports onCancel.
        stop();
        // The address is read from AppGlobals on every start, so each test uses the server URL
        // current at that moment.
        currentRun = new TestRun(AppGlobals.getServerUrl(context) + SPEED_TEST_PATH, callback);
        new Thread(currentRun, "SpeedTester").start();
    }

    /**
     * The running test ends with onCancel.
     */
    public synchronized void stop()
    {
        if (currentRun != null)
        {
            // The worker checks this flag only between reads, so a read blocked for up to the 5 s
            // read timeout delays the onCancel.
            currentRun.stopped = true;
            currentRun = null;
        }
    }

    private static class TestRun implements Runnable
    {
        private final String address;

        private final TestSpeedCallback callback;

        /**
         * Volatile so that the flag set by stop on the caller's thread is seen by the worker.
         */
        private volatile boolean stopped;

        TestRun(String address, TestSpeedCallback callback)
        {
            this.address = address;
            this.callback = callback;
        }

        @Override
        public void run()
        {
            TestSpeedResult result = new TestSpeedResult();
            result.startTime = System.currentTimeMillis();
            result.curTime = result.startTime;
            long lastReport = result.startTime;
            byte[] buffer = new byte[16 * 1024];
            try
            {
                while (!stopped && result.curTime - result.startTime < TEST_DURATION)
                {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setUseCaches(false);
                    InputStream in = null;
                    try
                    {
                        in = connection.getInputStream();
                        int count;
                        while (!stopped && result.curTime - result.startTime < TEST_DURATION
                               && (count = in.read(buffer)) != -1)
                        {
                            result.downloadedSize += count;
                            result.curTime = System.currentTimeMillis();
                            // The same result object goes to every onProgress. With reads landing
                            // 1002, 2010 and 3015 ms after start, three reports fire before
                            // onSuccess.
                            if (result.curTime - lastReport >= PROGRESS_INTERVAL)
                            {
                                lastReport = result.curTime;
                                callback.onProgress(result);
                            }
                        }
                    }
                    finally
                    {
                        if (in != null)
                        {
                            in.close();
                        }
                        connection.disconnect();
                    }
                    // Updating the clock after each connection lets the outer loop end on time
                    // even when a response body is empty and no read advanced it.
                    result.curTime = System.currentTimeMillis();
                }
            }
            catch (IOException e)
            {
                // An error after stop is swallowed here and falls through to onCancel.
                if (!stopped)
                {
                    callback.onError(e);
                    return;
                }
            }
            if (stopped)
            {
                callback.onCancel();
            }
            else
            {
                callback.onSuccess(result);
            }
        }
    }
}
