package privacy.browser.ui;

import com.milelia.PlainPageActivity;
import com.skiny.huey.okata.R;

/**
 * The privacy screen, opened from the sidebar.
 */
public class BrowserLockActivity extends PlainPageActivity {

    @Override
    protected int getPageTitle() {
        return R.string.title_privacy;
    }
}
