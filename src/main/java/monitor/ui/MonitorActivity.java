package monitor.ui;

import com.milelia.PlainPageActivity;
import com.skiny.huey.okata.R;

/**
 * The monitor screen, opened from the sidebar.
 */
public class MonitorActivity extends PlainPageActivity {

    @Override
    protected int getPageTitle() {
        return R.string.title_monitor;
    }
}
