/*
 * Shows a popup for the app described by the ScanEntry passed as the "AppInfo" extra, with its
 * icon and label. The user can dismiss it or open the system uninstall screen for that package.
 * While it is open, a receiver watches ACTION_CLOSE_SYSTEM_DIALOGS and ends the whole process when
 * the reason is the home or recent-apps key. Menu and Back close only the popup. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package app.virus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbelix.sty.constant.PrefConstants;
import com.milelia.ScanEntry;
import com.skiny.huey.okata.R;

public class VirusPopActivity extends Activity {
	private ScanEntry appInfo;

	// 监听广播，如果是Home键或最近任务键就结束本进程
	private final BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
		final String reasonKey = PrefConstants.REASON;
		final String homeKeyValue = PrefConstants.HOME_KEY;
		final String recentAppsValue = PrefConstants.RECENT_APPS;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the reason extra decides; a missing reason or any other reason value leaves the
			// popup open.
			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(reasonKey);
				if (reason != null) {
					if (reason.equals(homeKeyValue)
							|| reason.equals(recentAppsValue)) {
						exitApp();
					}
				}
			}
		}
	};

	// 注册监听按下Home键的Receiver
	private void registerCloseReceiver() {
		final IntentFilter filter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(closeDialogReceiver, filter);
	}

	private void loadAppInfo() {
		// The launching intent must carry extras holding a ScanEntry under "AppInfo". This has to
		// run before initViews, which dereferences appInfo.
		appInfo = (ScanEntry) getIntent().getExtras().getSerializable(
				"AppInfo");
	}

	private void initViews() {
		RelativeLayout rlCancel = (RelativeLayout) findViewById(R.id.rl_cancel);
		ImageView ivAppIcon = (ImageView) findViewById(R.id.iv_virus_icon);
		TextView tvAppName = (TextView) findViewById(R.id.tv_virus_name);
		Button btClean = (Button) findViewById(R.id.btn_clip_cancel);
		ivAppIcon.setImageDrawable(appInfo.loadIcon(this));
		tvAppName.setText(appInfo.getLabel());

		rlCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Builds a package: URI for ACTION_DELETE. NEW_TASK lets the uninstall screen
				// start on its own after this popup has finished.
				Uri packageUri = Uri.parse("package:"
						+ appInfo.getPackageName());
				Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		final int keyCode = event.getKeyCode();
		// Menu and Back finish the popup on both key down and key up, and the event is still
		// passed on to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			finish();
			break;
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	// 销毁本进程
	public void exitApp() {

		System.exit(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_virus_pop);
		loadAppInfo();
		initViews();
		registerCloseReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerCloseReceiver in onCreate, so the receiver does not outlive the
		// activity.
		this.unregisterReceiver(closeDialogReceiver);
	}

}
