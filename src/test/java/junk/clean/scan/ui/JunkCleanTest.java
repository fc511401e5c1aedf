/*
 * Robolectric tests for JunkScanner, JunkScanActivity and ResultActivity. Files are planted in the
 * app cache and in external Download, a scan runs, and getJunkHeadInfos is checked group by group:
 * group 0 holds the cache, group 1 the APK and group 2 the log, while the .jpg is never collected.
 * The first test cleans through the activity's button, then follows its intent into ResultActivity
 * and checks that no scan is due. The second test cleans one group directly. scanAndWait runs a
 * scan and waits for onAllFinish, and each test calls it first so any scan started by app start
 * ends before files are planted.
 */
package junk.clean.scan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.google.android.gms.cl.data.AbstractJunkInfo;
import com.milelia.AppSettings;
import com.milelia.AssetCopier;
import com.milelia.CleanStatus;
import com.milelia.JunkScanner;
import com.skiny.huey.okata.R;
import com.valbelix.sty.Iface.CleanScanCallBack;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.JunkHeadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import app.main.TestSupport;
import result.ResultActivity;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {

    @Test
    public void plantedJunkIsFoundCleanedAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        scanAndWait(app);
        // Planted sizes: 300000 in cache and 2000 in the log count as junk (302000 in all), while
        // the 1000-byte photo does not.
        File cache = plant(new File(app.getCacheDir(), "planted.bin"), 300000);
        File log = plant(new File(Environment.getExternalStorageDirectory(), "Download/trace.log"), 2000);
        File keep = plant(new File(Environment.getExternalStorageDirectory(), "Download/photo.jpg"), 1000);

        Intent start = new Intent(app, JunkScanActivity.class)
                .putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
        JunkScanActivity activity = Robolectric.buildActivity(JunkScanActivity.class, start).setup().get();
        // The clean button becomes enabled when the screen's scan is done, so that is the signal
        // to read the results.
        TestSupport.runUntil(() -> activity.findViewById(R.id.btn_junk_clean).isEnabled());
        List<JunkHeadInfo> heads = JunkScanner.getInstance().getJunkHeadInfos();
        assertEquals(4, heads.size());
        assertTrue(paths(heads.get(0)).contains(app.getCacheDir().getPath()));
        assertTrue(paths(heads.get(2)).contains(log.getPath()));
        assertFalse(paths(heads.get(2)).contains(keep.getPath()));
        long junk = JunkScanner.getInstance().getJunkSize();
        // This is at least 302000 rather than exactly that, since the scan may also find other
        // junk.
        assertTrue(junk >= 302000);
        // The shown size is formatSize and formatSizeUnit joined with no space between them.
        assertEquals(AssetCopier.formatSize(junk) + AssetCopier.formatSizeUnit(junk),
                ((TextView) activity.findViewById(R.id.tv_junk_size)).getText().toString());

        activity.findViewById(R.id.btn_junk_clean).performClick();
        // The activity finishes once cleaning is done, and only then are the files and the next
        // intent checked.
        TestSupport.runUntil(() -> activity.isFinishing());
        assertFalse(cache.exists());
        assertFalse(log.exists());
        assertTrue(keep.exists());
        assertTrue(AppSettings.getInstance().getLongValue(AppSettings.CleanKeys.LAST_TIME, 0L) > 0);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.CLEAN, next.getSerializableExtra(Constant.ProcessKey.ProcessType));
        long cleaned = next.getLongExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
        // The cleaned amount carried to the result screen covers at least the 302000 planted
        // bytes.
        assertTrue(cleaned >= 302000);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, next).setup().get();
        assertEquals(AssetCopier.formatSize(cleaned) + AssetCopier.formatSizeUnit(cleaned),
                ((TextView) result.findViewById(R.id.tv_result_value)).getText().toString());

        // Just cleaned: no scan is due, so the home and the pops go straight to the result.
        assertFalse(CleanStatus.getInstance().needsClean());
        // Right after a clean, isScanNeeded is false and startScan returns false, so the null
        // callback is never used.
        assertFalse(JunkScanner.getInstance().isScanNeeded());
        assertFalse(JunkScanner.getInstance().startScan(null));
    }

    @Test
    public void scanRulesFollowTheLastScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A scan already running (the app start may begin one) is joined, so let it end first.
        scanAndWait(app);
        // The APK is planted after the first scan, so only the second scan can put it in group 1.
        File apk = plant(new File(Environment.getExternalStorageDirectory(), "Download/old.apk"), 5000);
        scanAndWait(app);
        List<JunkHeadInfo> heads = JunkScanner.getInstance().getJunkHeadInfos();
        assertTrue(paths(heads.get(1)).contains(apk.getPath()));
        assertTrue(JunkScanner.getInstance().hasJunk());
        // While junk remains, isScanNeeded reports true.
        assertTrue(JunkScanner.getInstance().isScanNeeded());

        // Cleaning one group deletes its files and leaves the others.
        JunkScanner.getInstance().clean(com.google.android.gms.cl.data.JunkType.APKJUNK);
        assertFalse(apk.exists());
        // The JunkHeadInfo fetched before cleaning is emptied in place, so the list held by this
        // test sees the change.
        assertTrue(heads.get(1).junkInfoList.isEmpty());
    }

    private static void scanAndWait(Application app) throws Exception {
        // A one-element array lets the anonymous callback set a flag that the runUntil lambda can
        // read.
        final boolean[] finished = new boolean[1];
        JunkScanner.getInstance().scan(app, new CleanScanCallBack() {
            public void onScanStart() {
            }

            public void onAllFinish() {
                finished[0] = true;
            }

            public void onRefresh() {
            }

            public void onScanFileChange(String path) {
            }
        });
        TestSupport.runUntil(() -> finished[0]);
    }

    private static String paths(JunkHeadInfo head) {
        StringBuilder sb = new StringBuilder();
        // Paths are joined one per line, so contains can match a whole path or a directory prefix
        // such as the cache dir.
        for (AbstractJunkInfo info : head.junkInfoList) sb.append(info.getPath()).append('\n');
        return sb.toString();
    }

    private static File plant(File file, int size) throws IOException {
        // This creates the Download folder on external storage when it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file is filled with size zero bytes.
            out.write(new byte[size]);
        }
        return file;
    }
}
