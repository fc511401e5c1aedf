package ui.permission.check;

import android.os.Bundle;
import android.widget.TextView;

import com.milelia.BaseActivity;
import com.skiny.huey.okata.R;

/**
 * The permission check for one app, opened from its push with the app's package under "PKG_KEY".
 */
public class PermissionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(R.string.title_permission);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.plain_text)).setText(getString(R.string.permission_package, getIntent().getStringExtra("PKG_KEY")));
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }
}
