/*
 * Robolectric tests for ScanManager. They cover full-scan callbacks, how the security level
 * follows from the virus map, the risk map and the settings, and what ignoring or clearing threats
 * does to the maps and the daily counts. They also check that statistics, the saved level, the
 * notify settings and the danger card survive a reload. setUp builds a new manager through
 * ScanTestSupport, which drops the singletons first, and turns real-time protection on. Several
 * tests then rebuild the manager partway through to see what it reads back from preferences.
 * tearDown waits out and drops any junk scan that a full scan started.
 */
package com.valbelix.sty.mgr;

import com.google.gson.Gson;
import com.milelia.AppSettings;
import com.milelia.CloudConfig;
import com.milelia.PrefHelper;
import com.milelia.ResultAction;
import com.milelia.RiskLevel;
import com.milelia.ScanEntry;
import com.milelia.SecurityLevel;
import com.milelia.TimeUtils;
import com.valbelix.sty.entity.AppEntity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScanManagerTest {
    private ScanManager manager;

    @Before
    public void setUp() throws Exception {
        manager = ScanTestSupport.freshScanManager();
        AppSettings.getInstance().setRealTimeProtection(true);
    }

    /**
     * The key is passed twice, as the first and third arguments, the second argument is null, and
     * the level goes in as its RiskLevel code.
     */
    private static ScanEntry entry(String key, RiskLevel level) {
        return new ScanEntry(key, null, key, "Test", level.getCode());
    }

    @After
    public void tearDown() throws Exception {
        ScanTestSupport.dropJunkScanner();
    }

    @Test
    public void fullScanTimerReportsStartItemCountAndEnd() throws Exception {
        // One package is installed and labelled, so the full scan has exactly one item to count
        // and flag as a virus.
        ScanTestSupport.plantPackage(ScanTestSupport.TROJAN, "Trojan");
        ScanTestSupport.Recorder recorder = ScanTestSupport.fullScan(manager);
        assertTrue(recorder.started);
        assertEquals(1, recorder.itemCount);
        assertTrue(manager.getVirusMap().containsKey(ScanTestSupport.TROJAN));
    }

    @Test
    public void levelTakesTheFirstMatchingCondition() {
        // Trace: with empty maps and protection on the level is SECURE, and one virus makes it
        // RISKY. A virus plus a risk gives DANGER. The virus alone with protection off also gives
        // DANGER, so losing protection outranks the lone virus.
        assertEquals(SecurityLevel.SECURE, manager.updateSecurityLevel());
        manager.getVirusMap().put("v", entry("v", RiskLevel.VIRUS));
        assertEquals(SecurityLevel.RISKY, manager.updateSecurityLevel());
        manager.getRiskMap().put("r", entry("r", RiskLevel.RISK));
        assertEquals(SecurityLevel.DANGER, manager.updateSecurityLevel());
        manager.getRiskMap().clear();
        AppSettings.getInstance().setRealTimeProtection(false);
        assertEquals(SecurityLevel.DANGER, manager.updateSecurityLevel());
    }

    @Test
    public void ignoreThreatsAndClearVirusResultsEmptyTheRightMapBeforeTheLevel() {
        ScanEntry virus = entry("v", RiskLevel.VIRUS);
        ScanEntry risk = entry("r", RiskLevel.RISK);
        manager.getVirusMap().put("v", virus);
        manager.getRiskMap().put("r", risk);
        // Both actions are set to IGNORED before ignoreThreats, and each map then counts one
        // ignored entry: 1 virus, 1 risk.
        virus.setAction(ResultAction.IGNORED.getCode());
        risk.setAction(ResultAction.IGNORED.getCode());
        manager.ignoreThreats(Arrays.asList(virus, risk));
        assertTrue(manager.getVirusMap().isEmpty());
        assertTrue(manager.getRiskMap().isEmpty());
        assertEquals(1, manager.getTodayResult().ignoreVirusNum);
        assertEquals(1, manager.getTodayResult().ignoreRiskNum);
        // With both maps emptied, the level is recomputed as SECURE without a separate
        // updateSecurityLevel call.
        assertEquals(SecurityLevel.SECURE, manager.getSecurityLevel());

        manager.getVirusMap().put("v", entry("v", RiskLevel.VIRUS));
        manager.getVirusMap().put("w", entry("w", RiskLevel.VIRUS));
        // The level is raised to RISKY first, so clearVirusResults is seen to bring it back to
        // SECURE. Its two virus entries add 2 to resolveRiskNum.
        manager.updateSecurityLevel();
        manager.clearVirusResults();
        assertEquals(SecurityLevel.SECURE, manager.getSecurityLevel());
        assertEquals(2, manager.getTodayResult().resolveRiskNum);
    }

    @Test
    public void dailyStatisticsPersistAndAStaleWeekIsDropped() throws Exception {
        AppEntity.StatisticResult today = manager.getTodayResult();
        today.uninstallVirusNum = 2;
        today.protectionNum = 1;
        today.browserHistoryNum = 3;
        today.junkSize = 500;
        today.ignoreJunk = true;
        // The asserted 5 equals uninstallVirusNum 2 + protectionNum 1 + browserHistoryNum 3, so
        // the junk marked ignoreJunk adds nothing to the problem count.
        manager.saveDailyStatistics();
        assertEquals(5, today.fondProblemNum);

        // A rebuilt manager reads the saved numbers back. The week result keeps 5 problems and 3
        // history items, but its junkSize is 0, and the global result keeps the 2 uninstalls.
        manager = ScanTestSupport.freshScanManager();
        assertEquals(5, manager.getWeekResult().fondProblemNum);
        assertEquals(3, manager.getWeekResult().browserHistoryNum);
        assertEquals(0, manager.getWeekResult().junkSize);
        assertEquals(2, manager.getGlobalResult().uninstallVirusNum);

        AppEntity.StatisticResult stale = manager.getWeekResult();
        // Setting updateTime to 1 before the week start and writing it straight under
        // WEEK_RESULT_KEY makes the stored week look like last week's.
        stale.updateTime = TimeUtils.getWeekStart() - 1;
        PrefHelper.putString(RuntimeEnvironment.getApplication(), "WEEK_RESULT_KEY", new Gson().toJson(stale));
        // On reload that stale week is reset to 0, while the global result still holds the 5
        // problems.
        manager = ScanTestSupport.freshScanManager();
        assertEquals(0, manager.getWeekResult().fondProblemNum);
        assertEquals(5, manager.getGlobalResult().fondProblemNum);
    }

    @Test
    public void storedLevelDependsOnFirstScanAgeAndSavedLevel() throws Exception {
        // Before setFirstScan(false) the level read back is RISKY.
        assertEquals(SecurityLevel.RISKY, manager.getSecurityLevel());
        AppSettings.getInstance().setFirstScan(false);
        long now = System.currentTimeMillis();
        // With the last scan 13 hours ago, a saved SECURE reloads as RISKY, while a saved DANGER
        // stays DANGER.
        AppSettings.getInstance().putLongValue(AppSettings.ScanKeys.LAST_SCAN_TIME, now - 13 * 3600 * 1000L);
        manager.saveSecurityLevel(SecurityLevel.SECURE);
        assertEquals(SecurityLevel.RISKY, reloadedLevel());
        manager.saveSecurityLevel(SecurityLevel.DANGER);
        assertEquals(SecurityLevel.DANGER, reloadedLevel());
        // With the last scan 1 hour ago, a saved OPTIMIZABLE reloads as SECURE, while a saved
        // RISKY stays RISKY.
        AppSettings.getInstance().putLongValue(AppSettings.ScanKeys.LAST_SCAN_TIME, now - 3600 * 1000L);
        manager.saveSecurityLevel(SecurityLevel.OPTIMIZABLE);
        assertEquals(SecurityLevel.SECURE, reloadedLevel());
        manager.saveSecurityLevel(SecurityLevel.RISKY);
        assertEquals(SecurityLevel.RISKY, reloadedLevel());
    }

    /**
     * This replaces the manager field, so later saves in the same test go to the rebuilt instance.
     */
    private SecurityLevel reloadedLevel() throws Exception {
        manager = ScanTestSupport.freshScanManager();
        return manager.getSecurityLevel();
    }

    @Test
    public void suspiciousNotifySettingReadsBackWhatWasSetAndLeavesRecordsNotify() {
        // The records setting is read first to show that changing the suspicious setting leaves it
        // as it was.
        boolean recordsNotify = manager.isRecordsNotifyEnabled();
        manager.setSuspiciousNotifyEnabled(false);
        assertFalse(manager.isSuspiciousNotifyEnabled());
        manager.setSuspiciousNotifyEnabled(true);
        assertTrue(manager.isSuspiciousNotifyEnabled());
        assertEquals(recordsNotify, manager.isRecordsNotifyEnabled());
    }

    @Test
    public void dangerCardFromConfigShowsUntilDismissed() {
        // The flag lives on the shared CloudConfig instance, so the finally block turns it off
        // again for later tests.
        CloudConfig.getInstance(RuntimeEnvironment.getApplication()).getDangerCard().needShow = true;
        try {
            manager.checkDangerCard();
            assertTrue(manager.isDangerCardShown());
            // A shown danger card alone, with both maps empty, gives DANGER.
            assertEquals(SecurityLevel.DANGER, manager.updateSecurityLevel());
            // Dismissing brings the level back to SECURE and counts 1 fondRiskWarning. Afterwards
            // checkDangerCard no longer shows the card, even though needShow is still true.
            manager.ignoreFondRiskWarning();
            assertEquals(SecurityLevel.SECURE, manager.getSecurityLevel());
            assertEquals(1, manager.getTodayResult().fondRiskWarning);
            manager.checkDangerCard();
            assertFalse(manager.isDangerCardShown());
        } finally {
            CloudConfig.getInstance(RuntimeEnvironment.getApplication()).getDangerCard().needShow = false;
        }
    }
}
