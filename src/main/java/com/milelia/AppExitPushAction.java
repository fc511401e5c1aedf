package com.milelia;

/**
 * Action run when the locker reports an app exit: a TargetPushAction for the exit target.
 */
public class AppExitPushAction extends TargetPushAction {
    public AppExitPushAction(ActionTarget target) {
        super(target);
    }
}
