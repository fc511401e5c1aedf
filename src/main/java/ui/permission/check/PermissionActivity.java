package ui.permission.check;

import android.os.Bundle;
import android.widget.TextView;

import com.milelia.PlainPageActivity;
import com.skiny.huey.okata.R;

/**
 * The permission check for one app, opened from its push with the app's package under "PKG_KEY".
 */
public class PermissionActivity extends PlainPageActivity {

    @Override
    protected int getPageTitle() {
        return R.string.title_permission;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.plain_text)).setText(getString(R.string.permission_package, getIntent().getStringExtra("PKG_KEY")));
    }
}
