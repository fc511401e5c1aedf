package com.milelia;

import android.content.Context;

import com.valbelix.sty.entity.AppEntity;

/**
 * Fetches the push config that PushManager reads.
 */
public class PushConfigTask extends BaseTask {

    public PushConfigTask(Context context) {
        super(context);
    }

    @Override
    public AppEntity.TaskType getType() {
        return AppEntity.TaskType.PUSH_CONFIG;
    }
}
