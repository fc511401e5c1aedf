/*
 * Drives the result screen through Robolectric with an intent per process type, then checks the
 * title, value and description texts it fills in, and then checks the rating prompt that
 * ScoreManager decides on. The intent helper sets the source and the process type, each test adds
 * the extras its type reads, and shown launches the activity and returns the three texts. The
 * score tests share state only through PrefHelper keys. FIRST_SCAN_TIME gates the day rule,
 * SCORE_VALID_TIMES holds the counted scenes, and SCORE_TIME stamps the last prompt. Scenes are
 * counted only after a shouldShowScore call, so the tests call it first.
 */
package result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.cm.clnlib.LibConstants;
import com.milelia.AssetCopier;
import com.milelia.CloudConfig;
import com.milelia.PrefHelper;
import com.milelia.ScoreManager;
import com.skiny.huey.okata.R;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.mgr.ScanManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {
    /**
     * Robolectric's application for the running test; it backs the intents and gives the resource
     * strings that the expected texts are formatted from.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Common launch intent: the source is fixed to the sidebar value and the process type goes in
     * as a serializable enum, so callers only add their type's figures.
     */
    private Intent intent(AppEntity.ProcessType type) {
        return new Intent(app, ResultActivity.class)
                .putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar)
                .putExtra(Constant.ProcessKey.ProcessType, type);
    }

    /**
     * setup takes the activity through create, start and resume, so the views hold what a real
     * launch shows. Index 0 is the title, 1 the value and 2 the description.
     */
    private String[] shown(Intent intent) {
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        return new String[]{text(activity, R.id.tv_result_title), text(activity, R.id.tv_result_value),
                text(activity, R.id.tv_result_desc)};
    }

    /**
     * A missing view or a non-TextView throws here instead of yielding an empty string.
     */
    private static String text(ResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFiguresOfEachProcessType() {
        // 5 × 1024 × 1024 = 5,242,880 bytes; the L keeps the product, and so the extra, a long.
        long space = 5L * 1024 * 1024;
        String[] clean = shown(intent(AppEntity.ProcessType.CLEAN).putExtra(Constant.ProcessKey.Booster.CleanSpace, space));
        assertEquals(app.getString(R.string.result_clean_title), clean[0]);
        // The value text is the formatted number followed directly by its unit, since AssetCopier
        // returns the two parts separately.
        assertEquals(AssetCopier.formatSize(space) + AssetCopier.formatSizeUnit(space), clean[1]);
        // Callers put 0 as an int when there was nothing to clean.
        assertEquals(app.getString(R.string.result_clean_done),
                shown(intent(AppEntity.ProcessType.CLEAN).putExtra(Constant.ProcessKey.Booster.CleanSpace, 0))[0]);

        // Boost reads its freed space from the PhoneBoost key, not the Booster key used for clean,
        // and formats the UseMemory int, here 63, into result_memory_used.
        String[] boost = shown(intent(AppEntity.ProcessType.PHONE_BOOST)
                .putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, space)
                .putExtra(Constant.ProcessKey.PhoneBoost.UseMemory, 63));
        assertEquals(AssetCopier.formatSize(space) + AssetCopier.formatSizeUnit(space), boost[1]);
        assertEquals(app.getString(R.string.result_memory_used, 63), boost[2]);

        // Expected values go through the same ScanManager singleton as the screen, so the test
        // holds for whichever temperature unit is set.
        ScanManager scan = ScanManager.getInstance();
        String unit = scan.getTemperatureUnit();
        String[] cool = shown(intent(AppEntity.ProcessType.CPU_COOLER)
                .putExtra(Constant.ProcessKey.CpuClean.CPUTempRature, 48)
                .putExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature, 3));
        assertEquals(scan.convertTemp(48) + unit, cool[1]);
        // The extras give 48 now and a drop of 3, so the start was 51. The title shows
        // convertTemp(51) − convertTemp(48), which differs from convertTemp(3) if the conversion
        // adds an offset.
        assertEquals(app.getString(R.string.result_cool_title, (scan.convertTemp(51) - scan.convertTemp(48)) + unit), cool[0]);
        // With a drop of 0 and DoneWithType EMPTY, the title is result_cool_done instead of a drop
        // of nothing.
        assertEquals(app.getString(R.string.result_cool_done), shown(intent(AppEntity.ProcessType.CPU_COOLER)
                .putExtra(Constant.ProcessKey.CpuClean.CPUTempRature, 40)
                .putExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature, 0)
                .putExtra(Constant.ProcessKey.DoneWithType, Constant.DoneWithType.EMPTY))[0]);

        // Saved time comes as separate hour and minute ints, while the three usage times are
        // ready-made strings that the description only splices in.
        String[] battery = shown(intent(AppEntity.ProcessType.BATTERY)
                .putExtra(Constant.ProcessKey.Battery.SaveTimeHour, 1)
                .putExtra(Constant.ProcessKey.Battery.SaveTimeMinute, 25)
                .putExtra(Constant.ProcessKey.Battery.PhoneTimeOn, "9h 10min")
                .putExtra(Constant.ProcessKey.Battery.WifiTimeOn, "7h 5min")
                .putExtra(Constant.ProcessKey.Battery.VidioTimeOn, "4h 40min"));
        assertEquals(app.getString(R.string.result_battery_time, 1L, 25L), battery[1]);
        assertEquals(app.getString(R.string.result_battery_desc, "9h 10min", "7h 5min", "4h 40min"), battery[2]);
    }

    @Test
    public void scoreCountsEachSceneOnceAboveItsLimit() {
        // ScoreManager keeps its state in PrefHelper preferences, so the test reads those keys
        // directly to see what each call changed.
        ScoreManager score = ScoreManager.getInstance(app);
        // Before the first full scan the config's one-day rule does not pass, so nothing opens counting.
        assertFalse(score.shouldShowScore());
        score.onScoreEvent(LibConstants.ScoreScene.JUNK_CLEAN, 10);
        assertEquals(0, PrefHelper.getInt(app, Constant.Pref.SCORE_VALID_TIMES, 0));
        // A day after the first scan it passes, but nothing counts before shouldShowScore has opened the window.
        PrefHelper.putLong(app, Constant.Pref.FIRST_SCAN_TIME, System.currentTimeMillis() - 2 * 86400000L);
        // 2 × 86,400,000 ms puts the first scan two days back, past the day rule, yet this event
        // still counts nothing.
        score.onScoreEvent(LibConstants.ScoreScene.JUNK_CLEAN, 10);
        assertEquals(0, PrefHelper.getInt(app, Constant.Pref.SCORE_VALID_TIMES, 0));
        // Returns false but opens counting for the events below.
        assertFalse(score.shouldShowScore());
        // Two JUNK_CLEAN events and a BOOST of 0 raise the counter to 1 only: a repeated scene
        // adds nothing and 0 is not above BOOST's limit.
        score.onScoreEvent(LibConstants.ScoreScene.JUNK_CLEAN, 10);
        score.onScoreEvent(LibConstants.ScoreScene.JUNK_CLEAN, 10);
        score.onScoreEvent(LibConstants.ScoreScene.BOOST, 0);
        assertEquals(1, PrefHelper.getInt(app, Constant.Pref.SCORE_VALID_TIMES, 0));
        assertFalse(score.shouldShowScore());
        // A CPU_COOL of 2 is over its limit, becomes the second counted scene, and makes the
        // prompt due.
        score.onScoreEvent(LibConstants.ScoreScene.CPU_COOL, 2);
        assertTrue(score.shouldShowScore());
    }

    @Test
    public void scoreWithoutItsConfigUsesTheDefaults() {
        // A scoreConfig of JSON null leaves ScoreManager on its built-in limits.
        CloudConfig.getInstance(app).save(AppEntity.TaskType.APP_CONFIG, "{\"scoreConfig\": null}");
        ScoreManager score = ScoreManager.getInstance(app);
        PrefHelper.putLong(app, Constant.Pref.FIRST_SCAN_TIME, System.currentTimeMillis() - 2 * 86400000L);
        assertFalse(score.shouldShowScore());
        // Under those limits, JUNK_CLEAN 10 and BOOST 10 both count, and two scenes make the
        // prompt due.
        score.onScoreEvent(LibConstants.ScoreScene.JUNK_CLEAN, 10);
        score.onScoreEvent(LibConstants.ScoreScene.BOOST, 10);
        assertTrue(score.shouldShowScore());
        // A SCORE_TIME of now marks a prompt just shown, which makes it not due at once.
        PrefHelper.putLong(app, Constant.Pref.SCORE_TIME, System.currentTimeMillis());
        assertFalse(score.shouldShowScore());
    }

    @Test
    public void resultOffersTheRatingWhenDue() {
        ScoreManager score = ScoreManager.getInstance(app);
        PrefHelper.putLong(app, Constant.Pref.FIRST_SCAN_TIME, System.currentTimeMillis() - 2 * 86400000L);
        // Opens counting and counts one scene, so the boost result's own report is the second.
        score.shouldShowScore();
        score.onScoreEvent(LibConstants.ScoreScene.JUNK_CLEAN, 10);
        // The boost result reports the second scene, which makes the rating due.
        shown(intent(AppEntity.ProcessType.PHONE_BOOST).putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 8L << 20));
        // Robolectric keeps the latest shown dialog; the rating prompt must be an AlertDialog for
        // the cast.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs anything the click posted before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Declining stamps SCORE_TIME and resets the scene counter to 0, so the prompt is not due
        // again.
        assertTrue(PrefHelper.getLong(app, Constant.Pref.SCORE_TIME, 0L) > 0);
        assertEquals(0, PrefHelper.getInt(app, Constant.Pref.SCORE_VALID_TIMES, 0));
        assertFalse(score.shouldShowScore());

        // Clearing SCORE_TIME reopens the flow for the accept path: counting is opened, one scene
        // is counted, and the cooler result adds the second.
        PrefHelper.putLong(app, Constant.Pref.SCORE_TIME, 0L);
        score.shouldShowScore();
        score.onScoreEvent(LibConstants.ScoreScene.JUNK_CLEAN, 10);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent(AppEntity.ProcessType.CPU_COOLER)
                .putExtra(Constant.ProcessKey.CpuClean.CPUTempRature, 45)
                .putExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature, 2)).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting sets IS_ALREADY_SCORE and starts an activity from the screen, and after that
        // the prompt stays off.
        assertTrue(PrefHelper.getBoolean(app, Constant.Pref.IS_ALREADY_SCORE, false));
        assertTrue(shadowOf(activity).getNextStartedActivity() != null);
        assertFalse(score.shouldShowScore());
    }
}
