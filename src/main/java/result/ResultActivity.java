/*
 * Shows the result of a finished clean, boost, CPU cool or battery save and feeds it to the rating
 * flow. showResult reads the type and figures from the intent extras and picks a title, value and
 * description for that type. It writes them to the three text views bound in onCreate, reports the
 * scene and a count to ScoreManager, and opens the rating dialog when ScoreManager says it is due.
 * handleIntent runs the same path for a later intent, but only once the views exist. number and
 * text read extras loosely, so a missing or differently typed figure yields 0 or "-" instead of
 * failing.
 */
package result;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.cm.clnlib.LibConstants;
import com.milelia.AppLauncher;
import com.milelia.AssetCopier;
import com.milelia.BaseActivity;
import com.milelia.PrefHelper;
import com.milelia.ScoreManager;
import com.skiny.huey.okata.R;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.mgr.ScanManager;

import java.io.Serializable;

/**
 * The outcome of a clean, boost, CPU cool or battery save, read from the extras of its
 * ProcessType. Reports the scene to ScoreManager and offers the rating when it is due.
 */
public class ResultActivity extends BaseActivity {
    /**
     * Bytes per megabyte, 1,048,576. Clean and boost counts are whole megabytes, so 5,242,880
     * bytes report 5 and anything under 1 MB reports 0.
     */
    private static final long MB = 1024 * 1024;
    private TextView titleText;
    private TextView valueText;
    private TextView descText;
    private AlertDialog scoreDialog;

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        titleText = (TextView) findViewById(R.id.tv_result_title);
        valueText = (TextView) findViewById(R.id.tv_result_value);
        descText = (TextView) findViewById(R.id.tv_result_desc);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        showResult(getIntent());
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The views are null until onCreate has run setContentView and findViewById, so an intent
        // handled earlier is ignored here; onCreate then shows its own intent.
        if (titleText != null) {
            showResult(intent);
        }
    }

    private void showResult(Intent intent) {
        Serializable extra = intent.getSerializableExtra(Constant.ProcessKey.ProcessType);
        // Any extra that is not a ProcessType becomes null and matches no branch, so the screen
        // keeps the generic done title with empty texts and no score event is sent.
        AppEntity.ProcessType type = extra instanceof AppEntity.ProcessType ? (AppEntity.ProcessType) extra : null;
        // An EMPTY done type forces the plain done title in every branch, even when the figures
        // are positive, but the count is still reported.
        boolean empty = Constant.DoneWithType.EMPTY.equals(intent.getStringExtra(Constant.ProcessKey.DoneWithType));
        String title = getString(R.string.result_done);
        String value = "";
        String desc = "";
        String scene = null;
        long count = 0;
        if (type == AppEntity.ProcessType.CLEAN) {
            long space = number(intent, Constant.ProcessKey.Booster.CleanSpace);
            scene = LibConstants.ScoreScene.JUNK_CLEAN;
            count = space / MB;
            if (space > 0 && !empty) {
                title = getString(R.string.result_clean_title);
                value = AssetCopier.formatSizeText(space);
            } else {
                title = getString(R.string.result_clean_done);
            }
        } else if (type == AppEntity.ProcessType.PHONE_BOOST) {
            long space = number(intent, Constant.ProcessKey.PhoneBoost.CleanSpace);
            long used = number(intent, Constant.ProcessKey.PhoneBoost.UseMemory);
            scene = LibConstants.ScoreScene.BOOST;
            count = space / MB;
            if (space > 0 && !empty) {
                title = getString(R.string.result_boost_title);
                value = AssetCopier.formatSizeText(space);
            } else {
                title = getString(R.string.result_boost_done);
            }
            if (used > 0) {
                desc = getString(R.string.result_memory_used, used);
            }
        } else if (type == AppEntity.ProcessType.CPU_COOLER) {
            // Temperatures may arrive as int or long and are narrowed to int for convertTemp.
            int temp = (int) number(intent, Constant.ProcessKey.CpuClean.CPUTempRature);
            int drop = (int) number(intent, Constant.ProcessKey.CpuClean.CPUDropedTempRature);
            ScanManager scanManager = ScanManager.getInstance();
            String unit = scanManager.getTemperatureUnit();
            scene = LibConstants.ScoreScene.CPU_COOL;
            count = drop;
            value = scanManager.convertTemp(temp) + unit;
            if (drop > 0 && !empty) {
                // The amount saved is the difference of the two converted temperatures, so it is
                // in the user's unit; for example, if convertTemp leaves values unchanged, temp 40
                // and drop 5 give 45 − 40 = 5.
                title = getString(R.string.result_cool_title,
                        (scanManager.convertTemp(temp + drop) - scanManager.convertTemp(temp)) + unit);
            } else {
                title = getString(R.string.result_cool_done);
            }
        } else if (type == AppEntity.ProcessType.BATTERY) {
            long hours = number(intent, Constant.ProcessKey.Battery.SaveTimeHour);
            long minutes = number(intent, Constant.ProcessKey.Battery.SaveTimeMinute);
            scene = LibConstants.ScoreScene.BATTERY;
            // The battery count is the total minutes saved: 1 hour and 30 minutes give 90.
            count = hours * 60 + minutes;
            if (count > 0 && !empty) {
                title = getString(R.string.result_battery_title);
                value = getString(R.string.result_battery_time, hours, minutes);
            } else {
                title = getString(R.string.result_battery_done);
            }
            // The battery description is always set, with "-" for any of the three on-times that
            // is absent.
            desc = getString(R.string.result_battery_desc,
                    text(intent, Constant.ProcessKey.Battery.PhoneTimeOn),
                    text(intent, Constant.ProcessKey.Battery.WifiTimeOn),
                    text(intent, Constant.ProcessKey.Battery.VidioTimeOn));
        }
        titleText.setText(title);
        valueText.setText(value);
        descText.setText(desc);

        ScoreManager scoreManager = ScoreManager.getInstance(this);
        // Scene is null only for an unknown type; the rating check below still runs in that case.
        if (scene != null) {
            scoreManager.onScoreEvent(scene, count);
        }
        if (scoreManager.shouldShowScore()) {
            showScoreDialog();
        }
    }

    private void showScoreDialog() {
        // Keeps a second dialog from opening when showResult runs again for a new intent while one
        // is still showing.
        if (scoreDialog != null && scoreDialog.isShowing()) {
            return;
        }
        scoreDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.score_title)
                .setMessage(R.string.score_message)
                .setPositiveButton(R.string.score_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Records that the user has rated before sending them to the store page of
                        // this app's own package.
                        PrefHelper.putBoolean(ResultActivity.this, Constant.Pref.IS_ALREADY_SCORE, true);
                        AppLauncher.openMarket(ResultActivity.this, getPackageName());
                    }
                })
                .setNegativeButton(R.string.score_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores when the user postponed and resets ScoreManager's score state.
                        PrefHelper.putLong(ResultActivity.this, Constant.Pref.SCORE_TIME, System.currentTimeMillis());
                        ScoreManager.getInstance(ResultActivity.this).resetScoreState();
                    }
                })
                .create();
        scoreDialog.show();
    }

    /** Callers put these figures as int or long. */
    private static long number(Intent intent, String key) {
        // getExtras is null when the intent carries no extras. A missing key, a null value or a
        // non-numeric value all give 0, and int and long are both widened by longValue.
        Object value = intent.getExtras() == null ? null : intent.getExtras().get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    private static String text(Intent intent, String key) {
        // Missing or null extras show as "-"; any other value is shown in its String.valueOf form.
        Object value = intent.getExtras() == null ? null : intent.getExtras().get(key);
        return value == null ? "-" : String.valueOf(value);
    }
}
