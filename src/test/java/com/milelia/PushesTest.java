/*
 * Drives push notifications through the hourly alarm. enable() writes per-type settings into the
 * cloud push config. fireAlarm() finds the alarm AlarmScheduler registered and hands its intent
 * straight to PushAlarmReceiver, and the tests read the results back from the shadow
 * NotificationManager. Other tests cover PushSettings' display rules, dismissal by delete intent
 * and by elapsed seconds, survival of that timing across a new PushManager, the single persistent
 * notification and its switch, the once-a-day toast, and the PushSettings Thrift and JSON codec.
 */
package com.milelia;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cm.clnlib.push.PushConstants;
import com.common.lib.analyse.IStatics;
import com.google.gson.JsonParser;
import com.valbelix.sty.constant.Constant;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TMemoryBuffer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.main.TestSupport;
import app.tallarix.CpuCoolActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationManager notifications;

    @Before
    public void setUp() {
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Keys come from PushSettings' own field descriptors, so they match what fromJson reads.
     * Display type 0 hides a push and 1 or 2 shows it. The second value sets the auto-dismiss time
     * in seconds: 45 becomes an interval of 45000 ms.
     */
    private static JSONObject settingsJson(int displayType, int flags) throws Exception {
        return new JSONObject().put(PushSettings.displayTypeField.name, displayType)
                .put(PushSettings.flagsField.name, flags);
    }

    /**
     * Converts the org.json object to a Gson JsonObject through its string form. It replaces any
     * settings already stored for that push type.
     */
    private void enable(String pushType, JSONObject settings) {
        CloudConfig.getInstance(app).getPushConfigBean().settings.put(pushType,
                JsonParser.parseString(settings.toString()).getAsJsonObject());
    }

    /** Runs what the periodic alarm fires, as AlarmScheduler scheduled it. */
    private void fireAlarm() {
        // Schedules, then looks for the alarm whose saved intent targets PushAlarmReceiver and
        // asserts it repeats hourly. Calling onReceive directly with that intent takes the place
        // of the alarm going off; idling then runs what it posted to the main thread.
        AlarmScheduler.scheduleDefault(app);
        Intent fired = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (PushAlarmReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
                fired = intent;
            }
        }
        new PushAlarmReceiver().onReceive(app, fired);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmPostsEnabledPushWhoseTapOpensItsScreen() throws Exception {
        enable(PushConstants.PushType.CPU_COOL, settingsJson(2, 0));
        fireAlarm();
        // Only CPU cool is enabled, so nothing is posted under 105, the id the FEATURE push uses
        // in the queue test. The CPU push appears under 101 with its title, and tapping it opens
        // CpuCoolActivity marked as coming from a push.
        assertNull(shadowOf(notifications).getNotification(105));
        Notification posted = shadowOf(notifications).getNotification(101);
        assertEquals(app.getString(com.skiny.huey.okata.R.string.push_cpu_title), shadowOf(posted).getContentTitle());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(CpuCoolActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(Constant.ProcessKey.ProcessTypeFromSource.frompush,
                tap.getSerializableExtra(Constant.ProcessKey.ProcessTypeSource));
    }

    @Test
    public void dailyLimitAndActiveCountStopTheNextPush() throws Exception {
        // With a daily limit of 1, two alarms post only the CPU push; the FEATURE push under 105
        // is held back.
        CloudConfig.getInstance(app).getPushConfigBean().globRule.dailyLimit = 1;
        enable(PushConstants.PushType.CPU_COOL, settingsJson(2, 0));
        enable(PushConstants.PushType.FEATURE, settingsJson(2, 0));
        fireAlarm();
        fireAlarm();
        assertNotNull(shadowOf(notifications).getNotification(101));
        assertNull(shadowOf(notifications).getNotification(105));

        CloudConfig.getInstance(app).getPushConfigBean().globRule.dailyLimit = 5;
        CloudConfig.getInstance(app).getPushConfigBean().globRule.maxActiveCount = 1;
        // Its notification gone, 101 still counts as active until it is dismissed.
        notifications.cancel(101);
        // A max active count of 1 is already taken by the cancelled 101, so nothing is posted.
        // Raising it to 2 lets 101 post again.
        fireAlarm();
        assertNull(shadowOf(notifications).getNotification(101));
        CloudConfig.getInstance(app).getPushConfigBean().globRule.maxActiveCount = 2;
        fireAlarm();
        assertNotNull(shadowOf(notifications).getNotification(101));
    }

    @Test
    public void hiddenPushesAheadInTheQueueLeaveTheNextOneShown() throws Exception {
        // The two hidden types ahead of FEATURE do not block it: FEATURE still posts under 105.
        enable(PushConstants.PushType.CPU_COOL, settingsJson(0, 0));
        enable(PushConstants.PushType.RESCAN_INTENT, settingsJson(0, 0));
        enable(PushConstants.PushType.FEATURE, settingsJson(2, 0));
        fireAlarm();
        assertNotNull(shadowOf(notifications).getNotification(105));
    }

    @Test
    public void showRulesNeedEnabledSettingsAndADisplayType() throws Exception {
        PushSettings shown = new PushSettings();
        shown.fromJson(settingsJson(1, 0));
        PushSettings hidden = new PushSettings();
        hidden.fromJson(settingsJson(0, 0));
        PushSettings disabled = new PushSettings();
        disabled.fromJson(settingsJson(2, 0).put(PushSettings.enabledField.name, false));
        // canShow needs settings that are present, enabled and have a nonzero display type.
        // AppNotifyPush stays false even with the settings that let FeaturePush show.
        assertTrue(new FeaturePush("m", "d", "t", null, 1, shown).canShow(app));
        assertFalse(new FeaturePush("m", "d", "t", null, 1, hidden).canShow(app));
        assertFalse(new FeaturePush("m", "d", "t", null, 1, disabled).canShow(app));
        assertFalse(new FeaturePush("m", "d", "t", null, 1, null).canShow(app));
        assertFalse(new AppNotifyPush("m", "d", "t", null, "com.example", 1, shown).canShow(app));
    }

    @Test
    public void dismissedPushRunsItsAction() throws Exception {
        final List<String> events = new ArrayList<>();
        // Records only the two-argument onEvent as "id:param", which is the form the push action
        // event arrives in.
        StatsTracker.getInstance().init(app, new IStatics() {
            public void onEvent(String id, String param, Long duration, Map<String, Object> data) { }
            public void onEvent(String id, String param, Long duration) { }
            public void onEvent(String id) { }
            public void onEvent(String id, String param) { events.add(id + ":" + param); }
            public String getSegmentId() { return "0"; }
            public void onPageStart(String page) { }
            public void onPageEnd(String page) { }
        });
        enable(PushConstants.PushType.CPU_COOL, settingsJson(2, 0));
        fireAlarm();
        // Sending the delete intent stands in for the user dismissing the notification. It must
        // log the CPU cooler action and empty the pending queue.
        shadowOf(notifications).getNotification(101).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("push_action:" + PushConstants.PushIds.CPU_COOLER));
        assertTrue(PushManager.getInstance(app).pendingPushes.isEmpty());
    }

    @Test
    public void pushIsDismissedAfterItsSecondsEvenAfterARestart() throws Exception {
        enable(PushConstants.PushType.CPU_COOL, settingsJson(2, 45));
        fireAlarm();
        // Moving the show time back 44 s leaves it under the 45 s interval, so the push stays. A
        // new PushManager reloads the active push with its 45000 ms interval, and 46 s past it is
        // dismissed.
        PushManager.getInstance(app).activePushes.get(101).showPushtime -= 44000;
        PushManager.getInstance(app).dismissExpired();
        assertNotNull(shadowOf(notifications).getNotification(101));
        PushManager restarted = new PushManager(app);
        assertEquals(45000, restarted.activePushes.get(101).inteval);
        restarted.activePushes.get(101).showPushtime -= 46000;
        restarted.dismissExpired();
        assertNull(shadowOf(notifications).getNotification(101));
    }

    @Test
    public void thePersistentNotificationIsOneAndFollowsItsSwitch() {
        // Both show paths run, yet only one notification, under 256, exists. After the switch is
        // turned off it is removed and neither path posts again.
        TestSupport.setMemory(4000, 0);
        new HomeNavigator(null).showNotification();
        ResidentNotification.show(app, false);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertNotNull(shadowOf(notifications).getNotification(256));
        PushManager.setPersistNotifyEnabled(app, false);
        assertNull(shadowOf(notifications).getNotification(256));
        new HomeNavigator(null).showNotification();
        ResidentNotification.show(app, false);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void defaultToastShowsOnceADay() {
        PushManager manager = PushManager.getInstance(app);
        // The second call on the same day shows no toast. Moving LAST_TOAST_TIME back a full day
        // lets the third call show one.
        manager.showTipForType(PushConstants.TipType.TOAST, PushConstants.TipIds.DEFAULT_TOAST);
        manager.showTipForType(PushConstants.TipType.TOAST, PushConstants.TipIds.DEFAULT_TOAST);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(TextConstants.DEFAULT_TIP_TEXT, ShadowToast.getTextOfLatestToast());
        PrefHelper.putLong(app, PushConstants.TipKeys.LAST_TOAST_TIME,
                PrefHelper.getLong(app, PushConstants.TipKeys.LAST_TOAST_TIME) - 24 * 60 * 60 * 1000L);
        manager.showTipForType(PushConstants.TipType.TOAST, PushConstants.TipIds.DEFAULT_TOAST);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void codecRoundTripsSkipsUnknownFieldsAndRefusesABadList() throws Exception {
        // Display type 3, 60 seconds, a text and rule ids [4, 2] are written as Thrift binary into
        // a memory buffer. They read back equal, and a JSON round trip of the read copy is equal
        // as well.
        PushSettings settings = new PushSettings();
        settings.fromJson(settingsJson(3, 60).put(PushSettings.textField.name, "hi")
                .put(PushSettings.ruleIdsField.name, new JSONArray().put(4).put(2)));
        TMemoryBuffer buffer = new TMemoryBuffer(256);
        settings.write(new TBinaryProtocol(buffer));
        PushSettings read = new PushSettings();
        read.read(new TBinaryProtocol(buffer));
        assertEquals(settings, read);
        assertEquals("hi", read.getText());
        JSONObject json = new JSONObject();
        read.toJson(json);
        PushSettings back = new PushSettings();
        back.fromJson(json);
        assertEquals(settings, back);

        // A hand-written struct: unknown field id 20 is skipped, and field 6 is sent as a string
        // it does not take and is skipped too. Field 5, an i32, sets display type 7, while
        // priority keeps its default of 1.
        buffer = new TMemoryBuffer(64);
        TProtocol out = new TBinaryProtocol(buffer);
        out.writeStructBegin(new TStruct(""));
        out.writeFieldBegin(new TField("unknown", TType.STRING, (short) 20));
        out.writeString("skip me");
        out.writeFieldBegin(new TField("", TType.STRING, (short) 6));
        out.writeString("wrong type");
        out.writeFieldBegin(new TField("", TType.I32, (short) 5));
        out.writeI32(7);
        out.writeFieldStop();
        PushSettings partial = new PushSettings();
        partial.read(new TBinaryProtocol(buffer));
        assertEquals(7, partial.getDisplayType());
        assertEquals(1, partial.getPriority());

        // A rule id list given as the string "1,2" instead of a JSON array must raise TException.
        try {
            new PushSettings().fromJson(new JSONObject().put(PushSettings.ruleIdsField.name, "1,2"));
            fail();
        } catch (TException expected) {
        }
    }
}
