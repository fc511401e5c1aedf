package com.milelia;

import android.content.Context;

import com.valbelix.sty.entity.AppEntity;

/**
 * Fetches the ad config; a changed one is reloaded into AdManager and AdIntervalManager.
 */
public class AdConfigTask extends BaseTask {

    public AdConfigTask(Context context) {
        super(context);
    }

    @Override
    public AppEntity.TaskType getType() {
        return AppEntity.TaskType.AD_CONFIG;
    }

    @Override
    protected void onChanged(Context context) {
        AdManager.getInstance().loadAdConfig();
        AdManager.getInstance().refreshAdTimeStep();
        AdIntervalManager.getInstance().loadAdConfig();
        AdIntervalManager.getInstance().applyConfig();
    }
}
