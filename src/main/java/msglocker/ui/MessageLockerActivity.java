package msglocker.ui;

import com.milelia.PlainPageActivity;
import com.skiny.huey.okata.R;

/**
 * The message locker screen, opened from the sidebar.
 */
public class MessageLockerActivity extends PlainPageActivity {

    @Override
    protected int getPageTitle() {
        return R.string.title_message_locker;
    }
}
