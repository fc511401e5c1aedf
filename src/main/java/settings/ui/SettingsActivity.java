/*
 * A settings menu with three rows, privacy settings, language and about, each opening its own
 * screen; the toolbar's navigation button closes this one. The activity is the click listener for
 * all three rows and tells them apart by view id in onClick.
 */
package settings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.milelia.BaseActivity;
import com.skiny.huey.okata.R;

import app.language.LanguageActivity;
import app.privacy.PrivacySettingsPage;
import is.setting.about.AboutActivity;

/** The sidebar's settings: privacy settings, language and about. */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen rather than navigating up to a fixed parent.
                finish();
            }
        });
        findViewById(R.id.row_privacy).setOnClickListener(this);
        findViewById(R.id.row_language).setOnClickListener(this);
        findViewById(R.id.row_about).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other id falls through and does nothing. A new row needs both a setOnClickListener
        // call in onCreate and a case here.
        switch (v.getId()) {
            case R.id.row_privacy:
                startActivity(new Intent(this, PrivacySettingsPage.class));
                break;
            case R.id.row_language:
                startActivity(new Intent(this, LanguageActivity.class));
                break;
            case R.id.row_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }
}
