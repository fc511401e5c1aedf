package com.milelia;

import com.notice.intercept.mvp.model.data.HistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications the listener has stored since the last clean.
 */
public class HistoryStore {

    private static HistoryStore instance;
    private final List<HistoryBean> history = new ArrayList<>();

    public static synchronized HistoryStore getInstance() {
        if (instance == null) {
            instance = new HistoryStore();
        }
        return instance;
    }

    public synchronized List<HistoryBean> getHistoryList() {
        return new ArrayList<>(history);
    }

    /** A newer notification with the same key replaces the older one. */
    public synchronized void add(HistoryBean bean) {
        for (int i = history.size() - 1; i >= 0; i--) {
            if (history.get(i).getKey().equals(bean.getKey())) {
                history.remove(i);
            }
        }
        history.add(bean);
    }

    public synchronized List<HistoryBean> clear() {
        List<HistoryBean> cleared = new ArrayList<>(history);
        history.clear();
        return cleared;
    }
}
