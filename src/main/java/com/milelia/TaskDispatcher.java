/*
 * Runs tasks by type and keeps those that report failure in a map keyed by type, so each type has
 * at most one pending task. dispatch reuses a pending task of the requested type or builds a new
 * one, executes it, and then stores it again on failure or drops it on success. runPendingTasks
 * retries all pending tasks when the network is available and clears the map afterwards whatever
 * their results.
 */
package com.milelia;

import android.content.Context;

import com.valbelix.sty.entity.AppEntity;

import java.util.TreeMap;

/**
 * 任务分发器
 */
public class TaskDispatcher {
    
    /**
     * A TreeMap keyed by the enum keeps tasks in the enum's declaration order, which is the order
     * runPendingTasks runs them.
     */
    private TreeMap<AppEntity.TaskType, BaseTask> pendingTasks = new TreeMap<>();
    
    Context context;
    
    public TaskDispatcher(Context con) {
        context = con;
    }
    
    /**
     * Returns and removes the pending task of that type, or returns null when there is none.
     */
    public BaseTask takeTask(AppEntity.TaskType type) {
        BaseTask task = pendingTasks.get(type);
        if (task != null) {
            pendingTasks.remove(type);
        }
        return task;
    }
    
    public void runPendingTasks(Context con) {
        if (NetUtils.isNetworkAvailable(con)) {
            for (BaseTask task : pendingTasks.values()) {
                task.execute(con);
            }
            // Cleared after the loop, so tasks that fail again here are not kept for another try.
            pendingTasks.clear();
        }
    }
    
    public void dispatch(Context context, AppEntity.TaskType taskType) {
        BaseTask task = takeTask(taskType);
        if (task == null) {
            // Some task types are built with the context stored at construction rather than the
            // one passed to this method.
            switch (taskType) {
                case APP_CONFIG:
                    task = new AppConfigTask();
                    break;
                case NET_CONNETED:
                    task = new NetConnectedTask();
                    break;
                case UPDATE_CONFIG:
                    task = new UpdateConfigTask(this.context);
                    break;
                case APP_CONF_FILE:
                    task = new AppConfFileTask(this.context);
                    break;
                case AD_CONFIG:
                    task = new AdConfigTask(this.context);
                    break;
                case PUSH_CONFIG:
                    task = new PushConfigTask(this.context);
                    break;
            }
        }
        // execute gets this method's context argument, which can differ from the stored one.
        if (!task.execute(context)) {
            addTask(task);
        } else {
            removeTask(task);
        }
    }
    
    public void addTask(BaseTask task) {
        // NET_CONNETED tasks are not stored, so a failed one is not retried from the pending map.
        if (task != null && task.getType() != AppEntity.TaskType.NET_CONNETED) {
            pendingTasks.put(task.getType(), task);
        }
    }
    
    public void removeTask(BaseTask task) {
        if (task != null) {
            pendingTasks.remove(task.getType());
        }
    }
}
