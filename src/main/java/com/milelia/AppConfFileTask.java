/*
 * A BaseTask for the app config file type. When BaseTask calls onChanged, it broadcasts
 * APP_CONF_FILE_CONFIG_CHANGE through BackgroundWorkService instead of applying the change itself.
 */
package com.milelia;

import android.content.Context;

import com.valbelix.sty.entity.AppEntity;

import app.service.BackgroundWorkService;

/**
 * Fetches the app's resource file (texts such as the share text).
 */
public class AppConfFileTask extends BaseTask {

    public AppConfFileTask(Context context) {
        super(context);
    }

    @Override
    public AppEntity.TaskType getType() {
        return AppEntity.TaskType.APP_CONF_FILE;
    }

    @Override
    protected void onChanged(Context context) {
        BackgroundWorkService.sendNotification(context,
                BackgroundWorkService.BroadCastNotfyType.APP_CONF_FILE_CONFIG_CHANGE);
    }
}
