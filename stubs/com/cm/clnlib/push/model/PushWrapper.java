// Stand-in for the push library's auto-dismiss record (stored as JSON with Gson).
package com.cm.clnlib.push.model;

public class PushWrapper {
    public int pushId;
    public long showPushtime;
    public long inteval;

    public PushWrapper(int pushId, long inteval) {
        this.pushId = pushId;
        this.inteval = inteval;
        this.showPushtime = System.currentTimeMillis();
    }
}
