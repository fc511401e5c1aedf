package app.system.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milelia.PopManager;

/**
 * Screen events: when the user unlocks the phone, a pop is asked for.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            PopManager.getInstance(context.getApplicationContext()).showRandomPop();
        }
    }
}
