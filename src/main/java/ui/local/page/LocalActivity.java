package ui.local.page;

import android.os.Bundle;

import com.milelia.BaseActivity;
import com.skiny.huey.okata.R;

/**
 * The local screen, opened from its push.
 */
public class LocalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(R.string.title_local);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }
}
