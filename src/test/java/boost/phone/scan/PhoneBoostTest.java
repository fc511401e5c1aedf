/*
 * Robolectric test of PhoneBoostActivity over a faked process list. runApps installs packages and
 * publishes them, plus this app, as running processes. The test then opens the screen, unticks one
 * row and presses boost. It checks which package is stopped, that the boost time is saved and that
 * the result screen follows with the phone-boost type.
 */
package boost.phone.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.milelia.AppSettings;
import com.skiny.huey.okata.R;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import result.ResultActivity;

@RunWith(RobolectricTestRunner.class)
public class PhoneBoostTest {

    /** Installs the packages and reports them running; flags FLAG_SYSTEM where asked. */
    public static void runApps(String[] packages, boolean[] system) {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < packages.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = packages[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packages[i];
            // Only entries whose flag is true get FLAG_SYSTEM and the rest get no flags at all;
            // system is indexed by the packages loop, so it must have at least as many entries as
            // packages.
            info.applicationInfo.flags = system[i] ? ApplicationInfo.FLAG_SYSTEM : 0;
            shadowOf(app.getPackageManager()).installPackage(info);
            // Process ids run from 900001 upward, one per package, with 900000 kept for this app's
            // own process.
            processes.add(new ActivityManager.RunningAppProcessInfo(packages[i], 900001 + i, new String[]{packages[i]}));
        }
        // This app is listed as running too, so the count of two rows shows that the screen leaves
        // its own process out.
        processes.add(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 900000, new String[]{app.getPackageName()}));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    @Test
    public void boostStopsOnlyTheSelectedApps() {
        runApps(new String[]{"com.example.game", "com.android.phone", "com.example.chat"}, new boolean[]{false, true, false});
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, PhoneBoostActivity.class)
                .putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
        PhoneBoostActivity activity = Robolectric.buildActivity(PhoneBoostActivity.class, start).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_boost_apps);
        // Runs the tasks queued on the main looper so the adapter holds its rows before they are
        // counted and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Neither the system app nor this app is offered.
        assertEquals(2, list.getAdapter().getItemCount());
        // The second row (com.example.chat) is unticked, so only the game is stopped.
        ((CheckBox) list.getChildAt(1).findViewById(R.id.cb_process)).performClick();

        activity.findViewById(R.id.btn_boost).performClick();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Robolectric's activity manager shadow records the package passed to
        // killBackgroundProcesses. Only the game is left, since the chat row was unticked and the
        // system app was never listed.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        assertTrue(AppSettings.getInstance().getLongValue(AppSettings.BoostKeys.LAST_TIME, 0L) > 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        // The next screen gets the phone-boost process type and a UseMemory extra, and the boost
        // screen finishes itself.
        assertEquals(AppEntity.ProcessType.PHONE_BOOST, next.getSerializableExtra(Constant.ProcessKey.ProcessType));
        assertTrue(next.hasExtra(Constant.ProcessKey.PhoneBoost.UseMemory));
        assertTrue(activity.isFinishing());
    }
}
