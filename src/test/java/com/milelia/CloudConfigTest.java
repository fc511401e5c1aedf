/*
 * Robolectric tests of CloudConfig, the singleton that holds server-fed settings. They check that
 * every getter answers from the defaults, and that a saved JSON document overrides only the keys
 * it contains. They also check how the update config drives UpdateChecker's update and dialog
 * checks.
 */
package com.milelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cm.clnlib.config.jsonbean.AppConfigBean;
import com.valbelix.sty.entity.AppEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void offlineDefaultsAnswerEveryGetter() {
        CloudConfig config = CloudConfig.getInstance(app);

        assertNotNull(config.getSegmentId());
        assertNotNull(config.getCleanConfigBean());
        assertNotNull(config.getAvlWhiteList());
        assertFalse(config.getDangerCard().isNeedShow());
        assertTrue(config.getConsts().getUsageInterval() > 0);
        assertTrue(config.getJunkScanInterval() > 0);
        assertTrue(config.getPushConfigBean().globRule.getMaxActiveCount() > 0);
        assertTrue(config.getScoreConfigBean().isAvailable());
        assertTrue(config.getPopConfigBean().getGlobRule().isPopEnabled());
        assertFalse(config.adConfigBean.getAdPageRules().isEmpty());
        assertNotNull(config.getConfValue(TextConstants.SHARE_KEY));
        assertFalse(UpdateChecker.getInstance(app).hasUpdate());
        // Every default pop rule names a checker, with a weight and count that let it be picked.
        assertFalse(config.getPopConfigBean().mRules.isEmpty());
        // Each default rule's key must yield a checker from PopCheckerFactory, here called with a
        // null second argument, and each rule needs a positive weight and max count.
        for (PopRule rule : config.getPopConfigBean().mRules.values()) {
            assertNotNull(rule.getPopKey(), new PopCheckerFactory().createChecker(rule.getPopKey(), null));
            assertTrue(rule.getWeight() > 0 && rule.getMaxCount() > 0);
        }
    }

    @Test
    public void documentReplacesOnlyTheFieldsItNames() {
        CloudConfig config = CloudConfig.getInstance(app);
        // The default daily limit is taken from a fresh PopGlobRule, since the saved document does
        // not name globRule.
        int dailyLimit = new AppConfigBean.PopGlobRule().getDailyLimit();

        // save returns true when it stores the document; this one names segmentId and one rule
        // under popConfig.mRules.
        assertTrue(config.save(AppEntity.TaskType.APP_CONFIG,
                "{\"segmentId\":\"7\",\"popConfig\":{\"mRules\":{\"junk\":{\"weight\":5,\"maxCount\":1}}}}"));

        assertEquals("7", config.getSegmentId());
        assertEquals(dailyLimit, config.getPopConfigBean().getGlobRule().getDailyLimit());
        // The rule map is replaced as a whole, leaving only junk, while globRule keeps its
        // default.
        assertEquals(1, config.getPopConfigBean().mRules.size());
        assertEquals("junk", config.getPopConfigBean().mRules.get("junk").getPopKey());
        // Saving the identical document again returns false.
        assertFalse(config.save(AppEntity.TaskType.APP_CONFIG,
                "{\"segmentId\":\"7\",\"popConfig\":{\"mRules\":{\"junk\":{\"weight\":5,\"maxCount\":1}}}}"));
    }

    @Test
    public void updateDialogIsDueUntilTheUpdateOfThatVersionStarted() {
        CloudConfig.getInstance(app).save(AppEntity.TaskType.UPDATE_CONFIG, "{\"versionCode\": 1}");
        // versionCode 1 matches the installed version, so no update is reported.
        assertFalse("installed version is 1", UpdateChecker.getInstance(app).hasUpdate());

        CloudConfig.getInstance(app).save(AppEntity.TaskType.UPDATE_CONFIG, "{\"versionCode\": 3}");
        // Clearing the saved update version makes version 3 both an update and a due dialog.
        // Saving the latest version as started then stops the dialog from being due.
        AppSettings.getInstance().setUpdateVersion(0);
        assertTrue(UpdateChecker.getInstance(app).hasUpdate());
        assertTrue(UpdateChecker.getInstance(app).isDialogDue());

        AppSettings.getInstance().setUpdateVersion(UpdateChecker.getInstance(app).getLatestVersion());
        assertFalse(UpdateChecker.getInstance(app).isDialogDue());
    }
}
