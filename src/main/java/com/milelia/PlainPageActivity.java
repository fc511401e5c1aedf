package com.milelia;

import android.os.Bundle;

import com.skiny.huey.okata.R;

/**
 * A screen of the plain layout: a toolbar with the page's title and the back arrow, and a text.
 */
public abstract class PlainPageActivity extends BaseActivity {

    protected abstract int getPageTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitle(getPageTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }
}
