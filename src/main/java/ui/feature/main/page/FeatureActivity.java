package ui.feature.main.page;

import com.milelia.PlainPageActivity;
import com.skiny.huey.okata.R;

/**
 * The features screen, opened from its push.
 */
public class FeatureActivity extends PlainPageActivity {

    @Override
    protected int getPageTitle() {
        return R.string.title_feature;
    }
}
