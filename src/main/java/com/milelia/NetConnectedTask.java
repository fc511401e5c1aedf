package com.milelia;

import android.content.Context;

import com.valbelix.sty.entity.AppEntity;

/**
 * Runs when the network is back: retries the config tasks that failed.
 */
public class NetConnectedTask extends BaseTask {

    @Override
    public AppEntity.TaskType getType() {
        return AppEntity.TaskType.NET_CONNETED;
    }

    @Override
    public boolean execute(Context context) {
        AppStateManager.getInstance().getHelper().runPendingTasks(context);
        return true;
    }
}
