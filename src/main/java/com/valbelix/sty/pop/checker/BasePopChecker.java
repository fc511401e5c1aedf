/*
 * Subclasses supply doCheck, createView and getType; run calls doCheck on the caller's thread and
 * sends the outcome to notifySuccess or notifyFailure. notifySuccess checks the static shownFor
 * set, which all checkers share, then picks the plain or fake-notification display by looking up
 * the cloud pop rule whose key matches getType. Checkers that share one callback therefore yield
 * at most one pop between them, while a checker with a null callback shows on every pass.
 */
package com.valbelix.sty.pop.checker;

import android.content.Context;

import com.milelia.AbstractPopupShow;
import com.milelia.CloudConfig;
import com.milelia.PopRule;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import app.main.MainApplication;

/**
 * A pop checker: doCheck decides, a pass shows the pop createView builds and reports onPopShown
 * (once per callback), a failure reports onCheckFailed.
 */
public abstract class BasePopChecker {

    public enum CheckerState {
        PASSED, FAILED
    }

    public interface CheckCallback {
        void onPopShown();

        void onCheckFailed();
    }

    public static class PopKey {
        public static final String BATTERY = "battery";
        public static final String BOOST = "boost";
        public static final String CPU_COOL = "cpu_cool";
        public static final String NOTICE = "notice";
        public static final String JUNK_CLEAN = "junk_clean";
        public static final String JUNK = "junk";
        public static final String WIFI_SECURITY = "wifi_security";
        public static final String WIFI = "wifi";
        public static final String APP_LOCK = "app_lock";
    }

    public static class PopType {
        public static final String BATTERY = "battery";
        public static final String BATTERY_2 = "battery_2";
        public static final String MEMORY = "memory";
        public static final String APP_LOCK = "app_lock";
        public static final String HISTORY = "history";
        public static final String JUNK = "junk";
        public static final String WIFI = "wifi";
    }

    /**
     * The callbacks (one per unlock's draw) that have shown a pop: a checker of the same draw that
     * passes later, after its background scan, shows none.
     */
    private static final Set<CheckCallback> shownFor = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<CheckCallback, Boolean>()));

    /**
     * May be null; each use checks it first.
     */
    protected CheckCallback callback;

    public BasePopChecker(CheckCallback callback) {
        this.callback = callback;
    }

    public void run() {
        if (doCheck() == CheckerState.PASSED) {
            notifySuccess();
        } else {
            notifyFailure();
        }
    }

    protected abstract CheckerState doCheck();

    public abstract AbstractPopupShow createView();

    public abstract String getType();

    /**
     * True where this checker's pop rule asks for the fake-notification style.
     */
    protected boolean isFakeStyle() {
        Map<String, PopRule> rules = CloudConfig.getInstance(MainApplication.getAppContext()).getPopConfigBean().mRules;
        if (rules != null) {
            for (PopRule rule : rules.values()) {
                // The first rule whose key equals getType, ignoring case, decides: type "junk"
                // matches a rule keyed "JUNK". When there are no rules or none match, the plain
                // style is used.
                if (getType().equalsIgnoreCase(rule.getPopKey())) {
                    return rule.isNotifyStyle();
                }
            }
        }
        return false;
    }

    protected void notifySuccess() {
        // add returns false when the callback is already in the set, so a second passing checker
        // of the same draw returns here without showing a pop or calling onPopShown. The weak keys
        // let an entry vanish once its callback is no longer reachable.
        if (callback != null && !shownFor.add(callback)) {
            return;
        }
        AbstractPopupShow pop = createView();
        Context context = MainApplication.getAppContext();
        if (isFakeStyle()) {
            pop.showFake(context);
        } else {
            pop.show(context);
        }
        // onPopShown runs only after show or showFake has been called.
        if (callback != null) {
            callback.onPopShown();
        }
    }

    protected void notifyFailure() {
        if (callback != null) {
            callback.onCheckFailed();
        }
    }
}
