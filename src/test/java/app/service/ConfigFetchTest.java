/*
 * Robolectric tests of the config fetch in BackgroundWorkService against a local ConfigServer.
 * runService creates the service and calls onHandleIntent directly, so each action is handled
 * before the call returns. startedServices drains the queue of started services to see which
 * follow-up actions were sent. The tests cover a full app-start fetch and its change notice, a
 * failed fetch that is retried after a connectivity broadcast, and unreadable or missing documents
 * that leave stored values alone while the task stays queued in TaskDispatcher.
 */
package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.milelia.AppConfigTask;
import com.milelia.AppGlobals;
import com.milelia.AppStateManager;
import com.milelia.BaseTask;
import com.milelia.CloudConfig;
import com.milelia.TextConstants;
import com.milelia.TaskDispatcher;
import com.milelia.UpdateChecker;
import com.milelia.server.ConfigServer;
import com.valbelix.sty.entity.AppEntity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetchTest {

    /**
     * Each service action is this prefix plus a name. ACTION_BROAD_NOTIFICATION intents also use
     * the full action string as their int extra key.
     */
    private static final String PREFIX = "com.skiny.huey.okata.service.action.";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private ConfigServer server;

    @After
    public void tearDown() {
        // Tests that start no shared ConfigServer leave this field null.
        if (server != null) {
            server.stop();
        }
    }

    private void runService(Intent intent) {
        Robolectric.buildService(BackgroundWorkService.class, intent).create().get().onHandleIntent(intent);
    }

    private Intent action(String name) {
        return new Intent(app, BackgroundWorkService.class).setAction(PREFIX + name);
    }

    /** Drains the started services and returns those with the given action. */
    private List<Intent> startedServices(String name) {
        List<Intent> found = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if ((PREFIX + name).equals(i.getAction())) {
                found.add(i);
            }
        }
        return found;
    }

    @Test
    public void appStartFetchesAndStoresEveryConfigAndAnnouncesTheChange() throws Exception {
        server = ConfigServer.startFor(app);
        // Drains services queued earlier, such as those sent during application start, so the
        // later counts see only what this run sends.
        startedServices("ACTION_APP_START");

        runService(action("ACTION_APP_START"));

        CloudConfig config = CloudConfig.getInstance(app);
        assertEquals("1", config.getSegmentId());
        assertEquals(5, config.getPopConfigBean().getGlobRule().getDailyLimit());
        assertTrue(config.getConfValue(TextConstants.SHARE_KEY).contains("Okata Cleaner"));
        assertEquals(2, UpdateChecker.getInstance(app).getLatestVersion());
        assertTrue(UpdateChecker.getInstance(app).hasUpdate());
        assertEquals(5, config.adConfigBean.getScreenConfig().getAdCountDown());
        assertEquals(3, config.getPushConfigBean().globRule.getMaxActiveCount());
        List<Intent> notices = startedServices("ACTION_BROAD_NOTIFICATION");
        // The first fetch sends two notices, and the first of them carries APP_CONFIG_CHANGE's
        // ordinal.
        assertEquals(2, notices.size());
        assertEquals(BackgroundWorkService.BroadCastNotfyType.APP_CONFIG_CHANGE.ordinal(),
                notices.get(0).getIntExtra(PREFIX + "ACTION_BROAD_NOTIFICATION", -1));

        // The same documents again change nothing, so nothing is announced.
        runService(action("ACTION_APP_START"));
        assertTrue(startedServices("ACTION_BROAD_NOTIFICATION").isEmpty());
    }

    @Test
    public void failedFetchIsQueuedAndRunsAgainWhenTheNetworkIsBack() throws Exception {
        // Port 0 gets a free port. Stopping the server right after leaves a URL that nothing
        // answers, so the fetch fails.
        ConfigServer down = new ConfigServer(0).start();
        AppGlobals.setServerUrl(app, down.getUrl());
        down.stop();

        runService(action("ACTION_APP_START"));
        // The failed fetch leaves the defaults, segment "0" and max active count 2, instead of the
        // server's "1" and 3.
        assertEquals("0", CloudConfig.getInstance(app).getSegmentId());
        assertEquals(2, CloudConfig.getInstance(app).getPushConfigBean().globRule.getMaxActiveCount());

        server = ConfigServer.startFor(app);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the connectivity broadcast to its receiver, which is
        // expected to queue exactly one ACTION_NET_CONNECTED.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> retry = startedServices("ACTION_NET_CONNECTED");
        assertEquals("SystemEventReceiver asks for the retry", 1, retry.size());
        runService(retry.get(0));

        assertEquals("1", CloudConfig.getInstance(app).getSegmentId());
        assertEquals(3, CloudConfig.getInstance(app).getPushConfigBean().globRule.getMaxActiveCount());
        // The retry succeeded, so no PUSH_CONFIG task is left in the dispatcher.
        assertNull(AppStateManager.getInstance().getHelper().takeTask(AppEntity.TaskType.PUSH_CONFIG));
    }

    @Test
    public void unreadableDocumentKeepsTheStoredConfigAndTheTaskStaysQueued() throws Exception {
        File dir = folder.newFolder();
        // The JSON is cut off after the first key, so it cannot be parsed.
        Files.write(new File(dir, "app_config.json").toPath(), "{\"segmentId\": ".getBytes(StandardCharsets.UTF_8));
        server = new ConfigServer(0, dir).start();
        AppGlobals.setServerUrl(app, server.getUrl());
        TaskDispatcher dispatcher = AppStateManager.getInstance().getHelper();

        dispatcher.dispatch(app, AppEntity.TaskType.APP_CONFIG);
        assertEquals("0", CloudConfig.getInstance(app).getSegmentId());
        // takeTask removes the task from the queue. That is why it is added back before the next
        // dispatch.
        BaseTask queued = dispatcher.takeTask(AppEntity.TaskType.APP_CONFIG);
        assertTrue(queued instanceof AppConfigTask);

        // A missing document (404) fails the same way.
        dispatcher.addTask(queued);
        dispatcher.dispatch(app, AppEntity.TaskType.UPDATE_CONFIG);
        assertFalse(UpdateChecker.getInstance(app).hasUpdate());
        assertNotNull(dispatcher.takeTask(AppEntity.TaskType.UPDATE_CONFIG));
        // assertSame shows the UPDATE_CONFIG dispatch neither ran nor replaced the APP_CONFIG task
        // that was put back.
        assertSame(queued, dispatcher.takeTask(AppEntity.TaskType.APP_CONFIG));
    }
}
