package app.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.milelia.ThreadUtils;
import com.skiny.huey.okata.R;

import clean.home.CleanMainActivity;

/**
 * Launcher screen. It queues its step behind the app's start task on the background thread, so
 * the home opens once what the home reads (ScanManager.init) is ready.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openHome();
                    }
                });
            }
        });
    }

    private void openHome() {
        if (!isFinishing()) {
            startActivity(new Intent(this, CleanMainActivity.class));
            finish();
        }
    }
}
