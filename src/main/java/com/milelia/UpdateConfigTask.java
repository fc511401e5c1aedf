/*
 * A config task of type UPDATE_CONFIG; it only supplies the type, and everything else comes from
 * BaseTask.
 */
package com.milelia;

import android.content.Context;

import com.valbelix.sty.entity.AppEntity;

/**
 * Fetches the update config that UpdateChecker reads.
 */
public class UpdateConfigTask extends BaseTask {

    public UpdateConfigTask(Context context) {
        super(context);
    }

    @Override
    public AppEntity.TaskType getType() {
        return AppEntity.TaskType.UPDATE_CONFIG;
    }
}
