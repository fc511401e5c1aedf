package ui.local.page;

import com.milelia.PlainPageActivity;
import com.skiny.huey.okata.R;

/**
 * The local screen, opened from its push.
 */
public class LocalActivity extends PlainPageActivity {

    @Override
    protected int getPageTitle() {
        return R.string.title_local;
    }
}
