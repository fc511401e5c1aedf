/*
 * Shows the about screen: the app's version name, a marker that appears when UpdateChecker reports
 * an update, and terms and policy entries. Tapping terms or policy opens WebViewActivity with a
 * page address and title. Tapping the update row opens the store page for this package when an
 * update exists, or shows a toast otherwise. Any options menu item closes the screen.
 */
package is.setting.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.AppLauncher;
import com.milelia.BaseActivity;
import com.milelia.UpdateChecker;
import com.skiny.huey.okata.R;

import app.main.MainApplication;

import web.WebViewActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout layoutItem;
    private TextView tvTerms;
    private TextView tvPolicy;
    private TextView contentDetail;
    private ImageView ivTips;

    /**
     * Sets the back arrow as the home indicator; onOptionsItemSelected closes the screen when it
     * is tapped.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.about_setting);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    }

    private void initViews() {
        tvTerms = (TextView) findViewById(R.id.tv_terms);
        tvPolicy = (TextView) findViewById(R.id.tv_policy);
        layoutItem = (RelativeLayout) findViewById(R.id.layout_item);
        contentDetail = (TextView) findViewById(R.id.content_detail);
        ivTips = (ImageView) findViewById(R.id.iv_tips);

        // If the package lookup fails, the error is printed and the version text keeps its layout
        // value.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            contentDetail.setText(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checked once here, since initViews runs only from onCreate.
        if (UpdateChecker.getInstance(this).hasUpdate()) {
            ivTips.setVisibility(View.VISIBLE);
        } else {
            ivTips.setVisibility(View.GONE);
        }
        tvTerms.setOnClickListener(this);
        tvPolicy.setOnClickListener(this);
        layoutItem.setOnClickListener(this);
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Terms and policy share one branch, so both open the same page with the same title
            // taken from the terms string.
            case R.id.tv_terms:
            case R.id.tv_policy:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "https://site.example/privacy-policy");
                intent.putExtra("title", getResources().getString(R.string.about_terms));
                startActivity(intent);
                break;
            case R.id.layout_item:

                // hasUpdate is asked again at tap time instead of reusing the icon's state.
                if (UpdateChecker.getInstance(this).hasUpdate()) {
                    AppLauncher.openMarket(this, MainApplication.getInstance().getPackageName());
                } else {
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.upgrade_no_update), Toast.LENGTH_LONG);
                    // The toast sits at the bottom, offset 30 pixels upward.
                    toast.setGravity(Gravity.BOTTOM, 0, 30);
                    toast.show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_setting);
        initToolbar();
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // finish runs for any selected item, not only the home arrow.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
