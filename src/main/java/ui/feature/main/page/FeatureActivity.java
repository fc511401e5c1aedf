package ui.feature.main.page;

import android.os.Bundle;

import com.milelia.BaseActivity;
import com.skiny.huey.okata.R;

/**
 * The features screen, opened from its push.
 */
public class FeatureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(R.string.title_feature);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }
}
