/*
 * Robolectric test of a cold start. It checks that the application's onCreate created
 * AppStateManager, that SplashActivity opens CleanMainActivity and finishes, and that the start
 * task sent a service intent with ACTION_APP_START. Because the start task works off the main
 * thread, the splash's next activity only shows up after repeated idling and waiting.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.milelia.AppStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.splash.SplashActivity;
import clean.home.CleanMainActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Idles the main looper until the activity started another one (the splash waits for the start task). */
    static Intent awaitStartedActivity(Activity activity) throws InterruptedException {
        // Up to 400 rounds with a 25 ms sleep each, about 10 seconds of clock time. Each round
        // idles the main looper so that anything the background thread posted back gets run.
        // Returns null if nothing was started in that time.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void appStartsInMainProcessAndLauncherOpensHomeAfterStartTask() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertNotNull("main-process branch of onCreate ran", AppStateManager.getInstance());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent home = awaitStartedActivity(splash);

        assertNotNull(home);
        assertEquals(CleanMainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        boolean configRequested = false;
        // Drains every started service, because the ACTION_APP_START intent need not be the first
        // one in the queue.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            configRequested |= "com.skiny.huey.okata.service.action.ACTION_APP_START".equals(i.getAction());
        }
        assertTrue("the start task sent ACTION_APP_START", configRequested);
    }
}
