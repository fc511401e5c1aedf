package monitor.ui;

import android.os.Bundle;

import com.milelia.BaseActivity;
import com.skiny.huey.okata.R;

/**
 * The monitor screen, opened from the sidebar.
 */
public class MonitorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(R.string.title_monitor);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }
}
