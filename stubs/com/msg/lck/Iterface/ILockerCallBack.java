package com.msg.lck.Iterface;

import com.milelia.ActionTarget;

/**
 * Stand-in for the locker SDK's callback to the host app.
 */
public interface ILockerCallBack {

    void onAppLuncher(String pkg);

    void onAppEnter();

    void onAppExit(ActionTarget goalTarget);
}
