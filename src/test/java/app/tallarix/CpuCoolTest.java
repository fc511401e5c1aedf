/*
 * Robolectric test of CpuCoolActivity opened from the sidebar with nine fake running apps. The
 * scan lists eight of them. The clean button then empties the list, stops the apps, records
 * TallaRixKeys.LAST_TIME and opens ResultActivity with a CPU_COOLER result whose drop is 0 to 5
 * degrees. A second part calls CpuCoolPresenter directly, passing the current sensor reading, and
 * expects a zero drop and the EMPTY done type.
 */
package app.tallarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.cl.manager.SensorManager;
import com.milelia.AppSettings;
import com.milelia.CpuCoolPresenter;
import com.skiny.huey.okata.R;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import boost.phone.scan.PhoneBoostTest;
import result.ResultActivity;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolTest {

    @Test
    public void cleanEmptiesTheListAndOpensTheResult() {
        // The flags pair with the packages by index. Only the second entry, com.android.phone, is
        // flagged true.
        PhoneBoostTest.runApps(new String[]{"com.example.game", "com.android.phone", "com.example.chat", "com.example.a3",
                "com.example.a4", "com.example.a5", "com.example.a6", "com.example.a7", "com.example.a8"},
                new boolean[]{false, true, false, false, false, false, false, false, false});
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, CpuCoolActivity.class)
                .putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
        CpuCoolActivity activity = Robolectric.buildActivity(CpuCoolActivity.class, start).setup().get();
        // Four seconds of looper time lets the delayed steps posted during the scan run before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_scan_cpu);
        // Neither the system app nor this app itself is listed.
        assertEquals(8, list.getAdapter().getItemCount());

        activity.findViewById(R.id.clean_btn).performClick();
        // The same wait lets the one-by-one removals and the final clean step finish before the
        // list and the killed package are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, list.getAdapter().getItemCount());
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Seven go one at a time; the last one, left for the clean-all step, is stopped too.
        assertEquals("com.example.a8", shadowOf(am).getBackgroundPackage());
        assertTrue(AppSettings.getInstance().getLongValue(AppSettings.TallaRixKeys.LAST_TIME, 0L) > 0);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.CPU_COOLER, next.getSerializableExtra(Constant.ProcessKey.ProcessType));
        int drop = next.getIntExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature, -1);
        // The drop must be 0 to 5, and the reported temperature at least 50 minus the drop. For
        // example, a drop of 3 allows any temperature of 47 or more.
        assertTrue(drop >= 0 && drop <= 5);
        assertTrue(next.getIntExtra(Constant.ProcessKey.CpuClean.CPUTempRature, 0) >= 50 - drop);
        assertTrue(activity.isFinishing());

        // A sensor that has not fallen below the shown temperature claims no drop.
        CpuCoolPresenter presenter = new CpuCoolPresenter(activity);
        presenter.onClean();
        presenter.showResult(Constant.ProcessKey.ProcessTypeFromSource.fromsidebar, SensorManager.getCpuTemp(), null);
        // The first result intent was already taken above, so this one comes from the direct
        // showResult call.
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(0, next.getIntExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature, -1));
        assertEquals(Constant.DoneWithType.EMPTY, next.getStringExtra(Constant.ProcessKey.DoneWithType));
    }
}
