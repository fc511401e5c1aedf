package feedback.mail.compose.ui;

import com.milelia.PlainPageActivity;
import com.skiny.huey.okata.R;

/**
 * The feedback screen, opened from the sidebar.
 */
public class FeedbackActivity extends PlainPageActivity {

    @Override
    protected int getPageTitle() {
        return R.string.title_feedback;
    }
}
