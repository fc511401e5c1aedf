/*
 * Robolectric tests for SpeedTester's timed download and for SsidUtil's SSID check. Each speed
 * test starts a SpeedTester with a Recorder and blocks on the Recorder's latch. onSuccess, onError
 * and onCancel each count that latch down, so the test goes on after the first terminal callback
 * or fails when the wait times out. onProgress only appends snapshots and never releases the
 * latch. The server field links a test to tearDown, which stops the server only when that test
 * started one.
 */
package com.milelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.milelia.server.ConfigServer;
import com.valbelix.sty.Iface.TestSpeedCallback;
import com.valbelix.sty.entity.TestSpeedResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WifiSpeedTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    private ConfigServer server;

    @After
    public void tearDown()
    {
        if (server != null)
        {
            server.stop();
        }
    }

    @Test
    public void reportsProgressAfterEachSecondThenTheBytesOfTheWholeTest() throws Exception
    {
        server = ConfigServer.startFor(app);
        Recorder recorder = new Recorder();
        new SpeedTester(app).start(recorder);
        // await returns false on timeout, so a tester that never reaches a terminal callback fails
        // here instead of hanging the run.
        assertTrue(recorder.done.await(15, TimeUnit.SECONDS));
        assertNotNull(recorder.success);
        assertFalse(recorder.progress.isEmpty());
        // Each snapshot is {startTime, curTime, downloadedSize}, copied out of the result when
        // onProgress fires.
        for (long[] progress : recorder.progress)
        {
            // A gap of at least 1000, in the units of startTime and curTime, means no progress is
            // reported before that much of the test has passed.
            assertTrue(progress[1] - progress[0] >= 1000);
            // Bytes so far must be positive and may not exceed the total that onSuccess reports
            // for the whole test.
            assertTrue(progress[2] > 0 && progress[2] <= recorder.success.downloadedSize);
        }
        assertTrue(recorder.success.curTime - recorder.success.startTime >= SpeedTester.TEST_DURATION);
    }

    @Test
    public void unreachableServerReportsAnError() throws Exception
    {
        // Binding to port 0 lets the system pick a free port. Closing it at once leaves a port
        // that most likely has no listener, so connecting is refused.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        // The tester is pointed at that closed port rather than at a ConfigServer, so server stays
        // null and tearDown has nothing to stop.
        AppGlobals.setServerUrl(app, "http://localhost:" + port);
        Recorder recorder = new Recorder();
        new SpeedTester(app).start(recorder);
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        assertNotNull(recorder.error);
        assertEquals(null, recorder.success);
    }

    @Test
    public void stopEndsTheTestWithCancel() throws Exception
    {
        server = ConfigServer.startFor(app);
        Recorder recorder = new Recorder();
        SpeedTester tester = new SpeedTester(app);
        tester.start(recorder);
        // stop follows start at once, so the test expects onCancel and no onSuccess.
        tester.stop();
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        assertTrue(recorder.cancelled);
        assertEquals(null, recorder.success);
    }

    @Test
    public void onlyNamedNetworksAreValidSsids()
    {
        // A quoted, non-empty name passes, while null, the empty string, a pair of empty quotes
        // and the "<unknown ssid>" text all fail.
        assertTrue(SsidUtil.isValidSsid("\"HomeNet\""));
        assertFalse(SsidUtil.isValidSsid(null));
        assertFalse(SsidUtil.isValidSsid(""));
        assertFalse(SsidUtil.isValidSsid("\"\""));
        assertFalse(SsidUtil.isValidSsid("<unknown ssid>"));
    }

    private static class Recorder implements TestSpeedCallback
    {
        final CountDownLatch done = new CountDownLatch(1);

        /**
         * A plain ArrayList that the test reads only after the latch has been counted down.
         */
        final List<long[]> progress = new ArrayList<>();

        /**
         * The three result fields are volatile so the test thread sees values written on a
         * callback thread.
         */
        volatile TestSpeedResult success;

        volatile IOException error;

        volatile boolean cancelled;

        @Override
        public void onCancel()
        {
            cancelled = true;
            done.countDown();
        }

        @Override
        public void onError(IOException e)
        {
            error = e;
            done.countDown();
        }

        @Override
        public void onProgress(Object result)
        {
            // The result is cast to TestSpeedResult, so any other payload would throw
            // ClassCastException.
            TestSpeedResult r = (TestSpeedResult) result;
            progress.add(new long[] {r.startTime, r.curTime, r.downloadedSize});
        }

        @Override
        public void onSuccess(Object result)
        {
            success = (TestSpeedResult) result;
            done.countDown();
        }
    }
}
