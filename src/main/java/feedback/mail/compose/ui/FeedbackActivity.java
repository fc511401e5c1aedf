package feedback.mail.compose.ui;

import android.os.Bundle;

import com.milelia.BaseActivity;
import com.skiny.huey.okata.R;

/**
 * The feedback screen, opened from the sidebar.
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(R.string.title_feedback);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }
}
