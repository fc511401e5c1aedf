package com.milelia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.valbelix.sty.constant.Constant;
import com.skiny.huey.okata.R;

import java.io.Serializable;

/**
 * Base of the app's screens. Reads the launch extras in handleIntent (from onCreate and
 * onNewIntent). A screen whose isHaveToolbar is true gets the Toolbar with id "toolbar" of its
 * layout as its action bar when it sets its content view.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public static final String EXTRA_VIEW_TYPE = "view_type";
    public static final String EXTRA_OPTIMIZE_MODE = "optimize_mode";

    /** Where the screen was opened from, or null when the intent does not say. */
    protected Constant.ProcessKey.ProcessTypeFromSource launchSource;
    protected int viewType;
    protected int optimizeMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    protected void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Serializable source = intent.getSerializableExtra(Constant.ProcessKey.ProcessTypeSource);
        launchSource = source instanceof Constant.ProcessKey.ProcessTypeFromSource
                ? (Constant.ProcessKey.ProcessTypeFromSource) source : null;
        viewType = intent.getIntExtra(EXTRA_VIEW_TYPE, 0);
        optimizeMode = intent.getIntExtra(EXTRA_OPTIMIZE_MODE, 0);
    }

    protected boolean isHaveToolbar() {
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolbar();
    }

    private void initToolbar() {
        if (!isHaveToolbar()) {
            return;
        }
        View view = findViewById(R.id.toolbar);
        if (view instanceof Toolbar) {
            setSupportActionBar((Toolbar) view);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            exitPage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Leaves the screen. */
    protected void exitPage() {
        finish();
    }
}
