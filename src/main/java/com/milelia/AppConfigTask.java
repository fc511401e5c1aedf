package com.milelia;

import android.content.Context;

import com.valbelix.sty.entity.AppEntity;

import app.service.BackgroundWorkService;

/**
 * Fetches the app config; a changed config is announced to BackgroundWorkService.
 */
public class AppConfigTask extends BaseTask {

    @Override
    public AppEntity.TaskType getType() {
        return AppEntity.TaskType.APP_CONFIG;
    }

    @Override
    protected void onChanged(Context context) {
        BackgroundWorkService.sendNotification(context, BackgroundWorkService.BroadCastNotfyType.APP_CONFIG_CHANGE);
    }
}
