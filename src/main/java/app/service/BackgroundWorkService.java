/*
 * Runs background jobs one at a time on the IntentService worker thread, choosing each job by the
 * intent action. Most actions are matched case-insensitively; the network action uses exact
 * equals. Callers use sendAction with an action string, or sendNotification with a
 * BroadCastNotfyType. That type travels as its ordinal in an int extra keyed by the action name
 * and is mapped back in handleNotifyType. Jobs copy assets, cancel the persistent notification, or
 * dispatch AppEntity.TaskType tasks through AppStateManager's helper.
 */
package app.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.milelia.AppStateManager;
import com.milelia.AssetCopier;
import com.milelia.PushManager;

import app.main.MainApplication;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
@SuppressLint("NewApi")
public class BackgroundWorkService extends IntentService {


    private static final String ACTION_LINE_CLIP_FLASH_LIGHT = "com.skiny.huey.okata.service.action.ACTION_FLASH_LIGHT";

    private static final String ACTION_APP_START = "com.skiny.huey.okata.service.action.ACTION_APP_START";

    private static final String ACTION_BROAD_NOTIFICATION =
            "com.skiny.huey.okata.service.action.ACTION_BROAD_NOTIFICATION";


    private static final String ACTION_NET_CONNECTED = "com.skiny.huey.okata.service.action.ACTION_NET_CONNECTED";
    /**
     * Only ordinals cross the intent boundary, so reordering or inserting constants changes what
     * an already queued intent means. APP_CONF_FILE_CHANGE reaches the default branch and does
     * nothing.
     */
    public enum BroadCastNotfyType {
        APP_CONFIG_CHANGE,
        APP_CONF_FILE_CONFIG_CHANGE,
        APP_CONF_FILE_CHANGE,
    }

    public BackgroundWorkService() {
        super("BackgroudWorkService");
    }


    /**
     * Cancels the persistent notification when it should not show. Otherwise it copies the asset
     * list into the app context instead.
     */
    private void refreshConfig() {

        if (!PushManager.shouldShowPersistNotify(this)) {
            PushManager.cancelPersistNotification(MainApplication.getAppContext());
        } else {
            AssetCopier.copyAssets(MainApplication.getAppContext(),
                    AssetCopier.getAssetList());
        }
    }


    private void handleNotifyType(int type) {
        // Rejects the -1 returned for a missing extra and any ordinal outside the enum; with three
        // constants, only 0, 1 and 2 pass.
        if (type< 0 || type >= BroadCastNotfyType.values().length) {
            return;
        }
        BroadCastNotfyType notifyType = BroadCastNotfyType.values()[type];
        switch (notifyType) {
            case APP_CONFIG_CHANGE:
               refreshConfig();
               break;
            case APP_CONF_FILE_CONFIG_CHANGE:
                onConfigFileChanged();
                break;
            default:
                break;
        }

    }

    /**
     * Packs the type as its ordinal so the service can read it back with getIntExtra.
     */
    public static void sendNotification(Context ctx, BroadCastNotfyType t) {
        Intent i= new Intent(ctx, BackgroundWorkService.class);
        i.setAction(ACTION_BROAD_NOTIFICATION);
        i.putExtra(ACTION_BROAD_NOTIFICATION, t.ordinal());
        ctx.startService(i);
    }

    /**
     * A null context or empty action is dropped silently rather than starting the service.
     */
    public static void sendAction(Context ctx, String action) {
        if (ctx == null || TextUtils.isEmpty(action))
            return;
        Intent i= new Intent(ctx, BackgroundWorkService.class);
        i.setAction(action);
        ctx.startService(i);
    }


    private void onNetworkConnected() {
        AppStateManager.getInstance().getHelper().dispatch(this, AppEntity.TaskType.NET_CONNETED);
    }

    private void onConfigFileChanged() {
    }


    /**
     * Queues five configuration tasks in a fixed order through the same helper, all on this worker
     * thread.
     */
    public void fetchAllConfigs() {
        AppStateManager.getInstance().getHelper().dispatch(this, AppEntity.TaskType.APP_CONFIG);

        AppStateManager.getInstance().getHelper().dispatch(this, AppEntity.TaskType.APP_CONF_FILE);

        AppStateManager.getInstance().getHelper().dispatch(this, AppEntity.TaskType.UPDATE_CONFIG);

        AppStateManager.getInstance().getHelper().dispatch(this, AppEntity.TaskType.AD_CONFIG);

        AppStateManager.getInstance().getHelper().dispatch(this, AppEntity.TaskType.PUSH_CONFIG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored.
        if (intent != null) {
            final String action = intent.getAction();
            // An empty action and the open/close-logo action are dropped without doing any work.
            if (TextUtils.isEmpty(action) || Constant.IntentAction.INTNT_TYPE_OPEN_CLOSE_LOGO.equalsIgnoreCase(action))
                return;

            if (ACTION_LINE_CLIP_FLASH_LIGHT.equalsIgnoreCase(action)) {
                AssetCopier.copyAssets(MainApplication.getAppContext(),
                        AssetCopier.getAssetList());
            } else if (action.equalsIgnoreCase(ACTION_APP_START)) {
                fetchAllConfigs();
            } else if ( action.equalsIgnoreCase(ACTION_BROAD_NOTIFICATION)) {
                // Defaults to -1 when the extra is absent, which handleNotifyType then rejects.
                int extra = intent.getIntExtra(ACTION_BROAD_NOTIFICATION, -1);
                handleNotifyType(extra);
            } else if (ACTION_NET_CONNECTED.equals(action)) {
                onNetworkConnected();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
